/*
 * Wraps a servlet RequestDispatcher so that forward and include strip PortalServletRequestWrapper
 * layers from the request before delegating; the response is passed on unchanged.
 */
package com.sap.portal.prt.util;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class PortalRequestDispatcher implements RequestDispatcher
{
    private final RequestDispatcher mm_delegate;

    public PortalRequestDispatcher(final RequestDispatcher delegate)
    {
        mm_delegate = delegate;
    }

    public void forward(final ServletRequest request, final ServletResponse response)
            throws ServletException, IOException
    {
        // Only portal wrapper layers are removed; unwrapRequest stops at the first request of any
        // other type.
        mm_delegate.forward(PrtUtils.unwrapRequest(request), response);
    }

    public void include(final ServletRequest request, final ServletResponse response)
            throws ServletException, IOException
    {

        mm_delegate.include(PrtUtils.unwrapRequest(request), response);
    }
}
