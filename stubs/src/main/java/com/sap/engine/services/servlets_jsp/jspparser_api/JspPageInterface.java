/* Stand-in for the application server's JSP parser: the page being translated, as decorators and elements see it. */
package com.sap.engine.services.servlets_jsp.jspparser_api;

import com.sap.engine.services.servlets_jsp.jspparser_api.exception.JspParseException;
import com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax.Element;

import java.io.File;

/**
 * The parts of the Java source generated for a JSP, the page directive's settings, and the parser itself (to parse
 * included files).
 */
public interface JspPageInterface {

    StringBuffer getCommentCode();

    StringBuffer getImportDirective();

    StringBuffer getExtendsDirective();

    StringBuffer getImplemetsDirective();

    /** Static initialization code the page needs (empty unless an element adds some). */
    StringBuffer getFunctionsCode();

    StringBuffer getClassBodyCode();

    /** Code of the page body: template text, scriptlets and expressions in order. */
    StringBuffer getScriptletsCode();

    ParserParameters getParserParameters();

    String getErrorPage();

    void setErrorPage(String errorPage);

    boolean isErrorPage();

    boolean getCreateSession();

    int getBufferSize();

    boolean getAutoFlush();

    /** The file being parsed now (an included file while its include directive is verified). */
    String currentFileName();

    /** Parses a file into an element whose action writes its code. */
    Element parse(File file) throws JspParseException;
}
