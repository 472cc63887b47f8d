package com.sap.portal.prt.connection;

import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.connection.IPortalResponse;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.runtime.PortalRuntimeException;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * The page of a portal request, written into the servlet response as HTML in UTF-8 unless a content type was set
 * before.
 */
public class PortalResponse implements IPortalResponse {

    private HttpServletResponse m_response;
    private Writer m_writer;

    public PortalResponse(HttpServletResponse response) {
        m_response = response;
    }

    public String getContentType() {
        return m_response.getContentType();
    }

    public Writer getWriter() {
        if (m_writer == null) {
            if (m_response.getContentType() == null) {
                m_response.setContentType("text/html; charset=UTF-8");
            }
            try {
                m_writer = m_response.getWriter();
            } catch (IOException e) {
                throw new PortalRuntimeException("Can't open the response for writing", e);
            }
        }
        return m_writer;
    }

    public void addCookie(Cookie cookie) {
        m_response.addCookie(cookie);
    }

    /**
     * @return false: the page takes no resources of its own, the component response includes them
     */
    public boolean include(IPortalComponentRequest request, IResource resource) {
        return false;
    }

    public void close() {
        if (m_writer != null) {
            try {
                m_writer.flush();
            } catch (IOException e) {
                // the client is gone
            }
        }
    }

    public void destroy() {
        m_response = null;
        m_writer = null;
    }
}
