/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api;

/**
 * The engine could not be reached.
 */
public class ConnectionException extends APIException {

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
