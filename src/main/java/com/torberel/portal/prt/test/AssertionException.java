package com.torberel.portal.prt.test;

/**
 * Thrown by a failed assertion of a test method; it ends the method as failed.
 */
public class AssertionException extends RuntimeException {
	public AssertionException() {
		super("Assertion failed");
	}
}
