/*
 * Layout attribute keys, each formed by appending a suffix to the reserved layout prefix, plus two
 * short metadata keys for the Cont attribute.
 */
package com.sap.portal.pcm.attributes;

public interface IAttrLayout extends IAttrPcmLaunch
{
    public static final String RESERVED_PREFIX_LAYOUT = "com.sap.portal.reserved.layout.";

    /**
     * Constant concatenation, so this is the compile-time constant
     * com.sap.portal.reserved.layout.JSPName.
     */
    String ATTRIBUTE_JSP_NAME = RESERVED_PREFIX_LAYOUT + "JSPName";
    String ATTRIBUTE_TAG_LIB_LAYOUT = RESERVED_PREFIX_LAYOUT
            + "TagLibLayout";
    String ATTRIBUTE_TAG_LIB_HTMLB = RESERVED_PREFIX_LAYOUT + "TagLibHtmlb";
    String ATTRIBUTE_CONT = RESERVED_PREFIX_LAYOUT + "Cont";
    String ATTRIBUTE_TEMPLATE_FILE = RESERVED_PREFIX_LAYOUT + "TemplateFile";

    String META_ATTRIBUTE_CONT_IVU = "ivu";
    String META_ATTRIBUTE_CONT_TITLE = "title";
    
}
