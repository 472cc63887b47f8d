/*
 * Holds the eleven values of one row of table SMART_ADMIN_ACTION, filled through setters that
 * store their argument without checks, with 0 or "NA" as defaults. Both execPS variants return 0
 * without touching the database. getSMARTAdminActionInsertStatement builds the INSERT text whose
 * placeholders line up with the public COL_ indexes, so a caller can bind each field by name.
 */
package com.sap.portal.smart.db_handlers.core;

import com.sap.portal.smart.db_handlers.api.ISMARTAdminAction;

import java.sql.Connection;
import java.sql.SQLException;

public class SMARTAdminAction implements ISMARTAdminAction {
	
	private long m_timeStamp = 0;
	private String m_sDate = "NA";
	private String m_sTime = "NA";
	private long m_nodeID = 0;
	private long m_userKey = 0;
	private int m_actPerformedKey = 0;
	private long m_objectKey = 0;
	private long m_objectEffectedKey = 0;
	private String m_propertyName = "NA";
	private String m_oldValue = "NA";
	private String m_newValue = "NA";
	
	/**
	 * Public column names, used by getSMARTAdminActionInsertStatement to write the column list.
	 */
	public static final String FLD_TIME_STAMP = "TIME_STAMP";
	public static final String FLD_SDATE = "SDATE";
	public static final String FLD_STIME = "STIME";
	public static final String FLD_NODE_ID = "NODE_ID";
	public static final String FLD_USER_KEY = "USER_KEY";
	public static final String FLD_ACT_PERFORMED_KEY = "ACT_PERFORMED_KEY";
	public static final String FLD_OBJ_KEY = "OBJ_KEY";
	public static final String FLD_OBJ_EFFECTED_KEY = "OBJ_EFFECTED_KEY";
	public static final String FLD_PROPERTY_NAME = "PROPERTY_NAME";
	public static final String FLD_OLD_VALUE = "OLD_VALUE";
	public static final String FLD_NEW_VALUE = "NEW_VALUE";
	
	/**
	 * One-based placeholder positions in the INSERT text: COL_OBJ_KEY is 7 because OBJ_KEY is the
	 * seventh column listed, so changing the column order means renumbering these.
	 */
	public static final int COL_TIME_STAMP = 1;
	public static final int COL_SDATE = 2;
	public static final int COL_STIME = 3;
	public static final int COL_NODE_ID = 4;
	public static final int COL_USER_KEY = 5;
	public static final int COL_ACT_PERFORMED_KEY = 6;
	public static final int COL_OBJ_KEY = 7;
	public static final int COL_OBJ_EFFECTED_KEY = 8;
	public static final int COL_PROPERTY_NAME = 9;
	public static final int COL_OLD_VALUE = 10;
	public static final int COL_NEW_VALUE = 11;
	
	public SMARTAdminAction(){}
	
	public void setTimeStemp(long aTimeStamp) {
		m_timeStamp = aTimeStamp;
      
	}
	
	public void setSDate(String aSDate) {
		m_sDate = aSDate;
        
	}
	
	public void setSTime(String aSTime) {
		m_sTime = aSTime;
        
	}

	public void setNodeID(long aNodeID) {
        m_nodeID = aNodeID;
	}

	public void setUserKey(long aUserKey) {
		m_userKey = aUserKey;        
	}

	public void setActPerformedKey(int aActPerformedKey) {
		m_actPerformedKey = aActPerformedKey;
   
	}

	public void setObjectKey(long aObjectKey) {
		m_objectKey = aObjectKey;
        
	}

	public void setObjectEffectedKey(long aObjectEffectedKey) {
		m_objectEffectedKey = aObjectEffectedKey;
        
	}

	public void setPropertyName(String aPropertyName) {
		m_propertyName = aPropertyName;
        
	}

	public void setOldValue(String aOldValue) {
		m_oldValue = aOldValue;
        
	}

	public void setNewValue(String aNewValue) {
		m_newValue = aNewValue;

	}
	
	public long execPS() throws SQLException {
		return 0;
	}
	
	public long execPS(Connection conn) throws SQLException {
		return 0;
	}
	
	/**
	 * Static and built only from constants, so it returns the same text on every call and needs no
	 * instance. It has eleven columns and eleven "?" placeholders, in the order of the FLD_
	 * constants.
	 */
	public static String getSMARTAdminActionInsertStatement() {
		StringBuffer insertQuery = new StringBuffer();
		insertQuery.append("INSERT INTO ").append("SMART_ADMIN_ACTION(");
		insertQuery.append(FLD_TIME_STAMP).append(",");
		insertQuery.append(FLD_SDATE).append(",");
		insertQuery.append(FLD_STIME).append(",");
		insertQuery.append(FLD_NODE_ID).append(",");
		insertQuery.append(FLD_USER_KEY).append(",");
		insertQuery.append(FLD_ACT_PERFORMED_KEY).append(",");
		insertQuery.append(FLD_OBJ_KEY).append(",");
		insertQuery.append(FLD_OBJ_EFFECTED_KEY).append(",");
		insertQuery.append(FLD_PROPERTY_NAME).append(",");
		insertQuery.append(FLD_OLD_VALUE).append(",");
		insertQuery.append(FLD_NEW_VALUE).append(")");
		insertQuery.append(" VALUES (?,?,?,?,?,?,?,?,?,?,?)");
		
		return insertQuery.toString();
		
	}

}
