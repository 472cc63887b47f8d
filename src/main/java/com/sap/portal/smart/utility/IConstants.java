package com.sap.portal.smart.utility;

import com.sap.engine.services.adminadapter.interfaces.ConvenienceEngineAdministrator;
import com.sap.engine.services.adminadapter.interfaces.RemoteAdminInterface;
import com.sap.portal.smart.IAdminActionsNotification;
import com.sap.portal.smart.IUsageNotification;
import com.sap.portal.smart.utility.SMARTLogger.SMARTTraceLevel;
import com.sap.sql.connect.OpenSQLDataSource;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class contains all the Constants used in SMART
 *
 */

public class IConstants {
    /**
     * Sub-location string passed with the traces written by uniqueKeyGenerator, getNodeID and the
     * null-connection case of getConnection.
     */
    public static final String LOC_SMART_READER_WRITER_Srv = "com.sap.content.report.smart.smartreaderwritersrv";    
    /**
     * Constants for config file parameter names & parameter list
     */
    public static final String ADMIN_ACTIONS_WRITING_TIME_INTERVAL     = "Admin_Actions_Writing_Time_Interval";
    public static final String UASAGE_WRITING_TIME_INTERVAL            = "Usage_Writing_Time_Interval";
    public static final String MONITOR_ADMIN_ACTIONS                   = "Monitor_Admin_Actions";
    public static final String MONITOR_USAGE_ACTIONS                   = "Monitor_Usage_Actions";

    
    /**
     * Constants for database table
     */
    public static final String TBL_SMART_ADMIN_ACTION                 = "SMART_ADMIN_ACTION";    
    /**
     * Column names of SMART_ADMIN_ACTION. Several match columns of SMART_USAGE below, so only the
     * table constant tells the two apart.
     */
    public static final String FLDAA_TIME_STAMP                    = "TIME_STAMP";
    public static final String FLDAA_NODE_ID                       = "NODE_ID";    
    public static final String FLDAA_USER_NAME                     = "USER_NAME";
    public static final String FLDAA_ACT_PERFORMED_ID              = "ACT_PERFORMED_ID";
    
    public static final String FLDAA_OBJ_ID                        = "OBJ_ID";
    public static final String FLDAA_OBJ_TITLE                     = "OBJ_TITLE";
    public static final String FLDAA_OBJ_TYPE                      = "OBJ_TYPE";
    
    public static final String FLDAA_OBJ_EFFECTED_ID               = "OBJ_EFFECTED_ID";
    public static final String FLDAA_OBJ_EFFECTED_TITLE            = "OBJ_EFFECTED_TITLE";
    public static final String FLDAA_OBJ_EFFECTED_TYPE             = "OBJ_EFFECTED_TYPE";
    
    public static final String FLDAA_PROPERTY_NAME                 = "PROPERTY_NAME";    
    public static final String FLDAA_OLD_VALUE                     = "OLD_VALUE";
    public static final String FLDAA_NEW_VALUE                     = "NEW_VALUE";
    
    public static final String TBL_SMART_USAGE                  = "SMART_USAGE";
    /**
     * Column names of SMART_USAGE. Among the constants here, only this table has an ID column.
     */
    public static final String FLDU_ID                       = "ID";    
    public static final String FLDU_TIME_STAMP                    = "TIME_STAMP";
    public static final String FLDU_NODE_ID                       = "NODE_ID";    
    public static final String FLDU_USER_NAME                     = "USER_NAME";
    public static final String FLDU_USER_TYPE                     = "USER_TYPE";    
    
    public static final String FLDU_OBJ_ID                        = "OBJ_ID";
    public static final String FLDU_OBJ_TITLE                     = "OBJ_TITLE";
    public static final String FLDU_OBJ_TYPE                      = "OBJ_TYPE";
    public static final String FLDU_RESPONSE_TIME                 = "RESPONSE_TIME";
    public static final String FLDU_CONSUMER_NAME                 = "CONSUMER_NAME";
    
    /**
     * JNDI names; they must match the names the JMS resources are bound under.
     */
    public static final String SMART_QUEUE_CONNECTION_FACTORY  = "jmsfactory/default/SMARTQueueConnectionFactory";
    public static final String SMART_QUEUE                     = "jmsqueues/default/SMARTQueue";
        
