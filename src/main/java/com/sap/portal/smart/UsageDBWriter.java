package com.sap.portal.smart;

import com.sap.portal.smart.db_handlers.api.IConsumerMapping;
import com.sap.portal.smart.db_handlers.api.IObjectMapping;
import com.sap.portal.smart.db_handlers.core.ConsumerMapping;
import com.sap.portal.smart.db_handlers.core.ObjectMapping;
import com.sap.portal.smart.db_handlers.core.SMARTUsage;
import com.sap.portal.smart.utility.IConstants;
import com.sap.portal.smart.utility.SMARTLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * This class takes care of building the SQL insert statement for the SMART_USAGE table
 * and takes care of the population of this table.
 */

class UsageDBWriter extends DBWriter
{
    /**
     * when writing in batches this is the maximum number of usage notifications we save to the table 
     * before executing a commit
     */
    private final static int m_MAX_NOTIFICATIONS_COUNTER_BEFORE_COMMIT = 500;
    
    /**
     * This method is called to write the usage notification list to the db.
     * All data is inserted with one command using a prepared statement.
     * 
     * @param usageBuffer
     *                       A list of all the usage data that has been collected.
     */    
    public void processNotifications(List usageBuffer)
    {
        //counts the number of usage notifications handeled
        int counter = 0;        
        int nodeID = 0;
        long objectKey = 0;
        long userKey = 0;
        long consumerKey = 0;         
        
		String sDate = null;
        String sTime = null;        
        
        Connection conn = null;
        PreparedStatement smartUsagePS = null;
        Iterator usageIterator = null;
        IUsageNotification usageNotification = null;
        
        try{
        	//get a database connection
        	conn = IConstants.getConnection();
        	// Autocommit is off so rows are committed only in chunks. A list of 1203 notifications
        	// is committed as 500, 500, then 203.
        	conn.setAutoCommit(false);
        	//set the transaction level to read committed - avoids lock on the tables
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            
            //create the SQL insert prepare statement
            smartUsagePS = conn.prepareStatement(SMARTUsage.getSMARTUsageInsertStatement());
            //loop on all usage notifications
            usageIterator = usageBuffer.iterator();
            // An empty list never executes a batch or commits; the finally block still closes the
            // statement and the connection.
            while (usageIterator.hasNext()){
            	//get the next usage notification
            	usageNotification = (IUsageNotification)usageIterator.next();                      	
                //get time stamp
            	long timeStamp = usageNotification.getTimeStamp();            	
				// SDATE and STIME come from the same timeStamp as parameter 1, so the three
				// columns of one row describe the same instant.
				sDate = IConstants.convertTimeInMsToFormattedStr(timeStamp, "yyyyMMdd") ;            	
				sTime = IConstants.convertTimeInMsToFormattedStr(timeStamp, "HHmmss") ;
				//prepend a dot (.) to the beginning of the object id which doesn't have one. plus remove trailing space
				usageNotification.setObjectID(normalizeObjectID(usageNotification.getObjectType(),usageNotification.getObjectID()));
            	//get the nodeId
                nodeID = usageNotification.getNodeID();          
                //if client does not set the node id externally set it by default
                if (nodeID == 0)
                	nodeID = IConstants.getNodeID();                
                //insert object data into the mapping table(SMART_OBJECT_MAPPING)
                objectKey = handleObjectMappingTable(usageNotification);
            	//insert usage user data into the mapping table(SMART_USER_MAPPING)                
                userKey = handleUserMappingTable(usageNotification);
                //insert usage consumer data into the mapping table(SMART_CONSUMER_MAPPING)
                consumerKey = handleConsumerMappingTable(usageNotification);

                //unlike the prepared statement for other tables, here the prepared statement stays open between cycles, and is closed after the connection
                //is closed. if the connection is closed by the driver we want to keep on working so this is ment to make sure we don't stop working and a new
                //connection is obtained.
                Connection checkedConn = checkConnection(conn);
                if (checkedConn != null && checkedConn != conn)
                {
                	IConstants.closeSQLPreparedStatement(smartUsagePS);
                	smartUsagePS = checkedConn.prepareStatement(SMARTUsage.getSMARTUsageInsertStatement());
                	counter = 0;
                }
                conn = checkedConn;

                //for debug purposes only - print parameters to trace file
                if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG))
                {
                	// Receives the already resolved keys and node ID, so the trace shows exactly
                	// the values bound below.
                	printToTrace(sDate,sTime,timeStamp,nodeID,userKey,objectKey,usageNotification.getResponseTime(),usageNotification.getExternalLink(),usageNotification.getSessionID(),consumerKey);
                }
                
		        //sets the parameters of the prepared statement.
                smartUsagePS.setLong(SMARTUsage.COL_TIME_STAMP,timeStamp); 
                // Parameter indexes must follow the column order of
                // SMARTUsage.getSMARTUsageInsertStatement(). Swapping two setLong calls still
                // compiles and silently puts values in the wrong columns.
                smartUsagePS.setString(SMARTUsage.COL_SDATE,sDate);
                smartUsagePS.setString(SMARTUsage.COL_STIME,sTime);
                smartUsagePS.setLong(SMARTUsage.COL_NODE_ID,nodeID);
                smartUsagePS.setLong(SMARTUsage.COL_USER_KEY,userKey);
                smartUsagePS.setLong(SMARTUsage.COL_OBJ_KEY,objectKey);
                smartUsagePS.setLong(SMARTUsage.COL_RESPONSE_TIME,usageNotification.getResponseTime());
                smartUsagePS.setString(SMARTUsage.COL_EXTERNAL_LINK,usageNotification.getExternalLink());
                smartUsagePS.setString(SMARTUsage.COL_SESSION_ID,usageNotification.getSessionID());                
                smartUsagePS.setLong(SMARTUsage.COL_CONSUMER_KEY,consumerKey);                
                //adds the set of parameters to a batch to be used by the prepared statement.
		        smartUsagePS.addBatch();
		        //increases the counter of usage notifications handeled by one.
		        counter++;
		        //if the counter equals the constant limit
                if (counter >= m_MAX_NOTIFICATIONS_COUNTER_BEFORE_COMMIT)
		        {   //if the connection is not null, execute the batch and do a commit.
                	// checkConnection returns null when it cannot reopen a connection. The rows
                	// then stay in the statement's batch, but the counter is still reset.
                	if (conn != null)
			        {
                		smartUsagePS.executeBatch();            			
		    			conn.commit();                		
			        }
                	//set counter to zero
                	counter = 0;
		        }
            }
         
