/*
 * Maps an object ID string to a numeric key stored in table SMART_OBJ_MAP, with a shared cache in
 * front of the database. Callers set the ID, type and title, then call execPS. It looks in the
 * cache first, then runs a SELECT by ID, and finally INSERTs a new row with a generated key; each
 * outcome ends by putting a CacheContent (key plus title) into the cache under the ID. When the
 * stored title differs from the one set, execUpdateOperation rewrites the title in the row and
 * refreshes the cache. The cache region and facade are static, so every instance shares them until
 * cleanCacheResources releases them.
 */
package com.sap.portal.smart.db_handlers.core;

import com.sap.portal.smart.db_handlers.api.IObjectMapping;
import com.sap.portal.smart.utility.IConstants;
import com.sap.portal.smart.utility.SMARTLogger;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Each instance holds one mapping request; the fields are overwritten by the setters and by
 * execPS, so an instance is not meant to serve two requests at once.
 */
public class ObjectMapping extends MappingHandler implements IObjectMapping {
	
	
	/**
	 * 0 means "no key yet": execPS resets it at the start, and returns 0 when no connection is
	 * available or an SQLException is caught.
	 */
	private long m_objectKey = 0;
	/**
	 * With the defaults left in place, execPS looks up and caches the literal ID "NA".
	 */
	private String m_objectID = "NA";
	private String m_objectType = "NA";
	private String m_objectTitle = "NA";
	
	private static final String TBL_SMART_OBJ_MAP = "SMART_OBJ_MAP";
	private static final String FLD_OBJ_KEY = "OBJ_KEY";
	private static final String FLD_OBJ_ID = "OBJ_ID";
	private static final String FLD_OBJ_TYPE = "OBJ_TYPE";
	private static final String FLD_OBJ_TITLE = "OBJ_TITLE";
	
	private static final int COL_OBJ_KEY = 1;
	private static final int COL_OBJ_ID = 2;
	private static final int COL_OBJ_TYPE = 3;
	private static final int COL_OBJ_TITLE = 4;
	
	/**
	 * Upper lengths enforced by setObjectID and setObjectTitle before the values are bound into
	 * the statements.
	 */
	private static final int SIZE_OF_COL_OBJ_ID = 1024;
	private static final int SIZE_OF_COL_OBJ_TITLE = 256;
	
	private static final String OBJECT_MAPPING_REGION_NAME = "com.sap.portal.smart.db_handlers.core.ObjectMappingRegion";
	/**
	 * Static, so all ObjectMapping instances read and write the same cache; initCacheConfiguration
	 * fills these lazily and cleanCacheResources sets them back to null.
	 */
	private static CacheRegion m_objectMappingCacheRegion = null;
	private static CacheFacade m_objectMappingCacheFacade = null;

	/**
	 * Constructer for this class, initializes the cache configuration
	 */
	public ObjectMapping() {
		// Init the cache factories...
		initCacheConfiguration();
	}

	public void setObjectID(String aObjectID) {
		
		if(aObjectID == null) {
			return;
		}
		
		if(aObjectID.length() <= SIZE_OF_COL_OBJ_ID) {
			m_objectID = aObjectID;
		}else {
			// Longer IDs are cut and marked: a 1030-character ID keeps its first 1020 characters
			// plus "...", giving 1023 characters, which stays within 1024.
			m_objectID = aObjectID.substring(0, (SIZE_OF_COL_OBJ_ID-4)) + "...";
		}
	}

	/**
	 * Unlike the other setters, this one stores null and over-long values as given.
	 */
	public void setObjectType(String aObjectType) {
		m_objectType = aObjectType;
	}

	public void setObjectTitle(String aObjectTitle) {
		if(aObjectTitle == null) {
			return;
		}
		
		if(aObjectTitle.length() <= SIZE_OF_COL_OBJ_TITLE) {
			m_objectTitle = aObjectTitle;
		}else {
			// Same scheme as the ID: a 300-character title becomes 252 characters plus "...", 255
			// in all.
			m_objectTitle = aObjectTitle.substring(0, (SIZE_OF_COL_OBJ_TITLE-4)) + "...";
		}
	}

