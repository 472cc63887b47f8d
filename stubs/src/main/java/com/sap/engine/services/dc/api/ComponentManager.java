/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api;

import com.sap.engine.services.dc.api.deploy.DeployProcessor;

import java.io.File;

/**
 * Hands out the processors that change the engine's components.
 */
public class ComponentManager {

	private final File m_deployDir;

	ComponentManager(File deployDir) {
		m_deployDir = deployDir;
	}

	public DeployProcessor getDeployProcessor() {
		return new DeployProcessor(m_deployDir);
	}
}
