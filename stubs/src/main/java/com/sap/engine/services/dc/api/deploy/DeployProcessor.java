/* Stand-in for the engine's deploy controller client: see ClientFactory. */
package com.sap.engine.services.dc.api.deploy;

import com.sap.engine.services.dc.api.APIException;
import com.sap.engine.services.dc.api.ErrorStrategy;
import com.sap.engine.services.dc.api.ErrorStrategyAction;
import com.sap.engine.services.deploy.container.DeploymentException;
import com.sap.engine.services.deploy.server.DeployServiceImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Validates and deploys archives: deploying hands each archive to the engine's deploy service,
 * which deploys and starts it.
 */
public class DeployProcessor {

	private final DeployServiceImpl m_deployService;

	public DeployProcessor(DeployServiceImpl deployService) {
		m_deployService = deployService;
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

	/**
	 * @throws TransportException at the first item the engine could not deploy
	 */
	public DeployResult deploy(DeployItem[] items) throws APIException {
		List<String> deployed = new ArrayList<String>();
		for (int i = 0; i < items.length; i++) {
			try {
				deployed.addAll(m_deployService.deploy(items[i].m_archive));
			} catch (DeploymentException e) {
				throw new TransportException("could not deploy " + items[i], e);
			}
		}
		return new DeployResult(deployed);
	}
}
