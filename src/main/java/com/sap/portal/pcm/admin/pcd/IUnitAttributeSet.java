package com.sap.portal.pcm.admin.pcd;

import java.util.Enumeration;

/**
 * The intention of the IUnitAttributeSet interface is to read Unit attributes.
 */
public interface IUnitAttributeSet {

    /**
     * Type for error reporting from getAttributeType and
     * getMetaAttributeType, to indicate that specified attribute or
     * meta-attribute does not exist.
     */
    public static final int UNIT_ATTRIBUTE_NOT_FOUND = 0;

    /**
     * Type for returning from getAttributeType and getMetaAttributeType.
     */
    public static final int STRING_ATTRIBUTE = 1;

    /**
     * Prefix for all attributes inside this Unit namespace.
     */
    public static final String UNIT_ATTR_NAMESPACE =
	"com.sap.portal.pcd.unit.";

    /**
     * Unit attribute which holds the CreatedBy value in the
     * meta-attribute value.
     */
    public static final String CREATED_BY = UNIT_ATTR_NAMESPACE +
        "CreatedBy";

    /**
     * Unit attribute which holds the CreatedAt value in the
     * meta-attribute value.
     */
    public static final String CREATED_AT = UNIT_ATTR_NAMESPACE +
        "CreatedAt";

    /**
     * Unit attribute which holds the LastChangedBy value in the
     * meta-attribute value.
     */
    public static final String LAST_CHANGED_BY = UNIT_ATTR_NAMESPACE +
        "LastChangedBy";

    /**
     * Unit attribute which holds the LastChangedAt value in the
     * meta-attribute value.
     */
    public static final String LAST_CHANGED_AT = UNIT_ATTR_NAMESPACE +
        "LastChangedAt";

    /**
     * Unit attribute which holds information about the responsible
     * of the unit, i.e. a person or a group.
     */
    public static final String RESPONSIBLE = UNIT_ATTR_NAMESPACE +
        "Responsible";

    /**
     * Unit attribute which holds the information, whether the unit
     * can be accessed from the RepositoryBrowser.
     */
    public static final String COLLECTION = UNIT_ATTR_NAMESPACE +
        "Collection";

    /**
     * Attribute which holds the PcdDomain value. A PcdDomain
     * value circumscribes the set of allowed domains for a particular unit in 
     * the PCD directory tree.
     */
    public static final String DOMAIN = UNIT_ATTR_NAMESPACE +
        "Domain";

    /**
     * Meta data field which specifies the locale of the unit value.
     */
    public static final String
        ORIGINAL_LOCALE = UNIT_ATTR_NAMESPACE + "OriginalLocale";
        
    /**
     * Name of the development component this storable has been created by.
     */
    public static final String
        DEVELOPMENT_COMPONENT_NAME = UNIT_ATTR_NAMESPACE + "DevelopmentComponentName";

    /**
     * Vendor of the development component this storable has been created by.
     */
    public static final String
        DEVELOPMENT_COMPONENT_VENDOR = UNIT_ATTR_NAMESPACE + "DevelopmentComponentVendor";
        
    /**
     * Attribute that signalizes that this piece of content is requested to be used 
     * as a template (e.g. via a copy operation) rather than as a regular piece of 
     * content. 
     */
    public static final String
        IS_TEMPLATE = UNIT_ATTR_NAMESPACE + "IS_TEMPLATE";
        
    /**
     * Value for Development Component Name and Vendor pointing at 
     * system-local content.
     */
    public static final String
        SYSTEM_LOCAL_DEVELOPMENT_COMPONENT = "SystemLocal";
        
    /**
     * Value for Development Component Name and Vendor pointing at 
     * system-local content which has been generated.
     */
    public static final String
        SYSTEM_LOCAL_GENERATED_DEVELOPMENT_COMPONENT = "SystemLocalGenerated";

    /**
     * getAttributeIds - get enumeration over all attribute ids
     */
    public Enumeration getAttributeIds();
    
    /**
     * getAttributeType - get type of a single attribute
     */
    public int getAttributeType(String attId);

    /**
     * getAttribute - get value of a single attribute
     */
    public String getAttribute(String attId);
    
    /**
     * getMetaAttributeIds - get enumeration over all meta-attribute ids of an attribute
     */
    public Enumeration getMetaAttributeIds(String attId);
    
    /**
     * getMetaAttributeType - get type of a single meta-attribute
     */
    public int getMetaAttributeType(String attId, String metaAttId);
    
    /**
     * getMetaAttribute - get value of a single meta-attribute
     */
    public String getMetaAttribute(String attId, String metaAttId);
}
