/*
 * Wraps a component's portal response for a JSP page: until setJspWriter is called, write and
 * getWriter use the wrapped response, and afterwards they use the page's JspWriter. Before each
 * include is delegated, the page writer is flushed so text written so far reaches the output ahead
 * of the included content. Every other call goes unchanged to the wrapped response.
 */
package com.sap.portal.prt.servlets_jsp.page;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.PortalComponentContentType;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.resource.IResource;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.Cookie;
import javax.servlet.jsp.JspWriter;

/**
 * The portal component response a JSP-native component's page sees (its <code>response</code>). Once the page's
 * writer is set, text goes through it, and includes flush it first, so the output keeps the page's order.
 */
public class JSPResponse implements IPortalComponentResponse {

    private final IPortalComponentResponse m_response;
    /**
     * Null until setJspWriter; whether it is set decides where write and getWriter go and whether
     * includes flush first.
     */
    private JspWriter m_out;

    public JSPResponse(IPortalComponentResponse response) {
        m_response = response;
    }

    public void setJspWriter(JspWriter out) {
        m_out = out;
    }

    /** The page's writer once set, before that the component response's writer. */
    public Writer getWriter() {
        return m_out != null ? m_out : m_response.getWriter();
    }

    public void write(String text) {
        if (m_out == null) {
            m_response.write(text);
            return;
        }
        try {
            m_out.write(text);
        } catch (IOException e) {
            // write declares no IOException, so the failure is rethrown unchecked with the cause
            // kept.
            throw new IllegalStateException("Cannot write the page's output", e);
        }
    }

    public void include(IPortalComponentRequest request, IResource resource) {
        // Without this flush, page text still buffered in the JspWriter could appear after the
        // included output.
        flush();
        m_response.include(request, resource);
    }

    public void include(IPortalComponentRequest request, INode node) {
        flush();
        m_response.include(request, node);
    }

    private void flush() {
        if (m_out != null) {
            try {
                m_out.flush();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write the page's output", e);
            }
        }
    }

    public void addCookie(Cookie cookie) {
        m_response.addCookie(cookie);
    }

    public PortalComponentContentType getContentType() {
        return m_response.getContentType();
    }

    public IPortalComponentRequest getRequest() {
        return m_response.getRequest();
    }

    public void setContentType(PortalComponentContentType contentType) {
        m_response.setContentType(contentType);
    }

    public void setStatus(int status) {
        m_response.setStatus(status);
    }
}
