package com.sap.portal.smart.db_handlers.api;

import java.sql.SQLException;

/**
 * The interface is responsible for updating *_MAPPING tables.
 */

public interface IDBHandler 
{
	/**
	 * Adds a row to this mapping table.
	 * @return sortable key associated to this row 
	 */	
	public long execPS() throws SQLException;
}
