/*
 * Signals a missing object; it extends the base exception directly, so a catch of the metadata
 * exception type does not catch it.
 */
package com.sap.portal.pcm.metadata.exceptions;

import com.sap.portal.pcm.exceptions.PcmException;

public class ObjectNotFoundException extends PcmException {
   private static final long serialVersionUID = 1L;

   /**
    * @param message
    */
   public ObjectNotFoundException(String message) {
      super(message);
   }

   public ObjectNotFoundException() {
      super();
     }
}
