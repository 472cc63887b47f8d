package com.sap.portal.prt.parmigration;

/**
 * Thrown when a portal archive cannot be migrated, listed or deployed.
 */
public class MigrationException extends Exception {

	public MigrationException(String message) {
		super(message);
	}

	public MigrationException(String message, Throwable cause) {
		super(message, cause);
	}
}
