package com.sap.portal.pcm;

import java.util.Locale;

/**
 * The IMutableAttributes interface provides methods to modify attribute values.
 */
public interface IMutableAttributes extends IAttributes {

   /**
    * Removes an attribute from an object. Depending on the
    * implementation, setting an attribute to <code>null</code> instead
    * might have the same effect.
    *
    * @param attributeId    Attribute id.
    * @throws UnsupportedOperationException If the implementation does not support the operation.
    */
   public void deleteAttribute(String attributeId) throws UnsupportedOperationException;

   /**
    * Sets the value of an attribute to <code>value</code> in default locale.
    *
    * @param attributeId    Attribute id.
    * @param value Value to set.
    * @throws UnsupportedOperationException If the implementation does not support the operation.
    */
   public void putAttribute(String attributeId, String value) throws UnsupportedOperationException;

   /**
    * Sets the value of an attribute to <code>value</code> in the locale
    * specified by <code>locale</code>.
    *
    * @param attributeId    Attribute id.
    * @param locale Value of locale.
    * @param value  Value to set.
    * @throws UnsupportedOperationException If the implementation does not support the operation.
    */
   public void putAttribute(String attributeId, Locale locale, String value) throws UnsupportedOperationException;


   /**
    * Removes a meta-attribute from an attribute. Depending on the
    * implementation, setting a meta-attribute to <code>null</code> instead
    * might have the same effect.
    *
    * @param attributeId    Attribute id
    * @param metaAttributeId Meta-attribute id
    */
   public void deleteMetaAttribute(String attributeId, String metaAttributeId);

   /**
    * Sets the value of a meta-attribute to <code>value</code> in default locale.
    *
    * @param attributeId    Attribute id
    * @param metaAttributeId Meta-attribute id
    * @param value Value to set
    * @throws UnsupportedOperationException If the implementation does not support the operation.
    */
   public void putMetaAttribute(String attributeId, String metaAttributeId, String value)
                                                                   throws UnsupportedOperationException;

   /**
    * Sets the value of a meta-attribute to <code>value</code>
    * in the locale specified by <CODE>locale</CODE>.
    *
    * @param attributeId    Attribute id
    * @param metaAttributeId Meta-attribute id
    * @param locale Value of locale
    * @param value  Value to set
    * @throws UnsupportedOperationException If the implementation does not support the operation.
    */
   public void putMetaAttribute(String attributeId, String metaAttributeId, Locale locale, String value)
                                                                   throws UnsupportedOperationException;
}
