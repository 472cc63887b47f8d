package com.torberel.portal.prt.dispatcher;

import com.torberel.portal.prt.util.StringUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reports an exception as an HTML page with status 500: the header, then a table with the
 * exception and its stack trace (escaped), closed by the footer row.
 */
public class DefaultHttpExceptionReporter implements IExceptionReporter {
	private String m_header = "";
	private String m_footer = "";

	public void setHeader(String header) {
		m_header = header;
	}

	public void setFooter(String footer) {
		m_footer = footer;
	}

	public void report(HttpServletRequest request, HttpServletResponse response, Exception exception) {
		StringWriter trace = new StringWriter();
		exception.printStackTrace(new PrintWriter(trace));
		try {
			if (!response.isCommitted()) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				response.setContentType("text/html; charset=UTF-8");
			}
			PrintWriter out = response.getWriter();
			out.print("<html><body>");
			out.print(m_header);
			out.print("<table><tr><td><b>");
			out.print(StringUtils.escapeToHTML(String.valueOf(exception)));
			out.print("</b><pre>");
			out.print(StringUtils.escapeToHTML(trace.toString()));
			out.print("</pre></td></tr>");
			out.print(m_footer);
			out.print("</table></body></html>");
			out.flush();
		} catch (IOException e) {
			// the client is gone: nothing more can be reported
		} catch (IllegalStateException e) {
			// the response was opened as a stream: nothing more can be reported
		}
	}
}
