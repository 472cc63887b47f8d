package com.sap.portal.prt.component;

import com.torberel.portal.prt.component.IPortalComponentRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequestWrapper;

/**
 * The servlet request of a portal component request, seen as a request for another URI: the
 * request URI, query string and parameters come from that URI (the part after the first '?',
 * URL-decoded as UTF-8; a second '?', from a query appended to a URI that already had one,
 * separates parameters like '&amp;'); everything else, attributes included, from the wrapped request.
 * Counterpart of {@link HttpRootResponseWrapper} for re-entering the portal with an include.
 */
public class HttpRootRequestWrapper extends HttpServletRequestWrapper {
	private final String mm_requestURI;
	private final String mm_queryString;
	private final Map mm_parameters = new LinkedHashMap();

	public HttpRootRequestWrapper(String uri, IPortalComponentRequest request) {
		super(request.getServletRequest());
		int q = uri.indexOf('?');
		String path = (q < 0) ? uri : uri.substring(0, q);
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			int slash = path.indexOf('/', scheme + 3);
			path = (slash < 0) ? "/" : path.substring(slash);
		}
		mm_requestURI = path;
		mm_queryString = (q < 0) ? null : uri.substring(q + 1);
		if (mm_queryString != null) {
			parseQuery(mm_queryString.replace('?', '&'));
		}
	}

	private void parseQuery(String query) {
		Map values = new LinkedHashMap();
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			if (pairs[i].length() == 0) {
				continue;
			}
			int eq = pairs[i].indexOf('=');
			String name = decode((eq < 0) ? pairs[i] : pairs[i].substring(0, eq));
			String value = (eq < 0) ? "" : decode(pairs[i].substring(eq + 1));
			List list = (List) values.get(name);
			if (list == null) {
				list = new ArrayList();
				values.put(name, list);
			}
			list.add(value);
		}
		for (java.util.Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			List list = (List) e.getValue();
			mm_parameters.put(e.getKey(), list.toArray(new String[list.size()]));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public String getRequestURI() {
		return mm_requestURI;
	}

	public String getQueryString() {
		return mm_queryString;
	}

	public String getParameter(String name) {
		String[] values = (String[]) mm_parameters.get(name);
		return (values == null) ? null : values[0];
	}

	public String[] getParameterValues(String name) {
		return (String[]) mm_parameters.get(name);
	}

	public Enumeration getParameterNames() {
		return Collections.enumeration(mm_parameters.keySet());
	}

	public Map getParameterMap() {
		return Collections.unmodifiableMap(mm_parameters);
	}
}
