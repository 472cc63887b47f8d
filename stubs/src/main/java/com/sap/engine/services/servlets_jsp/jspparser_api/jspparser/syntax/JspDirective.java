/* Stand-in for the application server's JSP parser: a directive element (<%@ name attribute="value" ... %>). */
package com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax;

import com.sap.engine.services.servlets_jsp.jspparser_api.JspPageInterface;
import com.sap.engine.services.servlets_jsp.jspparser_api.exception.JspParseException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A directive. The parser makes one instance per occurrence of the directive's name (a new instance of the class
 * registered with the parser), sets its attributes, then calls {@link #verifyAttributes()} and
 * {@link #verifyDirective(JspPageInterface)}; {@link #action(StringBuffer)} writes its code into the page body.
 */
public abstract class JspDirective extends Element {

    /** The parsed content the directive stands for (an included file), or null. */
    protected Element body;

    private final Map<String, String> m_attributes = new LinkedHashMap<String, String>();

    public void setAttribute(String name, String value) {
        m_attributes.put(name, value);
    }

    /** Returns the value of the attribute, or null. */
    public String getAttributeValue(String name) {
        return m_attributes.get(name);
    }

    /**
     * Rejects any attribute not named in the list.
     */
    protected void checkAttributes(String[] allowed) throws JspParseException {
        for (Iterator<String> it = m_attributes.keySet().iterator(); it.hasNext();) {
            String name = it.next();
            if (!Arrays.asList(allowed).contains(name)) {
                throw new JspParseException("Attribute " + name + " is not allowed in the " + getDirectiveName()
                    + " directive of " + parser.currentFileName());
            }
        }
    }

    public abstract String getDirectiveName();

    public abstract void verifyAttributes() throws JspParseException;

    public abstract void verifyDirective(JspPageInterface page) throws JspParseException;

    /** Writes nothing: most directives only set up the page. */
    public void action(StringBuffer buffer) throws JspParseException {
    }
}