            //counter is not zero
            if (counter != 0)
            {  	//if the connection is not null, execute the batch and do a commit.
            	// Flushes the remainder below 500. In the 1203 example, 203 rows are executed and
            	// committed here.
            	if (conn != null)
	 		    {   
	            	smartUsagePS.executeBatch();           		
	    			conn.commit();                	
	 		    }	 		    
	 		    //set counter to zero
            	counter = 0;
            }  	
        }
        catch(SQLException sqle)
        {
            //for error purposes only - print the exception to trace file
            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)){
                // The exception is only traced and never rethrown, so callers cannot tell that
                // part of the list was not stored.
                SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv",sqle);
            }

            //do a try catch block in case the commit action would throw an error.
            if (conn != null && smartUsagePS != null){
                try
                {
                	// Tries once more to execute what is pending and commit. Chunks committed
                	// earlier in the loop stay committed whatever happens here.
                	smartUsagePS.executeBatch();
        			conn.commit();            		
                }
                catch(SQLException sqlex)
                {
                	//for error purposes only - print the exception to trace file
                    if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)){
                        // A failure of this second attempt is also only traced.
                        SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv",sqlex);
                    }
                }
            }
        }//enf of try catch block
        //finally closes the connection
        finally
        {
    		// The statement is closed before the connection it was prepared on. This runs on
    		// success, on failure and for an empty list.
    		IConstants.closeSQLPreparedStatement(smartUsagePS);
    		IConstants.closeSQLConnection(conn);        		
        }//end of finally statement
    }//end of processNotifications method
    
    
    /**
     * Handles the population of row to mapping table. 
     * @param adminNotification the notification containing the data
     * @return the value of the seq column of this row.
     */
	private long handleObjectMappingTable(INotification adminNotification) throws SQLException
	{
		// Each notification triggers its own execPS, so the mapping keys exist before the usage
		// row that refers to them is batched.
		IObjectMapping objectMapping = new ObjectMapping();
		objectMapping.setObjectID(adminNotification.getObjectID());
		objectMapping.setObjectTitle(adminNotification.getObjectTitle());
		objectMapping.setObjectType(adminNotification.getObjectType());
		return objectMapping.execPS();		
	}
	
	/**
	 * Handles the population of row to mapping table. 
	 * @param usageNotification the notification containing the data
	 * @return the value of the seq column of this row.
	 */
	private long handleConsumerMappingTable(IUsageNotification usageNotification) throws SQLException
	{
		String consumerID = null;		
		IConsumerMapping consumerMapping = new ConsumerMapping();
		consumerID = usageNotification.getConsumerID();
		// A null consumer ID, an empty one, or "NA" in any letter case is stored as "0". All of
		// them therefore resolve to the key of consumer "0".
		if (consumerID == null || consumerID.equalsIgnoreCase("") || consumerID.equalsIgnoreCase("NA"))
			consumerMapping.setConsumerID("0");
		else
			consumerMapping.setConsumerID(consumerID);
					
		return consumerMapping.execPS();		

	}
	    
    /**
     * This method makes sure the connection is up and running. if the connection was closed it creates a new connection.
     * @param conn the connection i'm checking
     * @return the valid connection object.
     */
    private Connection checkConnection(Connection conn)
    {
        try
        {
        	//if the connection is still opened skip this
            if((conn == null) || (conn.isClosed()))
            {
                // A reopened connection gets the same settings as the first one: no autocommit and
                // read committed. This keeps the commit-every-500 rule in force.
                conn = null;
            	// If this throws, conn stays null and null is returned. The caller's null checks
            	// then skip executeBatch and commit.
            	conn = IConstants.getConnection();                                
            	conn.setAutoCommit(false);                
                //set the transaction level to read committed - avoids lock on the tables
                conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            }
        }
        catch(SQLException sqlex)
        {
        	//for error purposes only - print the exception to trace file
            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)){
                SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,"com.sap.content.report.smart.smartreaderwritersrv",sqlex);
            }
        }
        // An open connection is returned as the same object it was given.
        return conn;
    }
        
    
    /**
     * This method is called when debug tracing is on.
	 * Prints to the trace file the data that is sent to the SQL command
     * */
	private void printToTrace(String sDate,String sTime,long timeStamp,long nodeID,long userKey,long objKey,long responseTime,String externalLink,
	                          String sessionID, long consumerKey)
	{
		// Only called when DEBUG tracing is enabled, so this string building costs nothing
		// otherwise.
		StringBuffer buffer = new StringBuffer();
		buffer.append("The following parameters were sent into DB table SMART_USAGE:\n");
		buffer.append("TIME_STAMP = " + timeStamp + "\n");
		buffer.append("SDATE = " + sDate + "\n");
		buffer.append("STIME = " + sTime + "\n");
		buffer.append("NODE_ID = " + nodeID + "\n");
		buffer.append("USER_KEY = " + userKey + "\n");
		buffer.append("OBJ_KEY = " + objKey + "\n");
		buffer.append("RESPONSE_TIME = " + responseTime + "\n");
		buffer.append("EXTERNAL_LINK = " + externalLink + "\n");
		buffer.append("SESSION_ID = " + sessionID + "\n");
		buffer.append("CONSUMER_KEY = " + consumerKey + "\n");
		// Written at DEBUG level with one "COLUMN = value" line per bound parameter.
		SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv",buffer.toString());
	}
	
}//end of UsageDBWriter class
