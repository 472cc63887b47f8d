/*
 * Defines an unchecked exception whose three constructors forward no arguments, a message, or a
 * message with a cause to RuntimeException.
 */
package com.torberel.portal.ivs.cg;

public class ConnectionFactoryNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 8585973313388490020L;

	public ConnectionFactoryNotFoundException() {
		super();
	}

	public ConnectionFactoryNotFoundException(final String msg) {
		super(msg);
	}

	public ConnectionFactoryNotFoundException(final String msg, final Throwable cause) {
		super(msg, cause);
	}
}
