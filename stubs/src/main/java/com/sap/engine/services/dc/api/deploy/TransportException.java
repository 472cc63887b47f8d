/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api.deploy;

import com.sap.engine.services.dc.api.APIException;

/**
 * The engine could not deploy an archive.
 */
public class TransportException extends APIException {

	public TransportException(String message, Throwable cause) {
		super(message, cause);
	}
}
