/*
 * Deploys converted archives to an engine through the deploy controller client API. Each public
 * deploy builds a Client, either from host, port and credentials or from the factory's no-argument
 * createClient, and hands it to the shared private deploy. That method configures the deploy
 * processor, gathers every .ear under the path, validates the items and then deploys them. It
 * wraps each caught API exception in a MigrationException naming the path.
 */
package com.sap.portal.prt.parmigration;

import com.sap.engine.services.dc.api.APIException;
import com.sap.engine.services.dc.api.AuthenticationException;
import com.sap.engine.services.dc.api.Client;
import com.sap.engine.services.dc.api.ClientFactory;
import com.sap.engine.services.dc.api.ComponentManager;
import com.sap.engine.services.dc.api.ConnectionException;
import com.sap.engine.services.dc.api.ErrorStrategy;
import com.sap.engine.services.dc.api.ErrorStrategyAction;
import com.sap.engine.services.dc.api.deploy.ComponentVersionHandlingRule;
import com.sap.engine.services.dc.api.deploy.DeployItem;
import com.sap.engine.services.dc.api.deploy.DeployProcessor;
import com.sap.engine.services.dc.api.deploy.DeployResult;
import com.sap.engine.services.dc.api.deploy.TransportException;
import com.sap.engine.services.dc.api.deploy.ValidationException;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class Deployment {
	
	/**
	 * Only connection and authentication failures while creating the client are wrapped here;
	 * failures during deployment arrive already wrapped from the shared deploy.
	 */
	static void deploy (String path, String host, int port, String userAdmin, String password) throws MigrationException {
		try {
			ClientFactory clientFactory = ClientFactory.getInstance();
			Client client = clientFactory.createClient(host, port, userAdmin, password);
			deploy(path, client);
		} catch (ConnectionException e) {
			throw new MigrationException("problem when trying to deploy file " + path, e);
		} catch (AuthenticationException e) {
			throw new MigrationException("problem when trying to deploy file " + path, e);
		} 
	}  
	
	/**
	 * Same flow, but the client comes from the factory's createClient with no arguments.
	 */
	static void deploy (String path) throws MigrationException {
		ClientFactory clientFactory = ClientFactory.getInstance();
		try {
			Client client = clientFactory.createClient();
			deploy(path, client);
		} catch (ConnectionException e) {
			throw new MigrationException("problem when trying to deploy file " + path, e);
		} catch (AuthenticationException e) {
			throw new MigrationException("problem when trying to deploy file " + path, e);
		} 
	}
	
	private static void deploy(String path, Client client) throws MigrationException {
		ComponentManager manager = client.getComponentManager();  
		DeployItem[] deployItems;
		try {
			DeployProcessor deployProcessor = manager.getDeployProcessor();
			// The processor is configured once, before any item is created, and the same instance
			// then validates and deploys.
			deployProcessor.setComponentVersionHandlingRule(ComponentVersionHandlingRule.UPDATE_ALL_VERSIONS);
			deployProcessor.setErrorStrategy(ErrorStrategyAction.DEPLOYMENT_ACTION, ErrorStrategy.ON_ERROR_SKIP_DEPENDING);
			deployItems = getAllDeployItems(path, deployProcessor);
			// Validation runs first, so a ValidationException ends the call before anything is
			// deployed.
			deployProcessor.validate(deployItems);  
			DeployResult deployResult = deployProcessor.deploy(deployItems);
			System.out.println("deploy result: " + deployResult);
		} catch (ValidationException e) {
			throw new MigrationException("problem when trying to deploy file " + path, e);
		} catch (ConnectionException e) {
			throw new MigrationException("problem when trying to deploy file " + path, e);
		} catch (TransportException e) {
			throw new MigrationException("problem when trying to deploy file " + path, e);
		} catch (APIException e) {
			throw new MigrationException("problem when trying to deploy file " + path, e);
		}


	}
	
	private static DeployItem [] getAllDeployItems(String path, DeployProcessor deployProcessor){
		DeployItem [] deployItems = new DeployItem[1];
		File file = new File(path);
		// Only regular files whose name ends in lowercase ".ear" become items. For app.EAR or
		// app.war the else branch runs, listFiles on a plain file returns null, and the result is
		// an empty array.
		if (file.isFile() && file.getName().endsWith(".ear")){
			deployItems = new DeployItem[1];
			deployItems[0] = deployProcessor.createDeployItem(path);
		}
		else {
			Vector tmpForNextLoop = new Vector();
			File [] files = file.listFiles();
			// Recurses into each directory entry and flattens the results, so a tree of any depth
			// yields every .ear in it, while an empty or ear-free directory yields a zero-length
			// array.
			for(int i = 0; files != null && i < files.length; i++){
				deployItems = getAllDeployItems(files[i].getAbsolutePath(), deployProcessor);
				// collect the items found below this entry
				tmpForNextLoop.addAll(Arrays.asList(deployItems));
			}
			deployItems = new DeployItem[tmpForNextLoop.size()];
			tmpForNextLoop.toArray(deployItems);
		}
			
		
		return deployItems;
	}
}
