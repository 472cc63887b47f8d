/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api.deploy;

import com.sap.engine.services.dc.api.APIException;

/**
 * An archive to deploy is not a readable archive.
 */
public class ValidationException extends APIException {

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
