package com.torberel.portal.prt.resource;

import com.torberel.portal.prt.runtime.PortalRuntimeException;

/**
 * Thrown when a resource of a portal module cannot be read or parsed.
 */
public class ResourceException extends PortalRuntimeException {
	public ResourceException(String message) {
		super(message);
	}

	public ResourceException(Throwable cause) {
		super(cause);
	}

	public ResourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
