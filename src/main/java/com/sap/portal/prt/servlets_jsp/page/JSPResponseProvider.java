package com.sap.portal.prt.servlets_jsp.page;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The servlet response a JSP-native component's page sees: the servlet response, whose writer is the portal
 * component response's writer, so the page writes into the component's content.
 */
public class JSPResponseProvider extends HttpServletResponseWrapper {

    private final JSPResponse m_jspResponse;

    public JSPResponseProvider(HttpServletResponse response, JSPResponse jspResponse) {
        super(response);
        m_jspResponse = jspResponse;
    }

    public JSPResponse getJSPResponse() {
        return m_jspResponse;
    }

    public PrintWriter getWriter() {
        return new PrintWriter(m_jspResponse.getWriter());
    }
}
