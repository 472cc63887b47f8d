package com.torberel.portal.prt.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * String helpers: HTML escaping, URL encoding (UTF-8) and splitting.
 */
public class StringUtils {
	public static boolean isEmpty(String s) {
		return (s == null) || (s.length() == 0);
	}

	/**
	 * Replaces the characters that have a meaning in HTML (<code>&lt; &gt; &amp; " '</code>) by
	 * their entities. null gives null.
	 */
	public static String escapeToHTML(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes a string for use inside a JavaScript string literal. null gives null.
	 */
	public static String escapeToJS(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '<': sb.append("\\x3c"); break;
				case '>': sb.append("\\x3e"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * URL-encodes a string with UTF-8 (space becomes "+").
	 */
	public static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Splits at every separator; empty tokens are dropped, so "a;;b;" gives {"a", "b"}.
	 */
	public static String[] tokenize(String s, char separator) {
		ArrayList tokens = new ArrayList();
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == separator) {
				if (i > start) {
					tokens.add(s.substring(start, i));
				}
				start = i + 1;
			}
		}
		return (String[]) tokens.toArray(new String[tokens.size()]);
	}
}
