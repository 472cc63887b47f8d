package com.torberel.portal.prt.util;

/**
 * Base of typed constants that are known by a name: {@link #toString()} returns that name and
 * instances are compared by identity.
 */
public class Stringable {
	private final String m_name;

	protected Stringable(String name) {
		m_name = name;
	}

	public String toString() {
		return m_name;
	}
}
