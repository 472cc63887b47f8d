package com.sap.portal.smart;

import com.sap.portal.smart.db_handlers.api.IUserMapping;
import com.sap.portal.smart.db_handlers.core.UserMapping;
import com.sap.portal.smart.utility.IConstants;
import com.sap.portal.smart.utility.SMARTLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Shared base for writers: one-shot updates, user mapping, and object ID normalization.
 */
public abstract class DBWriter implements IDBWriter {

	protected DBWriter() {
	}

	/**
	 * updateQuery() method Used to execute an SQL update command.
	 * 
	 * @param String
	 *            that holds the SQL query
	 * @return Returns either the update count or the error code of the SQL exception
	 * @exception SQLException
	 * 
	 * This is an overriding method from the IDBWriter's updateQuery().
	 */
	public int updateQuery(String updateQuery) throws SQLException {
		Statement statement = null;
		Connection conn = null;

		try {
			conn = IConstants.getConnection();
			statement = conn.createStatement();
			// The statement and connection are closed in finally, after the value has been
			// computed.
			return statement.executeUpdate(updateQuery);

		} catch (SQLException sqle) {
			if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
				SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv",sqle,"Exception while executing query.\n");
			// The vendor error code is returned in place of the exception, in the same int as an
			// update count.
			return sqle.getErrorCode();

		} finally {
			IConstants.closeSQLStatement(statement);
			IConstants.closeSQLConnection(conn);
		}
	}

	/**
	 * handleUserMappingTable() method - Used to update the UserMappingTable
	 * with the user's parameters values.
	 * 
	 * @param INotification
	 * @return long - the user's mapping key.
	 * @throws SQLException
	 */
	protected long handleUserMappingTable(INotification p_notification) throws SQLException {

		// The time stamp is used as given. The 0-to-current-time substitution in AdminDBWriter
		// does not reach here.
		long timeStamp = p_notification.getTimeStamp();
		// step 1. prepare the parameters to insert into the MAPPING table

		String sDate = IConstants.convertTimeInMsToFormattedStr(timeStamp,
				"yyyyMMdd");

		String sTime = IConstants.convertTimeInMsToFormattedStr(timeStamp,
				"HHmmss");

		// step 2. executePS the user mapping statement

		IUserMapping userMapping = new UserMapping();
		userMapping.setFirstLogonDate(sDate);
		userMapping.setFirstLogonTime(sTime);
		userMapping.setUserDisplayName(p_notification.getUserDisplayName());
		userMapping.setUserID(p_notification.getUserID());

		// getting the user's type from
		// IUsageNotification::getUserType()/setUserType()
		if (p_notification instanceof IUsageNotification) {
			try {
				userMapping
						.setUserType(((IUsageNotification) p_notification).getUserType());
			} catch (ClassCastException cce) {
				if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
					SMARTLogger.getLogger().traceThrowableT(
							SMARTLogger.SMARTTraceLevel.ERROR,
							"com.sap.content.report.smart.smartreaderwritersrv",
							cce,
							"Class cast exception in handleUserMappingTable()...\n");
				}
			}
		} else {
			// Notifications that are not usage notifications, such as admin actions, get user type
			// "N".
			userMapping.setUserType("N");
		}

		return userMapping.execPS();
	}

	/**
	 * normalizeObjectID() The method is called to normalize the object's ID:
	 * IDs of "com..." object types get a "pcd:" prefix if they lack one.
	 * 
	 * @param String -
	 *            the object type
	 * @param String -
	 *            the original object's ID
	 * @return String - the object's normalized ID
	 */
	protected String normalizeObjectID(String objectType, String objectID) {

		// Case-sensitive prefix test. With type "com.x", ID "a/b" becomes "pcd:a/b", while
		// "pcd:a/b" and "pcdX" stay unchanged. A null type or ID throws NullPointerException.
		if ((objectType.startsWith("com")) && !(objectID.startsWith("pcd"))) {
			objectID = "pcd:" + objectID;

			if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG))
				SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG, "com.sap.content.report.smart.smartreaderwritersrv",
						"The object ID was normalized (adding 'pcd:'), the current value is: "+ objectID
								+ "(The Notification object ID was updated!).");
		}

		return objectID;
	}
}
