/*
 * Stores admin-action notifications as rows of one insert statement, batched on a connection with
 * auto-commit off. For each notification, processNotifications fills in defaults for time and node
 * and normalizes the object ID. It then resolves keys through the object, user and action mapping
 * helpers before binding the row. checkConnection runs before each bind and may swap in a new
 * connection, which forces the statement to be prepared again. Rows are executed and committed in
 * groups of m_MAX_NOTIFICATIONS_COUNTER_BEFORE_COMMIT, then as a final partial group, and once
 * more on SQL failure.
 */
package com.sap.portal.smart;

import com.sap.portal.smart.db_handlers.api.IActionMapping;
import com.sap.portal.smart.db_handlers.api.IObjectMapping;
import com.sap.portal.smart.db_handlers.core.ActionMapping;
import com.sap.portal.smart.db_handlers.core.ObjectMapping;
import com.sap.portal.smart.db_handlers.core.SMARTAdminAction;
import com.sap.portal.smart.utility.IConstants;
import com.sap.portal.smart.utility.SMARTLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

class AdminDBWriter extends DBWriter implements IDBWriter {
	/**
	 * Rows per executeBatch and commit; for example 1,234 notifications are committed after rows
	 * 500 and 1,000, and the remaining 234 are committed after the loop.
	 */
	private static final int m_MAX_NOTIFICATIONS_COUNTER_BEFORE_COMMIT = 500;

