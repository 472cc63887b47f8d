package com.torberel.connector;

/**
 * Thrown by a connector when a connection or its specification cannot be given.
 */
public class ConnectorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectorException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
