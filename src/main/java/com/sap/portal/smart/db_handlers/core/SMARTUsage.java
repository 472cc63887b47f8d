/*
 * Describes one row of the SMART_USAGE table: the column names, their 1-based positions, and a
 * parameterized INSERT statement whose column and placeholder order matches those positions, so a
 * value is bound to the placeholder numbered by its COL_ constant.
 */
package com.sap.portal.smart.db_handlers.core;

import com.sap.portal.smart.db_handlers.api.ISMARTUsage;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Class: SMARTUsage
 * 
 * Wrapper class around the SMART usage record 
 */
public class SMARTUsage implements ISMARTUsage {
	
	/** 
	 * timeStamp - Time stamp(long) - inner field
	 */
    public static final String FLD_TIME_STAMP  = "TIME_STAMP";
	
	/** 
	 * sDate - Date of the usage(String)
	 */	
    public static final String FLD_SDATE  = "SDATE";
	
	/** 
	 * sTime - Time of the usage(String)
	 */	    
    public static final String FLD_STIME  = "STIME";
	
	/** 
	 * nodeID - NodeID(long)
	 */	    
    public static final String FLD_NODE_ID  = "NODE_ID";
	
	/** 
	 * userKey - The user key(long)
	 */	    
    public static final String FLD_USER_KEY  = "USER_KEY";
	
	/** 
	 * ObjectKey - The object key(long)
	 */	   
    public static final String FLD_OBJ_KEY  = "OBJ_KEY";
	
	/** 
	 * responseTime - Response time(long)
	 */	  	   
    public static final String FLD_RESPONSE_TIME  = "RESPONSE_TIME";
	
	/** 
	 * ExternalLink - External link for the downloaded content(String)
	 */	   
    public static final String FLD_EXTERNAL_LINK  = "EXTERNAL_LINK";
	
	/** 
	 * SessionID - Session ID(String)
	 */	   
    public static final String FLD_SESSION_ID  = "SESSION_ID";
	
	/** 
	 * ConsumerKey - The consumer key(long)
	 */
    public static final String FLD_CONSUMER_KEY  = "CONSUMER_KEY";
    
	/**
	 * Column indexes of the SMART_USAGE table
	 */
    public static final int COL_TIME_STAMP = 1;
    /**
     * Numbering starts at 1, as JDBC parameter indexes do, and follows the column order in
     * getSMARTUsageInsertStatement, so COL_SESSION_ID = 9 refers to the ninth "?".
     */
    public static final int COL_SDATE  = 2;
    public static final int COL_STIME  = 3; 
    public static final int COL_NODE_ID  = 4;    
    public static final int COL_USER_KEY  = 5;   
    public static final int COL_OBJ_KEY  = 6;   
    public static final int COL_RESPONSE_TIME  = 7;   
    public static final int COL_EXTERNAL_LINK  = 8;   
    public static final int COL_SESSION_ID  = 9;  
    /**
     * The highest index, 10, equals the number of placeholders; adding a column needs a new FLD_
     * name, a new COL_ index and another "?" together.
     */
    public static final int COL_CONSUMER_KEY  = 10; 
    
	/**
	 * constructor 
	 */    
    public SMARTUsage(){
    }
    
    public void setTimeStemp(long timeStamp){
    }
    
    public void setSDate(String sDate){
    }
    
    public void setSTime(String sTime){
    }
    
    public void setNodeID(long nodeID){
    }
    
    public void setUserKey(long userKey){
    }
    
    public void setObjectKey(long objectKey){
    }
    
    public void setResponseTime(long responseTime){
    }
    
    public void setExternalLink(String externalLink){
    }
    
    public void setSessionID(String sessionID){
    }
    
    public void setConsumerKey(long consumerKey){
    }
    
    public long execPS()throws SQLException{
    	return 0;
    }
    
    public long execPS(Connection conn)throws SQLException{
    	return 0;
    }
    
    /**
     * Builds the text anew on each call and takes no input, so every call returns the same SQL.
     */
    public static String getSMARTUsageInsertStatement(){
		StringBuffer insertQuery = new StringBuffer();
    	// The column names here are literal strings, not the FLD_ constants, so renaming a column
    	// means changing both places.
    	insertQuery.append("INSERT INTO SMART_USAGE(TIME_STAMP,");
    	insertQuery.append("SDATE,");
    	insertQuery.append("STIME,");
    	insertQuery.append("NODE_ID,");
    	insertQuery.append("USER_KEY," );
    	insertQuery.append("OBJ_KEY,");
    	insertQuery.append("RESPONSE_TIME,");
    	insertQuery.append("EXTERNAL_LINK,");
    	insertQuery.append("SESSION_ID,");
    	insertQuery.append("CONSUMER_KEY)");
    	// There must be exactly one "?" for each of the ten listed columns, or the database
    	// rejects the statement.
    	insertQuery.append(" VALUES (?,?,?,?,?,?,?,?,?,?)");
        return insertQuery.toString();
    }
}
