/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api.deploy;

/**
 * Which versions of an already deployed component are replaced.
 */
public enum ComponentVersionHandlingRule {
	UPDATE_ALL_VERSIONS
}
