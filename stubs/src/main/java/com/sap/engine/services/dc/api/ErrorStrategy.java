/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api;

/**
 * What the deploy controller does with the other items when one fails.
 */
public enum ErrorStrategy {
	ON_ERROR_SKIP_DEPENDING
}
