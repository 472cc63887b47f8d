package com.sap.portal.pcm;

import java.util.Enumeration;
import java.util.Locale;

/**
 * The IAttributes interface provides read only access to the attributes of a PCM object.
 * <p>IAttributes consists of two parts:</p>
 * <dl>
 *  <dt>Attributes</dt><dd>are key - value pairs.
 *      Attributes with the same name may exist in different locales.</dd>
 *  <dt>Meta attributes</dt><dd>are key - value pairs, which are attached to each attribute.
 *       Multiple meta-attributes may exist for one attribute.
 *       Each meta-attribute is identified by a unique name.
 *       A single attribute can have the same meta-attribute
 *       in different locales.</dd>
 * </dl>
 */
public interface IAttributes {
   /**
    * The requested attribute does not exist.
    */
   public static final int ATTRIBUTE_NOT_FOUND = 0;

   /**
    * Requested attribute exists and is a single String attribute.
    */
   public static final int STRING_ATTRIBUTE   = 1;

   /**
    * Requested attribute exists and is a text attribute.
    */
   public static final int TEXT_ATTRIBUTE     = 2;

   /**
    * This classifies administration attributes. These attributes must be stored on the server, not the client.
    */
   static final public String ADMINISTRATION = "administration";

   /**
    * This classifies personalization attributes. These attributes must be stored on the client, not the server.
    */
   static final public String PERSONALIZATION = "personalization";

   /**
    * The attribute(s) does not appear on an attribute page.
    */
   static final public String NONE = "NONE";

   /**
    * The attribute(s) appears on an attribute page, but is not rendered as a dialog field.
    * This is useful when the attribute has complex structure, and dialog rendering is inappropriate.
    */
   static final public String NONDIALOG = "NON-DIALOG";

   /**
    * The attribute(s) is rendered as a read only dialog field. (e.g., description/version of any SAPM component).
    */
   static final public String DIALOG_READ_ONLY = "DIALOG-READ-ONLY";

   /**
    * The attribute(s) appears on an attribute page, and is dialog field edit- and changeable.
    */
   static final public String DIALOG = "DIALOG";


   /**
    * Returns the ids of attributes contained in this object.
    */
   public Enumeration getAttributeIds();

   /**
    * Returns the type of this attribute. If no attribute exists with the specified id,
    * <CODE>ATTRIBUTE_NOT_FOUND</CODE> is returned.
    *
    * @param attributeId     the attribute id
    *
    * @return the type of the attribute
    */
   public int getAttributeType(String attributeId);

   /**
    * Returns the value of an attribute in default language. If
    * no such attribute exists or the attribute has no value in
    * default language, <code>null</code> is returned.
    *
    * @param attributeId    the attribute id
    *
    * @return the value of the attribute
    */
   public String getAttribute(String attributeId);

   /**
    * Returns the value of an attribute in the specified locale.
    * If no such attribute exists or the attribute has no value
    * in the specified locale, <code>null</code> is returned.
    *
    * @param attributeId    the attribute id
    * @param locale         the locale
    *
    * @return the value of the attribute
    */
   public String getAttribute(String attributeId,
                              Locale locale);

   /**
    * Returns the ids of meta-attributes associated with
    * a given attribute.
    *
    * @param attributeId the attribute id
    *
    * @return An Enumeration of meta-attribute ids
    */
   public Enumeration getMetaAttributeIds(String attributeId);

   /**
    * Returns the type of the meta-attribute of the specified attribute.
    * Supported meta-attribute types are the same as the supported PCM
    * attribute types.
    * <p>If no such meta-attribute or attribute exists,
    * <CODE>ATTRIBUTE_NOT_FOUND</CODE> is returned.</p>
    *
    * @param attributeId     the attribute id
    * @param metaAttributeId the meta-attribute id
    *
    * @return the type of the attribute
    */
   public int getMetaAttributeType(String attributeId,
                                   String metaAttributeId);
   /**
    * Returns the value of a specified meta-attribute of a given attribute.
    * <p>The value is returned for the default locale.</p>
    *
    * @param attributeId     the attribute id
    * @param metaAttributeId the meta-attribute id
    *
    * @return the value of the meta-attribute
    */
   public String getMetaAttribute(String attributeId,
                                  String metaAttributeId);

   /**
    * Returns the value of a specified meta-attribute
    * in the specified locale.
    *
    * @param attributeId     the attribute id
    * @param metaAttributeId the meta-attribute id
    * @param locale          the locale
    *
    * @return the value of the meta-attribute
    */
   public String getMetaAttribute(String attributeId,
                                  String metaAttributeId,
                                  Locale locale);

   /**
    * Returns an array of the Locales that are available for a given attribute.
    *
    * @param     attributeId the attribute id
    *
    * @return the <code>Locale</code>s that are available for an attribute
    */
   public Locale[] getAvailableAttributeLocales(String attributeId);

   /**
    * Returns an array of the locales that are available for a given meta-attribute.
    *
    * @param     attributeId     the attribute id
    * @param     metaAttributeId the meta-attribute id
    *
    * @return the <code>Locale</code>s that are available for an meta-attribute
    */
   public Locale[] getAvailableMetaAttributeLocales(String attributeId,
                                                    String metaAttributeId);
}
