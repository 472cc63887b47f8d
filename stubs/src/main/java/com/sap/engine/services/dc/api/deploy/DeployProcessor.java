/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api.deploy;

import com.sap.engine.services.dc.api.APIException;
import com.sap.engine.services.dc.api.ErrorStrategy;
import com.sap.engine.services.dc.api.ErrorStrategyAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Validates and deploys archives: deploying copies each archive into the engine's folder of
 * deployed archives, replacing an archive of the same name.
 */
public class DeployProcessor {

	private final File m_deployDir;

	public DeployProcessor(File deployDir) {
		m_deployDir = deployDir;
	}

	/**
	 * This stand-in keeps one version per archive name: it always updates.
	 */
	public void setComponentVersionHandlingRule(ComponentVersionHandlingRule rule) {
	}

	/**
	 * This stand-in deploys items without dependencies: the first failing item ends the deploy.
	 */
	public void setErrorStrategy(ErrorStrategyAction action, ErrorStrategy strategy) {
	}

	public DeployItem createDeployItem(String path) {
		return new DeployItem(new File(path));
	}

	/**
	 * @throws ValidationException if an item is not a readable zip archive
	 */
	public void validate(DeployItem[] items) throws ValidationException {
		for (int i = 0; i < items.length; i++) {
			try {
				new ZipFile(items[i].m_archive).close();
			} catch (IOException e) {
				throw new ValidationException(items[i] + " is not a readable archive", e);
			}
		}
	}

	public DeployResult deploy(DeployItem[] items) throws APIException {
		List<File> deployed = new ArrayList<File>();
		m_deployDir.mkdirs();
		for (int i = 0; i < items.length; i++) {
			File target = new File(m_deployDir, items[i].m_archive.getName());
			try {
				InputStream in = new FileInputStream(items[i].m_archive);
				try {
					OutputStream out = new FileOutputStream(target);
					try {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new TransportException("could not deploy " + items[i], e);
			}
			deployed.add(target);
		}
		return new DeployResult(deployed);
	}
}
