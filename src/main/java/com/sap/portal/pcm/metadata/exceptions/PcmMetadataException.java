/*
 * Base exception for failures in metadata access; each constructor passes its message and cause
 * unchanged to the base exception, so callers can wrap a lower-level failure.
 */
package com.sap.portal.pcm.metadata.exceptions;

import com.sap.portal.pcm.exceptions.PcmException;

/**
 * This exception will be thrown if any exception occurred while accessing PCM metadata.
 *
 */
public class PcmMetadataException extends PcmException
{
        /**
         * Fixed serialization id; keeping it unchanged keeps serialized instances readable across
         * compatible class changes.
         */
        private static final long serialVersionUID = 624597642903238377L;


        public PcmMetadataException(){
                super();
        }


        public PcmMetadataException(String message){
                super(message);
        }

      public PcmMetadataException(Throwable cause){
             super(cause);
      }

     
        public PcmMetadataException(String message, Throwable cause){
                super(message, cause);
        }
        
}
