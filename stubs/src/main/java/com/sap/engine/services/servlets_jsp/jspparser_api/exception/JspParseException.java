/* Stand-in for the application server's JSP parser: the error of a JSP that cannot be parsed, translated or compiled. */
package com.sap.engine.services.servlets_jsp.jspparser_api.exception;

/**
 * Thrown when a JSP cannot be parsed, translated or compiled.
 */
public class JspParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public JspParseException(String message) {
        super(message);
    }

    public JspParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
