/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api;

import com.sap.engine.services.deploy.server.DeployServiceImpl;

/**
 * A connection to an engine's deploy controller.
 */
public class Client {

	private final ComponentManager m_componentManager;

	Client(DeployServiceImpl deployService) {
		m_componentManager = new ComponentManager(deployService);
	}

	public ComponentManager getComponentManager() {
		return m_componentManager;
	}
}
