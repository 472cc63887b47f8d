package com.sap.portal.pcm.attributes;

public interface IAttrPcmLaunch extends IAttrPcmGeneral
{
    /**
     * These launch keys carry no package-style prefix, unlike those in IAttrPcmGeneral; the
     * caching key, for example, is just "CachingLevel".
     */
    public static final String  ATTRIBUTE_CODE_LINK              = "CodeLink";
    
    public static final String  ATTRIBUTE_CACHING_LEVEL          = "CachingLevel";
    
    /**
     * The attribute may contain the values "None", "SharedLogon",  "User", "Session".
     * This can be used if used in a System.
     */
    public static final String  ATTRIBUTE_VALIDITY_PERIOD         = "ValidityPeriod";
    
    /**
     * The attribute may contain the values all valid supported authentication Schemes.
     * This can be used if the System supports this authentication scheme.
     */
    public static final String  ATTRIBUTE_AUTH_SCHEME             =  "AuthScheme";

    public static final String  ATTRIBUTE_SUPPORTED_USER_AGENT     =  "SupportedUserAgents";
    public static final String  ATTRIBUTE_UNSUPPORTED_USER_AGENT   = "UnsupportedUserAgents";

    /**
     * Uses the "com.sap.portal.private.iview." namespace, for which no prefix constant exists, so
     * the literal has to be edited directly.
     */
    public static final String   ATTRIBUTE_PROPERTIES_URL       = "com.sap.portal.private.iview.PropertiesUrl";

    /**
     * Description to document.txt: This is the attribute of a resource which defines which is the corresponding resource that keeps the VRB.
     */
    public static final String   VIRTUAL_RESOURCE_BUNDLE_PREFIX = "VRB_";
    
    String ATTRIBUTE_CONNECTION_POINT = "RequiredConnectionPoint";
    
    String ATTRIBUTE_ALLOW_BROWSER = "ALLOW_BROWSER";
    /**
     * This attribute can be used it it is assured that always the latest version of a page is delivered.
     */
    public static final String ATTRIBUTE_REFRESH_CONTENT = "REFRESH_CONTENT";
    
    
    String ATTRIBUTE_EXT_LINK = "ExternalLink";
    
    
    
}