	public  long execPS() throws SQLException {

		Connection conn = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		PreparedStatement objectMappingPS = null;
		
		// Init the cache facteroies if they weren't inited and both of them are null...
		initCacheConfiguration();
		
		// Cleared so a key left from an earlier call on this instance cannot be returned.
		m_objectKey = 0;
		// First we will try to get the object title from the cache
		CacheContent tmpCacheContent = null;
		try {
			// Only CacheContent values are expected under an ID; any other type raises
			// ClassCastException, which is traced, and the method goes on to the database lookup.
			tmpCacheContent = (CacheContent)getFromCahce(m_objectMappingCacheFacade, m_objectID);
			if(tmpCacheContent != null) {
				m_objectKey = tmpCacheContent.getCachedObjectKey();
				String tmpCachedObjectTitle = tmpCacheContent.getCachedObjectTitle();
				// A cached key with a stale title triggers an update. With a matching title, the
				// key stays nonzero, so the database block is skipped and the else branch at the
				// end logs the hit.
				if(m_objectKey != 0 && !m_objectTitle.equals(tmpCachedObjectTitle)) {
					// Remove the from the Cache
					removeFromCache(m_objectMappingCacheFacade,m_objectID);
					execUpdateOperation(tmpCachedObjectTitle);
					return m_objectKey;
				}
			}
		}catch(ClassCastException cce) {
			if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
				SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv",cce);
			}
			
		}
		
