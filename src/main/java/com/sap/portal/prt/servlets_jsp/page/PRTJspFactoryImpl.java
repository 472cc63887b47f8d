package com.sap.portal.prt.servlets_jsp.page;

import com.sap.engine.services.servlets_jsp.lib.jspruntime.PageContextImpl;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * Creates and releases the page contexts of JSP-native portal components. The pages run outside any servlet,
 * so their contexts have none.
 */
public class PRTJspFactoryImpl {

    public PageContext getPRTPageContext(ServletRequest request, ServletResponse response, String errorPage,
            boolean needsSession, int bufferSize, boolean autoFlush) throws IOException {
        PageContext pageContext = new PageContextImpl();
        pageContext.initialize(null, request, response, errorPage, needsSession, bufferSize, autoFlush);
        return pageContext;
    }

    /** Hands the page's buffered output on. */
    public void releasePageContext(PageContext pageContext) {
        pageContext.release();
    }
}
