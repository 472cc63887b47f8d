/*
 * Stand-in for the engine's deploy controller client. A client deploys archives through the deploy
 * service of the engine running in this process (bound as "deploy"), which deploys and starts
 * them. A client for a remote engine first checks that the engine answers on its host and port.
 */
package com.sap.engine.services.dc.api;

import com.sap.engine.services.deploy.server.DeployServiceImpl;

import java.io.IOException;
import java.net.Socket;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Creates deploy controller clients.
 */
public class ClientFactory {

	private static final ClientFactory mm_instance = new ClientFactory();

	public static ClientFactory getInstance() {
		return mm_instance;
	}

	/**
	 * A client of the local engine.
	 */
	public Client createClient() throws ConnectionException, AuthenticationException {
		try {
			return new Client((DeployServiceImpl) new InitialContext().lookup("deploy"));
		} catch (NamingException e) {
			throw new ConnectionException("no engine runs in this process", e);
		}
	}

	/**
	 * A client of the engine at host and port.
	 */
	public Client createClient(String host, int port, String user, String password)
			throws ConnectionException, AuthenticationException {
		try {
			new Socket(host, port).close();
		} catch (IOException e) {
			throw new ConnectionException("cannot reach the engine at " + host + ":" + port, e);
		}
		return createClient();
	}
}
