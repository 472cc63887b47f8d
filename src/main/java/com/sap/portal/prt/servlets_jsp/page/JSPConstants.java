package com.sap.portal.prt.servlets_jsp.page;

/**
 * Names shared by the pages generated from JSPs.
 */
public interface JSPConstants {

    /** Component context value: the name of the JSP running now (restored after an included JSP ends). */
    String CURRENT_JSP_NAME = "com.sap.portal.prt.servlets_jsp.CurrentJspName";
}
