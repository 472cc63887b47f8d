/* Stand-in for the application server's JSP runtime: the page context of a running page. */
package com.sap.engine.services.servlets_jsp.lib.jspruntime;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.el.ELContext;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;

/**
 * The page context: the page's request, response, session, buffered writer and its four attribute scopes, forward,
 * include and the handling of an exception thrown by the page. Expression language is not supported.
 */
public class PageContextImpl extends PageContext {

    private final Map<String, Object> m_pageAttributes = new HashMap<String, Object>();
    private Servlet m_servlet;
    private ServletRequest m_request;
    private ServletResponse m_response;
    private String m_errorPage;
    private boolean m_needsSession;
    private JspWriterImpl m_out;

    public void initialize(Servlet servlet, ServletRequest request, ServletResponse response, String errorPage,
            boolean needsSession, int bufferSize, boolean autoFlush) throws IOException {
        m_servlet = servlet;
        m_request = request;
        m_response = response;
        m_errorPage = errorPage;
        m_needsSession = needsSession;
        m_out = new JspWriterImpl(response.getWriter(), bufferSize, autoFlush);
    }

    /** Hands the buffered output on and forgets the page. */
    public void release() {
        try {
            m_out.flushBuffer();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the page's output", e);
        }
        m_pageAttributes.clear();
    }

    public HttpSession getSession() {
        return m_request instanceof HttpServletRequest ? ((HttpServletRequest) m_request).getSession(m_needsSession) : null;
    }

    public Object getPage() {
        return m_servlet;
    }

    public ServletRequest getRequest() {
        return m_request;
    }

    public ServletResponse getResponse() {
        return m_response;
    }

    public Exception getException() {
        Object t = m_request.getAttribute(EXCEPTION);
        return t instanceof Exception ? (Exception) t : null;
    }

    public ServletConfig getServletConfig() {
        return m_servlet != null ? m_servlet.getServletConfig() : null;
    }

    public ServletContext getServletContext() {
        if (m_servlet != null) {
            return m_servlet.getServletConfig().getServletContext();
        }
        HttpSession session = getSession();
        return session != null ? session.getServletContext() : null;
    }

    public void forward(String url) throws ServletException, IOException {
        m_out.clearBuffer();
        m_request.getRequestDispatcher(url).forward(m_request, m_response);
    }

    public void include(String url) throws ServletException, IOException {
        include(url, true);
    }

    public void include(String url, boolean flush) throws ServletException, IOException {
        if (flush) {
            m_out.flush();
        }
        m_request.getRequestDispatcher(url).include(m_request, m_response);
    }

    public void handlePageException(Exception e) throws ServletException, IOException {
        handlePageException((Throwable) e);
    }

    /**
     * Forwards to the error page with the exception as request attribute, or throws the exception on.
     */
    public void handlePageException(Throwable t) throws ServletException, IOException {
        if (m_errorPage != null) {
            m_request.setAttribute(EXCEPTION, t);
            m_request.setAttribute("javax.servlet.error.exception", t);
            forward(m_errorPage);
        } else if (t instanceof IOException) {
            throw (IOException) t;
        } else if (t instanceof ServletException) {
            throw (ServletException) t;
        } else if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        } else if (t instanceof Error) {
            throw (Error) t;
        } else {
            throw new ServletException(t);
        }
    }

    public void setAttribute(String name, Object value) {
        setAttribute(name, value, PAGE_SCOPE);
    }

    public void setAttribute(String name, Object value, int scope) {
        if (value == null) {
            removeAttribute(name, scope);
        } else if (scope == PAGE_SCOPE) {
            m_pageAttributes.put(name, value);
        } else if (scope == REQUEST_SCOPE) {
            m_request.setAttribute(name, value);
        } else if (scope == SESSION_SCOPE) {
            getSession().setAttribute(name, value);
        } else {
            getServletContext().setAttribute(name, value);
        }
    }

    public Object getAttribute(String name) {
        return getAttribute(name, PAGE_SCOPE);
    }

    public Object getAttribute(String name, int scope) {
        if (scope == PAGE_SCOPE) {
            return m_pageAttributes.get(name);
        } else if (scope == REQUEST_SCOPE) {
            return m_request.getAttribute(name);
        } else if (scope == SESSION_SCOPE) {
            HttpSession session = getSession();
            // Without a session this gives null, where the JSP API throws IllegalStateException
            // when the page takes part in no session.
            return session != null ? session.getAttribute(name) : null;
        }
        // Any scope other than page, request or session reads the application scope here, where
        // the JSP API throws IllegalArgumentException for an invalid scope.
        ServletContext context = getServletContext();
        return context != null ? context.getAttribute(name) : null;
    }

    public Object findAttribute(String name) {
        int scope = getAttributesScope(name);
        return scope == 0 ? null : getAttribute(name, scope);
    }

    public void removeAttribute(String name) {
        for (int scope = PAGE_SCOPE; scope <= APPLICATION_SCOPE; scope++) {
            removeAttribute(name, scope);
        }
    }

    public void removeAttribute(String name, int scope) {
        if (scope == PAGE_SCOPE) {
            m_pageAttributes.remove(name);
        } else if (scope == REQUEST_SCOPE) {
            m_request.removeAttribute(name);
        } else if (scope == SESSION_SCOPE) {
            HttpSession session = getSession();
            if (session != null) {
                session.removeAttribute(name);
            }
        } else if (getServletContext() != null) {
            getServletContext().removeAttribute(name);
        }
    }

    /** The first scope (page, request, session, application) holding the name, or 0. */
    public int getAttributesScope(String name) {
        for (int scope = PAGE_SCOPE; scope <= APPLICATION_SCOPE; scope++) {
            if (getAttribute(name, scope) != null) {
                return scope;
            }
        }
        return 0;
    }

    public Enumeration<String> getAttributeNamesInScope(int scope) {
        if (scope == PAGE_SCOPE) {
            return Collections.enumeration(m_pageAttributes.keySet());
        } else if (scope == REQUEST_SCOPE) {
            return m_request.getAttributeNames();
        } else if (scope == SESSION_SCOPE) {
            return getSession().getAttributeNames();
        }
        return getServletContext().getAttributeNames();
    }

    public JspWriter getOut() {
        return m_out;
    }

    /**
     * Each of the three expression language getters throws in this stub, where the JSP API returns
     * a working evaluator, resolver or context.
     */
    public ExpressionEvaluator getExpressionEvaluator() {
        throw new UnsupportedOperationException("Expression language is not supported");
    }

    public VariableResolver getVariableResolver() {
        throw new UnsupportedOperationException("Expression language is not supported");
    }

    public ELContext getELContext() {
        throw new UnsupportedOperationException("Expression language is not supported");
    }
}
