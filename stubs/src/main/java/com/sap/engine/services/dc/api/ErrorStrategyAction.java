/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api;

/**
 * The action an error strategy applies to.
 */
public enum ErrorStrategyAction {
	DEPLOYMENT_ACTION
}
