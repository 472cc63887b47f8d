/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api;

/**
 * A failure reported by the deploy controller client.
 */
public class APIException extends Exception {

	public APIException(String message, Throwable cause) {
		super(message, cause);
	}
}
