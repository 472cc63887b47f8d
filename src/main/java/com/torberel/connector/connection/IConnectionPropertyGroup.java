package com.torberel.connector.connection;

import java.util.Set;

/**
 * A named set of connection properties that belong together.
 */
public interface IConnectionPropertyGroup {

	/**
	 * @return the names (Strings) of the group's properties
	 */
	public Set retrieveAllConnectionPropertiesNames();
}
