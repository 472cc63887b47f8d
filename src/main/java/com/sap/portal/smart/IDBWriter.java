/*
 * Contract for writers: run one update statement, or store a list of notifications.
 */
package com.sap.portal.smart;

import java.sql.SQLException;
import java.util.List;

public interface IDBWriter {
	public int updateQuery(String query) throws SQLException;
	
	public void processNotifications(List p_audittrailBuffer);
}