		// Reached on a cache miss, or when the cache held a zero key.
		if(m_objectKey == 0) {				
			// 1. Serach for the object ID to see if it exist in the DB or not...
			if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
				SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
				"com.sap.content.report.smart.smartreaderwritersrv",
				"Couldn't found the objectID " + m_objectID + " in the cache...");
			}
			
			try {
				if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
					String traceMessage = "Inside ObjectMapping.execPS(), searching for the OBJECT_ID: " + m_objectID;
					SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
												  "com.sap.content.report.smart.smartreaderwritersrv",
												  traceMessage);
				}
				conn = IConstants.getConnection();
									
				if(conn == null) {
					if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
						SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.ERROR,
								"com.sap.content.report.smart.smartreaderwritersrv",
								"\nexecPS(), could not get Connection, conn == null");
					}
					
					// The finally block below still runs, but with conn null it closes nothing
					// that matters.
					return 0;
				}
				conn.setAutoCommit(false);
				conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
				
				statement = conn.prepareStatement(getIsObjectIDExistQuery());
				statement.setString(1, m_objectID);
				resultSet = statement.executeQuery();
				if(resultSet != null && resultSet.next()) {
					// SELECT * returns all columns, so key and title are read by column name
					// rather than by position.
					m_objectKey = resultSet.getLong(FLD_OBJ_KEY);
					// Here we will compare the old object title with new object title, if they are different then update DB is needed...
					String tmpOldDBObjectTitle = resultSet.getString(FLD_OBJ_TITLE);
					// A null title in the database counts as unchanged and takes the else branch.
					if(tmpOldDBObjectTitle != null && !tmpOldDBObjectTitle.equals(m_objectTitle)) {
						execUpdateOperation(tmpOldDBObjectTitle);
						// Here we must refresh the cache...
						// First Init the cache configuration
						initCacheConfiguration();
						CacheContent cacheContent = new CacheContent(m_objectKey,m_objectTitle);
						// execUpdateOperation has already cached the new title on success, and
						// addToCache skips existing keys, so this put only takes effect if that
						// earlier put did not happen.
						addToCache(m_objectMappingCacheFacade,m_objectID,cacheContent);
						return m_objectKey;
					}else {
						if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
							SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
							"com.sap.content.report.smart.smartreaderwritersrv",
							"\nexecPS(), The object ID " + m_objectID + " was found, folowing is the related object key (OBJECT_KEY - PK)" + m_objectKey + " , no updates needed.");
						}
						// Init the cache factories if they are null...
						initCacheConfiguration();
						CacheContent cacheContent = new CacheContent(m_objectKey,m_objectTitle);
						addToCache(m_objectMappingCacheFacade,m_objectID,cacheContent);
						if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
							SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
							"com.sap.content.report.smart.smartreaderwritersrv",
							"\nThe following datails were updated into the cache: ObjectID = " + m_objectID + cacheContent.toString());
						}
						return m_objectKey;
					}
				}
				// if the code come to this point then the Object ID is not found in the DB
				IConstants.closeSQLConnection(conn);
				// Reached only when the SELECT found no row; the new row's key comes from
				// IConstants.uniqueKeyGenerator.
				m_objectKey = IConstants.uniqueKeyGenerator();
				if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("The following parameters were sent into DB table ").append(TBL_SMART_OBJ_MAP).append(":\n");
					buffer.append(FLD_OBJ_KEY).append(" = ").append(m_objectKey).append("\n");
					buffer.append(FLD_OBJ_ID).append(" = ").append(m_objectID).append("\n");
					buffer.append(FLD_OBJ_TYPE).append(" = ").append(m_objectType).append("\n");
					buffer.append(FLD_OBJ_TITLE).append(" = ").append(m_objectTitle).append("\n");
					
					SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
							"com.sap.content.report.smart.smartreaderwritersrv",
							buffer.toString());
				}
					
				// A fresh connection is taken for the insert because the first one was closed
				// above.
				conn = IConstants.getConnection();
									
				if(conn == null) {
					if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
						SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.ERROR,
								"com.sap.content.report.smart.smartreaderwritersrv",
								"\nexecPS(), could not get Connection, conn == null");
					}
					
					return 0;
				}
				conn.setAutoCommit(false);
				
				// Parameters are bound by the COL_ constants 1 to 4, matching the column order
				// written by getObjMapInsertStatement.
				objectMappingPS = conn.prepareStatement(getObjMapInsertStatement());
				objectMappingPS.setLong(COL_OBJ_KEY,m_objectKey);
				objectMappingPS.setString(COL_OBJ_ID,m_objectID);
				objectMappingPS.setString(COL_OBJ_TYPE,m_objectType);
				objectMappingPS.setString(COL_OBJ_TITLE,m_objectTitle);
										
				objectMappingPS.executeUpdate();
				conn.commit();
				
				// Init the cache factories if they are null...
				initCacheConfiguration();
				CacheContent cacheContent = new CacheContent(m_objectKey,m_objectTitle);
				addToCache(m_objectMappingCacheFacade,m_objectID,cacheContent);
				if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
					SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
					"com.sap.content.report.smart.smartreaderwritersrv",
					"\nThe following datails were update into the cache: OBjectID = "+ m_objectID+" " + cacheContent.toString());
				}
			}catch(SQLException sqle) {
				// SQL errors are traced, not rethrown. The method then returns 0, as without a
				// connection, and no generated key whose insert did not complete.
				if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
					SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv", sqle);
				}
				m_objectKey = 0;
				if(conn != null) {
					conn.commit();					
				}
			}finally {
				// The inner try/finally makes sure the statements and the connection are closed
				// even if this commit throws; such an exception, or one from the commit in the
				// catch above, leaves execPS as the declared SQLException.
				try {
				if(conn != null) {
					conn.commit();					
				}
				} finally {
				IConstants.closeSQLPreparedStatement(objectMappingPS);
				IConstants.closeSQLStatement(statement);
                IConstants.closeSQLResultSet(resultSet);
				IConstants.closeSQLConnection(conn);
				}
			}
		}else {
			if(tmpCacheContent != null && SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
				SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
				"com.sap.content.report.smart.smartreaderwritersrv",
				"Got the following values (m_objectKey) from the cahce: " + m_objectKey + " (Object ID = "+m_objectID+") "+tmpCacheContent.toString());
			}
		}		
		
		// Reached after a cache hit with a matching title, after a successful insert (the
		// generated key), or after a caught SQLException (0).
		return m_objectKey;
	}
	
	
	/**
	 * Rewrites the title of the row whose key is m_objectKey, so that field must be set before the
	 * call. It returns silently when no connection is available. SQL errors are traced and not
	 * thrown, and the connection is committed and closed in every case where one was obtained.
	 */
	private void execUpdateOperation(String oldObjectTile) {
		Connection conn = null;
		PreparedStatement objectMappingPS = null;
		
		if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("\nFollowing the Object mapping parameters:\n");
			buffer.append(FLD_OBJ_KEY).append(" = ").append(m_objectKey).append("\n");
			buffer.append(FLD_OBJ_ID).append(" = ").append(m_objectID).append("\n");
			buffer.append(FLD_OBJ_TYPE).append(" = ").append(m_objectType).append("\n");
			buffer.append(FLD_OBJ_TITLE).append(" = ").append(m_objectTitle).append("\n");
			buffer.append("\nExecuting update operation since the object title was changed from ").append(oldObjectTile).append(" to ").append(m_objectTitle).append("...\n");
									
			SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
			"com.sap.content.report.smart.smartreaderwritersrv",
			buffer.toString());
		}
			
	 
		conn = IConstants.getConnection();
							
		if(conn == null) {
			return;
		}
		try {		
			conn.setAutoCommit(false);
			
			objectMappingPS = conn.prepareStatement(getObjMapUpdateStatement());
			objectMappingPS.setString(1, m_objectTitle);
			objectMappingPS.executeUpdate();
			conn.commit();
			
			// Init the cache factories if they are null...
			initCacheConfiguration();
			CacheContent cacheContent = new CacheContent(m_objectKey,m_objectTitle);
			// Puts the new title in the cache only after the update is committed; execPS callers
			// rely on this, having removed the old entry first.
			addToCache(m_objectMappingCacheFacade,m_objectID,cacheContent);
			if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
				SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
				"com.sap.content.report.smart.smartreaderwritersrv",
				"The following datails were updated into the cache: OBjectID = "+ m_objectID+"\n" + cacheContent.toString());
			}
		}catch(SQLException sqle) {
			if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
				SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv", sqle);
			}
			if(conn != null) {
				try {
					conn.commit();
				}catch(SQLException sqlex) {
					if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
						SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv", sqlex);
					}
				}
			}
		}finally {
			if(conn != null) {
				try {
					conn.commit();
				}catch(SQLException sqle) {
					if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
						SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv", sqle);
					}
				}
				
			}
			IConstants.closeSQLPreparedStatement(objectMappingPS);
			IConstants.closeSQLConnection(conn);
		}
	}
	
	/**
	 * Static because it uses only constants; the four placeholders follow the order OBJ_KEY,
	 * OBJ_ID, OBJ_TYPE, OBJ_TITLE.
	 */
	private static String getObjMapInsertStatement() {
		StringBuffer insertQuery = new StringBuffer();
		insertQuery.append("INSERT INTO ").append(TBL_SMART_OBJ_MAP).append("(");
		insertQuery.append(FLD_OBJ_KEY).append(",");
		insertQuery.append(FLD_OBJ_ID).append(",");
		insertQuery.append(FLD_OBJ_TYPE).append(",");
		insertQuery.append(FLD_OBJ_TITLE).append(")");
		insertQuery.append(" VALUES (?,?,?,?)");
		
		return insertQuery.toString();
		
	}
	
	// The object title is bound as parameter 1
	private  String getObjMapUpdateStatement() {
		StringBuffer insertQuery = new StringBuffer();
		insertQuery.append("UPDATE ").append(TBL_SMART_OBJ_MAP).append(" SET ");
		insertQuery.append(FLD_OBJ_TITLE).append(" = ? ");
		// The key is written into the SQL text as a literal, so the text differs for each key, and
		// m_objectKey must be current when this is built.
		insertQuery.append("WHERE (").append(FLD_OBJ_KEY).append(" = ").append(m_objectKey).append(")");
		
		return insertQuery.toString();		
	}
	
	
	// The object ID is bound as parameter 1
	private String getIsObjectIDExistQuery() {
			return "SELECT * FROM "+TBL_SMART_OBJ_MAP + " WHERE " + FLD_OBJ_ID + " = ?";
	}
	
	/**
	 * First will retrive the cache region by its name,
	 * Second: Will retrive the cache facade from the inited cache region...
	 */
	private void initCacheConfiguration() {
		// Keyed on the region only. If getRegion returns null, both stay null, every cache helper
		// then returns at once, and the lookup is tried again on the next call. Once the region is
		// set, this block is skipped for good, even if the facade is still null.
		if(m_objectMappingCacheRegion == null) {
			if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
				SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
				"com.sap.content.report.smart.smartreaderwritersrv",
				"Initializing the m_objectMappingCacheRegion and m_objectMappingCacheFacade...");
			}
			
			// First get the cache region by its name
			m_objectMappingCacheRegion = getRegion(OBJECT_MAPPING_REGION_NAME);
			
			// Then grap the cache facaed from this region
			if(m_objectMappingCacheFacade == null && m_objectMappingCacheRegion != null)
				m_objectMappingCacheFacade = m_objectMappingCacheRegion.getCacheFacade();
	
			if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
				SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
				"com.sap.content.report.smart.smartreaderwritersrv",
				"After Initializing: m_objectMappingCacheRegion = " + m_objectMappingCacheRegion + " and m_objectMappingCacheFacade = " + m_objectMappingCacheFacade);
			}
		}
	}
	
	/**
	 * clean up the resources used by the cache...
	 */
	public static void cleanCacheResources() {
		// Remove the regions form the cache
		removeCacheRegion(m_objectMappingCacheRegion);
		// Here we relase the region...
		m_objectMappingCacheRegion = null;
			
		// Here we clear the memory used by cahce facade, i mean flush the contents...
		if(m_objectMappingCacheFacade != null) {
			// The region reference is already null at this point, so the next
			// initCacheConfiguration fetches the region again; nulling the facade here lets it
			// obtain a new facade as well.
			m_objectMappingCacheFacade.clear();
			// Here we relase the facade...
			m_objectMappingCacheFacade = null;
		}
		
		if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
			SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
			"com.sap.content.report.smart.smartreaderwritersrv",
			"The cache resources m_objectMappingCacheRegion and m_objectMappingCacheFacade were released...");
		}
	}
	
	
	// Inner class to hold object key and object value which will be stored into the cahce...
	private class CacheContent {
		
		/**
		 * Cache value stored under the object ID: the key found or generated, plus the title
		 * current at that time, which execPS compares against the caller's title.
		 */
		private long m_cachedObjectKey = 0;
		private String m_cachedObjectTitle = "NA";
		
		public CacheContent(long cachedObjectKey, String cachedObjectTitle) {
			m_cachedObjectKey = cachedObjectKey;
			m_cachedObjectTitle = cachedObjectTitle;		
		}
		
		public long getCachedObjectKey() {
			return m_cachedObjectKey;
		}
		
		public String getCachedObjectTitle() {
			return m_cachedObjectTitle;
		}
		
		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("\nm_cachedObjectKey =").append(m_cachedObjectKey);
			buffer.append("\nm_cachedObjectTitle = ").append(m_cachedObjectTitle);
			
			return buffer.toString();
		}
			
	}

}
