package com.torberel.connector.connection;

/**
 * The properties a connection is opened with.
 */
public interface IConnectionSpec {

	public void setPropertyValue(String name, Object value);

	/**
	 * @return the description of the properties the connector understands
	 */
	public IConnectionSpecMetaData retrieveConnectionSpecMetaData();
}
