package com.sap.portal.smart;

import com.sap.portal.smart.utility.IConstants;
import com.sap.portal.smart.utility.SMARTLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds no state. Each query opens its own connection through IConstants.
 */
public class DBReader implements IDBReader {

	protected DBReader() {
	}

	/**
	 * query() method 
	 * Responsible for executing DB queries
	 * and returning the resulted ResultSet.
	 * The statement and connection stay open for the returned ResultSet.
	 * @param String to hold the query:
	 * @return ResultSet, or null if the query failed
	 * @exception SQLException
	 * 
	 * This is an overriding method
	 */
	public ResultSet query(String selectQuery) throws SQLException {
		ResultSet result = null;
		Statement statement = null;
		Connection conn = null;

		try {
			conn = IConstants.getConnection();
			statement = conn.createStatement();
			result = statement.executeQuery(selectQuery);

		} catch (SQLException sqle) {
			if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
				SMARTLogger
						.getLogger()
						.traceThrowableT(
								SMARTLogger.SMARTTraceLevel.ERROR,
								"com.sap.content.report.smart.smartreaderwritersrv",
								sqle,
								"Exception while executing query.\n");
			if (statement != null) try { statement.close(); } catch (SQLException e) { }
			if (conn != null) try { conn.close(); } catch (SQLException e) { }
			// A failed query is traced and turned into null, so callers must check for null rather
			// than catch SQLException.
			return null;
			
		}
		
		return result;
	}
}
