/* Stand-in for the application server's JSP parser: the taglib directive (<%@ taglib uri="..." prefix="..." %>). */
package com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax;

import com.sap.engine.services.servlets_jsp.jspparser_api.JspPageInterface;
import com.sap.engine.services.servlets_jsp.jspparser_api.exception.JspParseException;

import java.io.File;

/**
 * Declares a tag library: resolves its URI to the tag library descriptor through {@link #getRealUri} (subclasses map
 * URIs their own way) and requires that file. Custom tags themselves are not translated by this parser.
 */
public class JspTaglibDirective extends JspDirective {

    private static final String[] ATTRIBUTES = { "uri", "prefix", "tagdir" };

    public String getDirectiveName() {
        return "taglib";
    }

    public void verifyAttributes() throws JspParseException {
        checkAttributes(ATTRIBUTES);
        String location = getRealUri(getAttributeValue("uri"), parser);
        if (location == null || !new File(location).isFile()) {
            throw new JspParseException("Tag library " + getAttributeValue("uri") + " not found (" + location
                + ") in " + parser.currentFileName());
        }
    }

    public void verifyDirective(JspPageInterface page) throws JspParseException {
    }

    /**
     * Maps the URI to a file: an absolute URI against the application root, another against the current file.
     */
    protected String getRealUri(String uri, JspPageInterface parser) {
        if (uri.startsWith("/")) {
            return parser.getParserParameters().getApplicationRootDir() + uri;
        }
        return new File(new File(parser.currentFileName()).getParentFile(), uri).getPath();
    }

    /** The loader of the tag handler classes. */
    protected ClassLoader getClassLoader(JspPageInterface parser) {
        return Thread.currentThread().getContextClassLoader();
    }
}
