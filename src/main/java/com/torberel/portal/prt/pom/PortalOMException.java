package com.torberel.portal.prt.pom;

/**
 * Thrown when the portal object model is not in the shape an operation needs.
 */
public class PortalOMException extends RuntimeException {
	public PortalOMException(String message) {
		super(message);
	}
}
