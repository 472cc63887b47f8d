package com.torberel.portal.prt.dispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes an error page for an exception no one else handled, between a header and a footer given
 * as HTML.
 */
public interface IExceptionReporter {
	void setHeader(String header);

	void setFooter(String footer);

	void report(HttpServletRequest request, HttpServletResponse response, Exception exception);
}
