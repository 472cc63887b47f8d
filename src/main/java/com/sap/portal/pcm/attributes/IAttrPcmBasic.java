package com.sap.portal.pcm.attributes;

/**
 * This interface contains some basic attributes names/prefixes.
 */
public interface IAttrPcmBasic
{
  
  /**
   * prefix used by some creation for atributes, but not for all
   */
  static final String PORTAL_PREFIX = "com.sap.portal.";
    
  /**
   * prefix used by some creation for atributes in proerty editor
   */
  static final String PROPERTY_EDITOR_PREFIX = "admin.propertyeditor.";
  
  /**
   * prefix used by some creation for atributes in content manager
   */
  static final String PUBLIC_PREFIX_PCM = "com.sap.portal.pcm.";
  
  /**
   * system string : usually the search query begins by this string
   */ 
  static final String PORTAL_SYSTEM = "system";
  
  /**
   * the default folder : if the user specifies to copy the object to the default folder
   */
  static final String DEFAULT_FOLDER = "portal_content/com.sap.pct/default_objects";

  /**
   * the weird name of the category attribute defined in attr_xxx.xml for the metadata of the iViews. 
   * This attribute should not be set in pdf
   */
  static final String ATTRIBUTE_CATEGORY_NAME = "com.sap.portal.admin.propertyeditor.categoryName";
  
  /**
   * the weird name of the component type attribute defined in attr_xxx.xml for all iView. 
   * This attribute should not be set in pdf
   */  
  static final String ATTRIBUTE_COMPONENT_TYPE = PORTAL_PREFIX + "ComponentType";
  
  /**
   * title attribute (in attr_portal_content.xml). 
   * This attribute should not be set in pdf
   */  
  static final String ATTRIBUTE_TITLE = PUBLIC_PREFIX_PCM + "Title";

  /**
   * description attribute (in attr_portal_content.xml). 
   * This attribute should not be set in pdf
   */  
  static final String ATTRIBUTE_DESCR = PUBLIC_PREFIX_PCM + "Description";  

  /**
   * name of the attribute setting that a unit is a template one or no
   */  
  static final String ATTRIBUTE_IS_TEMPLATE = PORTAL_PREFIX + "pcd.unit.IS_TEMPLATE";

  /**
   * name of the metaattribute stating whether the attribute is an administration one
   */ 
  public static final String META_ATTRIBUTE_ADMINISTRATION = "administration";

  /**
   * name of metaattribute stating the attribute type
   */   
  public static final String META_ATTRIBUTE_TYPE = "type"; 

  /**
   * name of the metaattribute stating the valid values for the attribute
   */ 
  public static final String META_ATTRIBUTE_VALID_VALUES = "validvalues"; 

  /**
   * name of metaattribute used as a dynamic ID for the valid values titles created 
   */
  static final String META_ATTRIBUTE_VALID_VALUE_TITLE = "validValueTitle";  
   
  /**
   * name of metaattribute stating does the attribute has personalization
   */ 
  public static final String META_ATTRIBUTE_PERSONALIZATION = "personalization"; 
  
  /**
   * name of metaattribute stating the category to which the attribute belongs (defined by the system)
   */   
  static final String META_ATTRIBUTE_CATEGORY = "category";
  
  /**
   * name of metaattribute stating the category's ID
   */  
  static final String META_ATTRIBUTE_CATEGORY_ID = "com.sap.portal.admin.propertyeditor.categoryId";
  
  /**
   * name of metaattribute stating the text type of the attribute long description
   */ 
  static final String META_ATTRIBUTE_LONG_DESCRIPTION = "longDescription";     
  
  /**
   * name of metaattribute stating the type of the attribute plain description
   */ 
  static final String META_ATTRIBUTE_PLAIN_DESCRIPTION = "plainDescription";   
  
  /**
   * name of metaattribute stating does of the attribute is mandatory
   */ 
  static final String META_ATTRIBUTE_MANDATORY = "Mandatory";
  
  /**
   * name of metaattribute stating does the attribute is multivalue
   */  
  static final String META_ATTRIBUTE_MULTIVALUE = "multivalue";  
  
  /**
   * name of metaattribute stating does the attribute is concerning inheritance
   */  
  static final String META_ATTRIBUTE_INHERITANCE = "Inheritance";
  
  /**
   * name of metaattribute stating the attribute's description
   */ 
  static final String META_ATTRIBUTE_DESCRIPTION = "longDescription";  

  /**
   * prefix used for creation of category ID. ApplicationCategory = com.sap.portal.pcm.Category-IdOfTheCategoryDefinedBySystem 
   */ 
  static final String ATTRIBUTE_APPLICATION_CATEGORY = "com.sap.portal.pcm.Category";
  
}
