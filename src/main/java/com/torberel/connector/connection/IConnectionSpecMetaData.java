package com.torberel.connector.connection;

/**
 * The property groups of a connector's connection specification (e.g. one group per way of reaching a system).
 */
public interface IConnectionSpecMetaData {

	public IConnectionPropertyGroup getDefaultConnectionPropertyGroup();

	/**
	 * @return the group of that name, or null if the connector has none
	 */
	public IConnectionPropertyGroup getConnectionPropertyGroup(String name);
}
