package com.torberel.portal.prt.util;

import java.util.UUID;

/**
 * A globally unique identifier, made at construction; {@link #toString()} gives its 32 hex digits.
 */
public class Guid {
	private final String m_value;

	public Guid() {
		m_value = UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	public String toString() {
		return m_value;
	}
}
