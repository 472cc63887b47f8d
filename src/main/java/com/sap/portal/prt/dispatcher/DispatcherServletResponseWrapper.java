/*
 * Wraps an HTTP response so that the overridden status, header, cookie, content type, length and
 * encoding methods, plus containsHeader, run under the wrapper's own monitor before delegating
 * unchanged to the wrapped response. The dispatcher hands this wrapper to connections, so threads
 * sharing one wrapper serialize these calls. Calls made directly on the wrapped response, or
 * through methods not overridden here such as getWriter, take no lock.
 */
package com.sap.portal.prt.dispatcher;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class DispatcherServletResponseWrapper extends HttpServletResponseWrapper {


	public DispatcherServletResponseWrapper(HttpServletResponse response) {
		super(response);
	}

    public synchronized void setCharacterEncoding(String charset) {
        super.setCharacterEncoding(charset);
    }

    public synchronized void setContentLength(int len) {
        super.setContentLength(len);
    }

    public synchronized void setContentType(String type) {
        super.setContentType(type);
    }

    public synchronized void addCookie(Cookie cookie) {

        super.addCookie(cookie);
    }

	public synchronized void addDateHeader(String name, long date) {

		super.addDateHeader(name, date);
	}

	public synchronized void addHeader(String name, String value) {

		super.addHeader(name, value);
	}

	public synchronized void addIntHeader(String name, int value) {


		super.addIntHeader(name, value);
	}

	/**
	 * Locking this check alone does not make a check followed by a set atomic; a caller needing
	 * that must hold the wrapper's monitor across both calls.
	 */
	public synchronized boolean containsHeader(String name) {


		return super.containsHeader(name);
	}

	public synchronized void setDateHeader(String name, long date) {


		super.setDateHeader(name, date);
	}

	public synchronized void setHeader(String name, String value) {


		super.setHeader(name, value);
	}

	public synchronized void setIntHeader(String name, int value) {


		super.setIntHeader(name, value);
	}

	public synchronized void setStatus(int sc, String sm) {


		super.setStatus(sc, sm);
	}

	public synchronized void setStatus(int sc) {


		super.setStatus(sc);
	}
}
