/* Stand-in for the application server's JSP parser: one parsed piece of a JSP. */
package com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax;

import com.sap.engine.services.servlets_jsp.jspparser_api.JspPageInterface;
import com.sap.engine.services.servlets_jsp.jspparser_api.exception.JspParseException;

/**
 * A parsed piece of a JSP: template text, scripting element, directive, or a sequence of them. Its action appends
 * its Java code to the page body.
 */
public abstract class Element {

    /** The page this element belongs to. */
    protected JspPageInterface parser;

    public void setParser(JspPageInterface parser) {
        this.parser = parser;
    }

    public abstract void action(StringBuffer buffer) throws JspParseException;
}
