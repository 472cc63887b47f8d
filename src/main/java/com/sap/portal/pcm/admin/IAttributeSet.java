package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.IMutableAttributes;

import java.io.IOException;

/**
 * The IAttributeSet administrative interface provides methods to perform modifications
 * to an attribute set.
 */
public interface IAttributeSet extends IMutableAttributes {

   /**
    * Saves the attribute-set.
    *
    * <p>The empty  implementation is suitable for
    * many implementations of this interface.</p>
    *
    * @exception ValidationException
    *               if some of the modifications done before violate validity rules
    *               that do not depend on other  modifications.
    *               Examples:
    *               <ul><li>Mandatory attributes that have no value.</li>
    *                   <li>String value not numeric although a numeric value is required.</li>
    *               </ul>
    * @exception IOException other problems, such as connection problems
    */
   public void save() throws ValidationException, IOException;


   /**
    * Validates the attribute-set.
    *
    * <p>Performs strict validation, e.g. checks for mandatory attributes.</p>
    * <p>The empty  implementation is suitable for
    * many implementations of this interface.</p>
    *
    * @exception ValidationException
    *               if some of the modifications done before violate validity rules
    *               that do not depend on other  modifications.
    *               Examples:
    *               <ul><li>Mandatory attributes that have no value.</li>
    *                   <li>String value not numeric although a numeric value is required.</li>
    *               </ul>
    */
   public void validate() throws ValidationException;
}
