package com.sap.portal.smart;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Read side. DBReader returns null instead of throwing when a query fails.
 */
public interface IDBReader {
	/**
	 * Executes a query
	 * and returns a result set.
	 * @param the query to execute
	 * @return the result set
	 * @exception SQLException
	 * Is a general public query method
	 */
	public ResultSet query(String statementStr) throws SQLException;
}
