/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api;

import java.io.File;

/**
 * A connection to an engine's deploy controller.
 */
public class Client {

	private final ComponentManager m_componentManager;

	Client(File deployDir) {
		m_componentManager = new ComponentManager(deployDir);
	}

	public ComponentManager getComponentManager() {
		return m_componentManager;
	}
}
