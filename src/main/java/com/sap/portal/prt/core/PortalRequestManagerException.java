package com.sap.portal.prt.core;

import com.torberel.portal.prt.runtime.PortalRuntimeException;

/**
 * Thrown when the request manager cannot dispatch a request to a node, resource or portal module.
 */
public class PortalRequestManagerException extends PortalRuntimeException {
	public PortalRequestManagerException(String message) {
		super(message);
	}

	public PortalRequestManagerException(Throwable cause) {
		super(cause);
	}

	public PortalRequestManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
