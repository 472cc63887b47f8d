/*
 * Wraps a container-supplied ServletConfig and its ServletContext in forwarding adapters. A
 * servlet handed a PortalServletConfig gets the delegate's answers for name and init parameters.
 * getServletContext instead returns a PortalServletContext built once in the constructor. That
 * context forwards to the original context, and only its two dispatcher lookups differ, returning
 * PortalRequestDispatcher wrappers or null. Neither class holds state beyond its final delegate
 * reference, so there is no call order to keep after construction.
 */
package com.sap.portal.prt.util;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * Passes everything to the wrapped config except the servlet context, which is wrapped once here
 * so every call returns the same PortalServletContext.
 */
public class PortalServletConfig implements ServletConfig
{

    /**
     * The wrapped config; every method except getServletContext forwards straight to it.
     */
    private final ServletConfig mm_delegate;
    /**
     * The delegate's getServletContext is called only once, at construction, so this wrapper
     * always reflects the context seen at that moment.
     */
    private final ServletContext mm_servletContext;

    public PortalServletConfig(final ServletConfig delegate)
    {
        mm_delegate = delegate;
        // The delegate must be non-null; its context is fetched at construction.
        mm_servletContext = new PortalServletContext(delegate.getServletContext());
    }

    public String getServletName()
    {
        return mm_delegate.getServletName();
    }

    public ServletContext getServletContext()
    {
        return mm_servletContext;
    }

    public String getInitParameter(String name)
    {
        return mm_delegate.getInitParameter(name);
    }

    public Enumeration getInitParameterNames()
    {
        // The delegate's enumeration is handed back as is, so parameter names come only from the
        // container's config.
        return mm_delegate.getInitParameterNames();

    }

    /**
     * Forwards every call unchanged except the two dispatcher lookups, whose results are wrapped
     * in PortalRequestDispatcher so that forward and include through this context strip the portal
     * request wrappers.
     */
    public static class PortalServletContext implements ServletContext
    {
        /**
         * The container's context; apart from the two dispatcher lookups, each method returns its
         * result or exception unchanged.
         */
        private final ServletContext mm_delegate;

        public PortalServletContext(final ServletContext delegate)
        {
            mm_delegate = delegate;
        }

        /**
         * The context for another path comes back unwrapped, so dispatchers taken from that result
         * are not PortalRequestDispatcher instances.
         */
        public ServletContext getContext(String uripath)
        {
            return mm_delegate.getContext(uripath);
        }

        public String getContextPath()
        {
            return mm_delegate.getContextPath();
        }

        public int getMajorVersion()
        {
            return mm_delegate.getMajorVersion();
        }

        public int getMinorVersion()
        {
            return mm_delegate.getMinorVersion();
        }

        public String getMimeType(String file)
        {
            return mm_delegate.getMimeType(file);
        }

        public Set getResourcePaths(String path)
        {
            return mm_delegate.getResourcePaths(path);
        }

        /**
         * A MalformedURLException thrown by the delegate reaches the caller unchanged.
         */
        public URL getResource(String path) throws MalformedURLException
        {
            return mm_delegate.getResource(path);
        }

        public InputStream getResourceAsStream(String path)
        {
            return mm_delegate.getResourceAsStream(path);
        }

        public RequestDispatcher getRequestDispatcher(String path)
        {
            // A null result from the delegate is returned as null; any other result is wrapped.
            final RequestDispatcher dispatcher = mm_delegate.getRequestDispatcher(path);
            return dispatcher == null ? null : new PortalRequestDispatcher(dispatcher);
        }

        public RequestDispatcher getNamedDispatcher(String name)
        {
            // Named dispatchers are wrapped the same way as path-based ones.
            final RequestDispatcher dispatcher = mm_delegate.getNamedDispatcher(name);
            return dispatcher == null ? null : new PortalRequestDispatcher(dispatcher);
        }

        /**
         * Any ServletException from the delegate propagates as is.
         */
        public Servlet getServlet(String name) throws ServletException
        {
            return mm_delegate.getServlet(name);
        }

        public Enumeration getServlets()
        {
            return mm_delegate.getServlets();
        }

        public Enumeration getServletNames()
        {
            return mm_delegate.getServletNames();
        }

        public void log(String message)
        {
            mm_delegate.log(message);
        }

        /**
         * The older log signature, with the exception first, is forwarded with the same argument
         * order to the delegate's matching method.
         */
        public void log(Exception exception, String message)
        {
            mm_delegate.log(exception, message);
        }

        public void log(String message, Throwable throwable)
        {
            mm_delegate.log(message, throwable);
        }

        public String getRealPath(String path)
        {
            return mm_delegate.getRealPath(path);
        }

        public String getServerInfo()
        {
            return mm_delegate.getServerInfo();
        }

        public String getInitParameter(String name)
        {
            return mm_delegate.getInitParameter(name);
        }

        public Enumeration getInitParameterNames()
        {
            return mm_delegate.getInitParameterNames();
        }

        /**
         * Attributes live only in the delegate, so values set through this wrapper are visible to
         * code using the original context, and the reverse.
         */
        public Object getAttribute(String name)
        {
            return mm_delegate.getAttribute(name);
        }

        public Enumeration getAttributeNames()
        {
            return mm_delegate.getAttributeNames();
        }

        /**
         * No copy is kept here; the object is stored by the delegate under the given name.
         */
        public void setAttribute(String name, Object object)
        {
            mm_delegate.setAttribute(name, object);
        }

        public void removeAttribute(String name)
        {
            mm_delegate.removeAttribute(name);
        }

        public String getServletContextName()
        {
            // The display name comes from the delegate, so this wrapper does not change how the
            // application is named.
            return mm_delegate.getServletContextName();  
        }

    }
}
