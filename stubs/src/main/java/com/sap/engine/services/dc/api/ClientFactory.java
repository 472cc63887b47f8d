/*
 * Stand-in for the engine's deploy controller client. A client deploys an archive by copying it
 * into the engine's folder of deployed archives, named by the system property "engine.deploy.dir"
 * (default: "deployed" in the working folder). A client for a remote engine first checks that the
 * engine answers on its host and port.
 */
package com.sap.engine.services.dc.api;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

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
		return new Client(new File(System.getProperty("engine.deploy.dir", "deployed")));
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
