/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api.deploy;

import java.util.List;

/**
 * The components one deploy call deployed in the engine, and its warnings.
 */
public class DeployResult {

	private final List<String> m_deployed;

	DeployResult(List<String> deployed) {
		m_deployed = deployed;
	}

	public String toString() {
		return "deployed " + m_deployed;
	}
}
