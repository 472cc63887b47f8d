/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api.deploy;

import java.io.File;

/**
 * One archive to deploy.
 */
public class DeployItem {

	final File m_archive;

	DeployItem(File archive) {
		m_archive = archive;
	}

	public String toString() {
		return m_archive.getPath();
	}
}
