/* Stand-in for the application server's JSP parser: the hook that shapes the class generated from a JSP. */
package com.sap.engine.services.servlets_jsp.jspparser_api;

import com.sap.engine.services.servlets_jsp.jspparser_api.exception.JspParseException;

/**
 * Registered with a parser; contributes the comment, imports, superclass, interfaces and class body of each page
 * the parser translates.
 */
public interface ComponentDecorator {

    void decorate(JspPageInterface jspPage) throws JspParseException;
}