    //notification types
    public static final String NOTIFICATION_TYPE_USAGE         = IUsageNotification.class.getName();
    /**
     * Fully qualified interface names, so moving or renaming either interface changes these
     * values.
     */
    public static final String NOTIFICATION_TYPE_ADMIN         = IAdminActionsNotification.class.getName();    
    
    //formatting object
    public static final String DATE_FILTER = "yyyyMMdd";
    /**
     * In SimpleDateFormat, HH is the 24-hour clock, so 14:05:09 formats as 140509 and 02:05:09
     * as 020509.
     */
    public static final String TIME_FILTER = "HHmmss";
    
    //BI field size limit
    public static final int    BI_FIELD_SIZE_LIMIT = 60;
    public static final int    BI_FIELD_SIZE_TRANCTED = 56;
    
	/**
	 * Open SQL data source will hold a reference to the source, so that 
	 * connection can be requested through it. This object can be instantiated by 
	 * using the default initializer and should be used only as a factory 
	 * for connection objects.<br>
	 */
	public static volatile OpenSQLDataSource m_osDataSource = null;
	
	/**
	 * This method converts the time in MS to formatted string as per the filters
	 */
	public static String convertTimeInMsToFormattedStr(long longTimeInMls, String filter){
        Date date = new Date(longTimeInMls);        
        // A new SimpleDateFormat per call means no instance is shared between threads, which
        // SimpleDateFormat does not tolerate. The result uses the JVM default time zone.
        SimpleDateFormat formatterDate = new SimpleDateFormat(filter);
        return formatterDate.format(date);		
	}

	
	/**
	 * The node IDs that uniqueKeyGenerator tells apart, the last six digits of an ID.
	 */
	private static final long NODE_KEY_RANGE = 1000000L;

