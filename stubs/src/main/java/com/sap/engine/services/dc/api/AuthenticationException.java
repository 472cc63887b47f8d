/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api;

/**
 * The engine refused the user.
 */
public class AuthenticationException extends APIException {

	public AuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}
}
