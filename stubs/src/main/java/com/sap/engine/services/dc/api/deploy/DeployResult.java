/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api.deploy;

import java.io.File;
import java.util.List;

/**
 * The archives one deploy call placed in the engine.
 */
public class DeployResult {

	private final List<File> m_deployed;

	DeployResult(List<File> deployed) {
		m_deployed = deployed;
	}

	public String toString() {
		return "deployed " + m_deployed;
	}
}
