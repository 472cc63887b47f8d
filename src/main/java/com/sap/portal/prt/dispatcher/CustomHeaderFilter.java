/*
 * Adds one configured response header to HTTP responses before passing each request down the
 * filter chain. init reads four workplace properties from the ResourceManager singleton into
 * fields, and doFilter only reads those fields afterwards, so property changes take effect only
 * after a new init. When the URL-parameter check is on, the header is set only for requests whose
 * setCustomHeader parameter parses as true.
 */
package com.sap.portal.prt.dispatcher;

import com.sap.portal.prt.resource.ResourceManager;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class CustomHeaderFilter implements Filter {

	private boolean isEnabled = false;
	private boolean checkUrlParam = false;
	private String headerName;
	private String headerValue;
		
	private static final String CUSTOM_HEADER_VALUE_PROP_NAME = "dispatcher.custom_header.value";
	private static final String CUSTOM_HEADER_NAME_PROP_NAME  = "dispatcher.custom_header.name";
	private static final String CUSTOM_HEADER_ENABLED_PROP_NAME = "dispatcher.custom_header.enabled";
	private static final String CUSTOM_HEADER_CHECK_URL_PARAM_PROP_NAME = "dispatcher.custom_header.checkUrlParam";	
	
	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		// Boolean.valueOf on a string is true only for "true" in any case, and a missing parameter
		// gives false: with checkUrlParam on, ?setCustomHeader=TRUE sets the header but
		// ?setCustomHeader=1 does not. The header is set before chain.doFilter so it is in place
		// before downstream code can commit the response.
		if (this.isEnabled && (!this.checkUrlParam || Boolean.valueOf(request.getParameter("setCustomHeader"))) && response instanceof HttpServletResponse)  {
			((HttpServletResponse)response).setHeader(this.headerName, this.headerValue);
		}
		// The chain continues whether or not the header was set.
		chain.doFilter(request, response);
	}

	public void init(FilterConfig fConfig) throws ServletException {
		// A missing property leaves the filter disabled, because Boolean.valueOf(null) is false.
		this.isEnabled = Boolean.valueOf(ResourceManager.getInstance().getWorkplaceProperty(CUSTOM_HEADER_ENABLED_PROP_NAME)); 
		this.headerName = ResourceManager.getInstance().getWorkplaceProperty(CUSTOM_HEADER_NAME_PROP_NAME );
		this.headerValue = ResourceManager.getInstance().getWorkplaceProperty( CUSTOM_HEADER_VALUE_PROP_NAME );
		this.checkUrlParam = Boolean.valueOf(ResourceManager.getInstance().getWorkplaceProperty( CUSTOM_HEADER_CHECK_URL_PARAM_PROP_NAME ));
	}

}
