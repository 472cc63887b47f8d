/*
 * Unchecked exception that methods can throw without declaring it; its constructors hand any given
 * message and cause straight to RuntimeException.
 */
package com.torberel.portal.ivs.cg;

/**
 * Runtime exception Class
 */
public class SystemNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1817472534043435501L;

	public SystemNotFoundException() {
		super();
	}

	public SystemNotFoundException(final String msg) {
		super(msg);
	}

	public SystemNotFoundException(final String msg, final Throwable cause) {
		super(msg, cause);
	}
}
