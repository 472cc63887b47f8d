package com.torberel.portal.prt.test;

/**
 * Thrown when a component or service asked to be tested cannot be.
 */
public class NonTestableException extends Exception {
	public NonTestableException(Object target) {
		this(target, "Not testable");
	}

	public NonTestableException(Object target, String message) {
		super(message + ": " + target);
	}
}
