package com.torberel.connector.connection;

import com.torberel.connector.ConnectorException;

/**
 * A deployed connector: it hands out empty connection specifications and opens connections for filled ones.
 */
public interface IConnectionFactory {

	/**
	 * @return a new specification, to be filled with the properties of its property groups
	 */
	public IConnectionSpec getConnectionSpec() throws ConnectorException;

	/**
	 * @return a connection opened with the properties set on the specification
	 */
	public IConnection getConnectionEx(IConnectionSpec spec) throws ConnectorException;
}
