/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api;

import com.sap.engine.services.dc.api.deploy.DeployProcessor;
import com.sap.engine.services.deploy.server.DeployServiceImpl;

/**
 * Hands out the processors that change the engine's components.
 */
public class ComponentManager {

	private final DeployServiceImpl m_deployService;

	ComponentManager(DeployServiceImpl deployService) {
		m_deployService = deployService;
	}

	public DeployProcessor getDeployProcessor() {
		return new DeployProcessor(m_deployService);
	}
}