	/**
	 * processNotifications() method -
	 * Process and handle all the INotification's parameters
	 * assigned to the input parameter p_adminActionsBuffer.
	 * After handling all the parameters, a DB Prepared Statement is prepared
	 * and added to a Prepared Statement Batch.
	 * The DB connection is committed every m_MAX_NOTIFICATIONS_COUNTER_BEFORE_COMMIT statements
	 * - if DEBUG - all parameters will be shown.
	 * @param List p_adminActionsBuffer - the INotification's parameters buffer
	 *  
	 * This is an overriding method (from the IDBWriter).
	 */
	public void processNotifications(List p_adminActionsBuffer) {
		int counter = 0; // holds the current statements count (in the batch)
		Connection conn = null;
		PreparedStatement smartAdminActionPs = null;
		Iterator adminActionsIterator = null;
		IAdminActionsNotification adminNotification = null;

		try {
			conn = IConstants.getConnection();
			// With auto-commit off, rows become visible only at the explicit commit calls below.
			conn.setAutoCommit(false);

			// step1. prepare the connection and statement
			conn.setAutoCommit(false);
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

			smartAdminActionPs = conn.prepareStatement(SMARTAdminAction
					.getSMARTAdminActionInsertStatement());

			adminActionsIterator = p_adminActionsBuffer.iterator();

			long timeStamp = 0;
			long objectKey = 0;
			long objectEffectedKey = 0;
			long[] arrOfObjectKeys = null;
			long userKey = 0;
			int actPerformedKey = 0;
			int nodeID = 0;
			String sDate = null;
			String sTime = null;

			while (adminActionsIterator.hasNext()) {
				// Every element must implement IAdminActionsNotification; any other element throws
				// a ClassCastException, which is not caught here, although the finally block still
				// closes the statement and connection.
				adminNotification = (IAdminActionsNotification) adminActionsIterator.next();

				// step2. handling DB statement's parameters

				timeStamp = adminNotification.getTimeStamp();
				// Zero is the unset default of Notification, so the current time is used instead;
				// the date and time strings below are both formatted from this same value.
				if (timeStamp == 0)
					timeStamp = System.currentTimeMillis();

				sDate = IConstants.convertTimeInMsToFormattedStr(timeStamp,"yyyyMMdd");

				sTime = IConstants.convertTimeInMsToFormattedStr(timeStamp, "HHmmss");

				// The normalized ID is written back into the notification, so the object mapping
				// below sees it; for example type com.x with ID a/b becomes pcd:a/b.
				adminNotification.setObjectID(normalizeObjectID(
						adminNotification.getObjectType(),
						adminNotification.getObjectID()));

				nodeID = adminNotification.getNodeID();
				// Zero means no node was set, so IConstants.getNodeID() supplies it.
				if (nodeID == 0)
					nodeID = IConstants.getNodeID();

				// Index 0 holds the main object's key and index 1 the affected object's key.
				arrOfObjectKeys = handleObjectMappingTable(adminNotification);

				objectKey = arrOfObjectKeys[0];

				objectEffectedKey = arrOfObjectKeys[1];

				userKey = handleUserMappingTable(adminNotification);

				actPerformedKey = handleActionMappingTable(adminNotification);

				// The connection is checked just before binding; a null result makes conn null, so
				// the commit blocks below then skip both executeBatch and commit.
				Connection checkedConn = checkConnection(conn);
				if (checkedConn != null && checkedConn != conn) {
					// the statement belongs to the previous connection, so prepare it again
					IConstants.closeSQLPreparedStatement(smartAdminActionPs);
					smartAdminActionPs = null;
					smartAdminActionPs = checkedConn.prepareStatement(SMARTAdminAction
							.getSMARTAdminActionInsertStatement());
					// The newly prepared statement starts with an empty batch, so the counter
					// restarts to match it.
					counter = 0;
				}
				conn = checkedConn;

				// trace the prepare statament's parameters
				if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
					printToTrace(timeStamp, sDate, sTime, nodeID, userKey,
							actPerformedKey, objectKey, objectEffectedKey,
							adminNotification.getPropertyName(),
							adminNotification.getOldValue(),
							adminNotification.getNewValue());
				}

				// step3. executePS of the statement with a set of batch
				// updates according to the transaction size
				smartAdminActionPs.setLong(SMARTAdminAction.COL_TIME_STAMP, timeStamp);
				smartAdminActionPs.setString(SMARTAdminAction.COL_SDATE, sDate);
				smartAdminActionPs.setString(SMARTAdminAction.COL_STIME, sTime);
				smartAdminActionPs.setLong(SMARTAdminAction.COL_NODE_ID, nodeID);
				smartAdminActionPs.setLong(SMARTAdminAction.COL_USER_KEY, userKey);
				smartAdminActionPs.setInt(SMARTAdminAction.COL_ACT_PERFORMED_KEY, actPerformedKey);
				smartAdminActionPs.setLong(SMARTAdminAction.COL_OBJ_KEY, objectKey);
				smartAdminActionPs.setLong(SMARTAdminAction.COL_OBJ_EFFECTED_KEY, objectEffectedKey);
				smartAdminActionPs.setString(SMARTAdminAction.COL_PROPERTY_NAME, adminNotification
						.getPropertyName());
				smartAdminActionPs.setString(SMARTAdminAction.COL_OLD_VALUE, adminNotification
						.getOldValue());
				smartAdminActionPs.setString(SMARTAdminAction.COL_NEW_VALUE, adminNotification
						.getNewValue());
				smartAdminActionPs.addBatch();

				// Because of the pre-increment, the 500th addBatch triggers the flush, and counter
				// returns to zero for the next group.
				if (++counter >= m_MAX_NOTIFICATIONS_COUNTER_BEFORE_COMMIT) {
					if (conn != null) {
						if (smartAdminActionPs != null)
							smartAdminActionPs.executeBatch();

						conn.commit();
					}
					counter = 0;
				}
			}// while

			// then commit the rest of the batches, if there are any
			if (counter != 0) {
				// Runs only for a partial last group; with an empty buffer counter stays zero and
				// neither executeBatch nor commit is called.
				if (conn != null) {
					if (smartAdminActionPs != null)
						smartAdminActionPs.executeBatch();

					conn.commit();
				}
				
				counter = 0;
			}

		} catch (SQLException sqle) {
			// Any SQLException from the loop, including one from a mapping helper, ends
			// processing: the failing notification and all after it are skipped, and the rows
			// already batched on the current statement are still executed and committed.
			if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
				SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv",sqle);
			
			// commit whatever was already batched before the failure
			if(conn !=null){
				// A second failure is only traced; the method declares no SQLException, so callers
				// receive none.
				try{
					if (smartAdminActionPs != null)
						smartAdminActionPs.executeBatch();

					conn.commit();
				}catch(SQLException sqlex){
					if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
						SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv",sqlex);
				}
			}// if
		} finally {
			// Closes the statement and whichever connection conn refers to at this point, which
			// may be a replacement from checkConnection.
			IConstants.closeSQLPreparedStatement(smartAdminActionPs);
			IConstants.closeSQLConnection(conn);
		}// finally
	}

	/******************************************************************************************************************
	 * 
	 * * Helper methods for AdminDBWriter:
	 * 
	 ******************************************************************************************************************
	 */

	private int handleActionMappingTable(IAdminActionsNotification p_adminNotification) throws SQLException {
		// Builds one action-mapping row from the notification's action ID and the title that
		// ActionMapping derives from it; execPS returns a long key, and the cast keeps its low 32
		// bits to match the setInt binding.
		IActionMapping actionMapping = new ActionMapping();
		int actPerformedID = p_adminNotification.getActionPerformedID();

		actionMapping.setActionPerformedID(actPerformedID);
		actionMapping.setActionTitle(ActionMapping.getActionTitleByActPerformedID(actPerformedID));

		return (int) actionMapping.execPS();
	}

	/**
	 * Maps the main object and then the affected object, each with its own ObjectMapping.
	 */
	private long[] handleObjectMappingTable(IAdminActionsNotification p_adminNotification) throws SQLException {
		long objectKey = 0;
		long objEffectedKey = 0;

		IObjectMapping objectMapping = new ObjectMapping();
		objectMapping.setObjectID(p_adminNotification.getObjectID());
		objectMapping.setObjectTitle(p_adminNotification.getObjectTitle());
		objectMapping.setObjectType(p_adminNotification.getObjectType());
		objectKey = objectMapping.execPS();

		// A second ObjectMapping is built for the affected object; with AdminActionsNotification,
		// unset affected fields still hold "NA" and are mapped with that value.
		objectMapping = new ObjectMapping();
		objectMapping.setObjectID(p_adminNotification.getObjectEffetctedID());
		objectMapping.setObjectTitle(p_adminNotification.getObjectEffectedTitle());
		objectMapping.setObjectType(p_adminNotification.getObjectEffectedType());
		objEffectedKey = objectMapping.execPS();

		long[] result = new long[2];
		result[0] = objectKey;
		result[1] = objEffectedKey;

		return result;
	}

	private Connection checkConnection(Connection p_conn) {
		Connection conn = p_conn;
		try {
			// Only a null or closed connection is replaced; the replacement gets the same
			// auto-commit and isolation settings as the connection opened in processNotifications.
			if ((p_conn == null) || (p_conn.isClosed())) {
				conn = null;
				conn = IConstants.getConnection();

				conn.setAutoCommit(false);
				conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

			}
		} catch (SQLException sqlex) {
			// Failures are only traced: if getConnection throws, null is returned; if a later
			// setting throws, the new connection is returned as it is.
			if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
				SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv",sqlex);
		}

		return conn;
	}

	private void printToTrace(long timeStamp, String sDate, String sTime,
			long nodeID, long userKey, int actPerformedKey, long objectKey,
			long objectEffectedKey, String propertyName, String oldValue,
			String newValue) {
		// Called only under a DEBUG trace check; it labels each bound value with its
		// SMART_ADMIN_ACTION column name.
		StringBuffer buffer = new StringBuffer();
		buffer.append("The following parameters were sent into DB table SMART_ADMIN_ACTION:\n");
		buffer.append("TIME_STAMP = " + timeStamp + "\n");
		buffer.append("SDATE = " + sDate + "\n");
		buffer.append("STIME = " + sTime + "\n");
		buffer.append("NODE_ID = " + nodeID + "\n");
		buffer.append("USER_KEY = " + userKey + "\n");
		buffer.append("ACT_PERFORMED_KEY = " + actPerformedKey + "\n");
		buffer.append("OBJ_KEY = " + objectKey + "\n");
		buffer.append("OBJ_EFFECTED_KEY = " + objectEffectedKey + "\n");
		buffer.append("PROPERTY_NAME = " + propertyName + "\n");
		buffer.append("OLD_VALUE = " + oldValue + "\n");
		buffer.append("NEW_VALUE = " + newValue + "\n");

		SMARTLogger
				.getLogger()
				.trace(
						SMARTLogger.SMARTTraceLevel.DEBUG,
						"com.sap.content.report.smart.smartreaderwritersrv",
						buffer.toString());
	}
}