	/**
	 * Method to get Unique Key for each entry in Database
	 * @return long - the unique number
	 */
	public static long uniqueKeyGenerator(){        
		// The key is the current millisecond times NODE_KEY_RANGE plus the node ID, so nodes whose
		// IDs end differently never make the same key. At 1000 ms on node 5 the key is 1000000005.
		int nodeID=0; 
		Long uniqueKey = 0L;
		
		// getNodeID returns 0 when its lookup fails, and the key then has no node part.
		nodeID = IConstants.getNodeID();
        
		try
        {                   	
            synchronized (uniqueKey){
            	// Sleeping one millisecond before reading the clock keeps two calls in a row on
            	// the same thread from reading the same millisecond.
            	Thread.sleep(1);
            	uniqueKey = Long.valueOf(System.currentTimeMillis()*NODE_KEY_RANGE+nodeID%NODE_KEY_RANGE);

            }//end sync
        }
        catch (InterruptedException ie){
      	  	// If the sleep is interrupted, the interrupt flag is restored and the key is still
      	  	// taken from the clock.
      	  	Thread.currentThread().interrupt();
      	  	uniqueKey = Long.valueOf(System.currentTimeMillis()*NODE_KEY_RANGE+nodeID%NODE_KEY_RANGE);
      	  	if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR)){
       	  		SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,LOC_SMART_READER_WRITER_Srv, ie );
       	  	}              	
        }             
                   
        return uniqueKey.longValue();
	
	 }
	/**
	 * Method which gets the connection to DB 
	 * @return The connection object 
	 */
	public static Connection getConnection(){
	    
	   Connection conn = null;
       try{       		       		
       		
       		// The data source is built on the first call and reused after that. Every call still
       		// asks it for a connection, which the caller must close with closeSQLConnection.
       		if(m_osDataSource == null){
	       		//obtain DB connection   
	       		Properties prop = System.getProperties();          
	       		String sid = prop.getProperty("SAPSYSTEMNAME");
	       		// The pool name comes from the SAPSYSTEMNAME system property, so system ABC gives
	       		// jdbc/pool/ABC.
	       		String dataSourceName = "jdbc/pool/"+ sid;
	       		OpenSQLDataSource dataSource = OpenSQLDataSource.newInstance();
	       		dataSource.setDataSourceName(dataSourceName);
	       		m_osDataSource  = dataSource;
				// retrieve the connection
				conn = m_osDataSource.getConnection();		
				// A null connection is only traced. The null is still returned, so callers must
				// check for it.
				if (conn == null) {
				  if (SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG)) {
				    SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,
				       LOC_SMART_READER_WRITER_Srv, "\n" + "Failed while trying to get DB Connection " );
				  }
				}
	       		//get the connection
	       		return conn;                  
       		}
       		else{
				// retrieve the connection
				conn = m_osDataSource.getConnection();			
				if (conn == null) {
				  if (SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG)) {
				    SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,
				       LOC_SMART_READER_WRITER_Srv, "\n" + "Failed while trying to get DB Connection " );
				  }
				}	       		
	       		//get the connection
	       		return conn;                  				
       		}//end if data source created
               		            
       }
       catch (SQLException sqle) {
           if (SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR)) {
             SMARTLogger.getLogger().traceThrowableT(SMARTTraceLevel.ERROR,
                    "getConnection()", sqle);
           }
           // On SQLException the caller also gets null, not an exception.
           return null;
       }     
	}//end func
	
	   /**
	    * Closes the given connection, tracing any error
	    */
	   public static void closeSQLConnection(Connection conn){
		   // Null is ignored and a close failure is only traced, never thrown. This can therefore
		   // be called from a finally block without replacing an exception already in flight.
		   if(conn != null)
		   {
		       try{		   			
		    	   	conn.close();
		    	   	conn = null;
		       	}
		       catch (SQLException sqle) {
		           if (SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR)) {
		             SMARTLogger.getLogger().traceThrowableT(SMARTTraceLevel.ERROR,
		                    "closeDBConnection()", sqle);
		           }		           
		       }	   
		   }
	   }
	   
	   /**
	    * Like closeSQLConnection, this method and the two below ignore null and only trace a close
	    * failure.
	    */
	   public static void closeSQLStatement(Statement statement){
		   if(statement != null)
		   {
		       try{
		    	   statement.close();
		    	   statement = null;
		       }
		       catch (SQLException sqle) {
		           if (SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR)) {
		             SMARTLogger.getLogger().traceThrowableT(SMARTTraceLevel.ERROR,
		                    "closeSQLStatement()", sqle);
		           }
		       }
		   }
	   }
		
	   public static void closeSQLResultSet(ResultSet resultSet){
		   if(resultSet != null)
		   {        
		       try{
		    	   resultSet.close();
		    	   resultSet = null;
		       }
		       catch (SQLException sqle) {
		           if (SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR)) {
		             SMARTLogger.getLogger().traceThrowableT(SMARTTraceLevel.ERROR,
		                    "closeSQLResultSet()", sqle);
		           }
		       }	   
		   }   	   
	   }

	   public static void closeSQLPreparedStatement(PreparedStatement preparedStatement){
		   if(preparedStatement != null)
		   {
		       try{
		    	   preparedStatement.close();
		    	   preparedStatement = null;
		       }
		       catch (SQLException sqle) {
		           if (SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR)) {
		             SMARTLogger.getLogger().traceThrowableT(SMARTTraceLevel.ERROR,
		                    "closeSQLPreparedStatement()", sqle);
		           }
		       }	   
		   }   
	   }

	
	/**
	 * This function returns the nodeID for that node
	 */
	public static int getNodeID(){
        // Asks the engine's admin adapter, found under the JNDI name adminadapter, for this
        // cluster node's ID.
        InitialContext ctx = null;
        try{
	     	ctx = new InitialContext();      						
	     	RemoteAdminInterface remoteAdminInterface=(RemoteAdminInterface) ctx.lookup("adminadapter");                	     	      	
	     	
	     	ConvenienceEngineAdministrator cea=remoteAdminInterface.getConvenienceEngineAdministrator();
	     	return cea.getProviderClusterNodeID();	     	
			
		}catch(RemoteException re){
			if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR)){
				SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,LOC_SMART_READER_WRITER_Srv, re );
			}			
		}catch(NamingException ne){
			if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR)){
				SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,LOC_SMART_READER_WRITER_Srv, ne );
			}			
		}finally{
			if(ctx != null){
				try{
					ctx.close();
				}catch(NamingException ne){
					if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR)){
						SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR,LOC_SMART_READER_WRITER_Srv, ne );
					}
				}
			}
		}
		// Returned after a failed lookup or remote call.
		return 0;
    }	   
	
	 
	
}//end class
