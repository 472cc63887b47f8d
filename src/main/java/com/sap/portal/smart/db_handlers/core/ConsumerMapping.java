package com.sap.portal.smart.db_handlers.core;

import com.sap.portal.smart.db_handlers.api.IConsumerMapping;
import com.sap.portal.smart.utility.IConstants;
import com.sap.portal.smart.utility.SMARTLogger;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 
 * This class provides mapping between IDs and strings of the consumers IDs 
 *  
 * This class provides the following services:
 *
 * 	1. Check if consumer ID already exists in the DB.
 *  2. Search for a specific consumer ID and return its consumer key.
 *  3. If the ID wasn't found then the sent ID needs to be inserted 
 *     into the SMART DB (new ID).
 * 
 */
public class ConsumerMapping extends MappingHandler implements IConsumerMapping {
    
    private long m_consumerKey = 0;
    private String m_consumerID = "NA";
    private static final String  FLD_CONSUMER_KEY = "CONSUMER_KEY";
    private static final String  FLD_CONSUMER_ID = "CONSUMER_ID";
    private static final int COL_CONSUMER_KEY = 1;
    private static final int COL_CONSUMER_ID = 2;
    /**
     * IDs longer than this are cut to the first 1020 characters plus "...", e.g. a 2000-character
     * ID is stored as 1023 characters. Two long IDs sharing those 1020 characters map to the same
     * row and key.
     */
    private static final int SIZE_OF_COL_CONSUMER_ID = 1024;
    private static final String CONSUMER_MAPPING_REGION_NAME = "com.sap.portal.smart.db_handlers.core.ConsumerMappingRegion";
    /**
     * Static, so all instances share one region and facade. Both are filled lazily by
     * initCacheConfiguration and reset by cleanCacheResources.
     */
    private static CacheRegion m_consumerMappingCacheRegion = null;
    private static CacheFacade m_consumerMappingCacheFacade = null;
    
    
    /***
     * Default consturctor
     */
    public ConsumerMapping(){
        
        //intialize the cahce parameters.
        this.initCacheConfiguration();
    }
    
    /**
     * The set method for the consumer ID
     *  
     * @param consumerID - the ID of the specific consumer
     */
    public void setConsumerID(String consumerID) {
        // A null ID is ignored, leaving the previous ID or the default "NA" in place.
        if (consumerID == null) {
            return;
        }else if (consumerID.length() <= SIZE_OF_COL_CONSUMER_ID) {
        //The consumer Id does not exceed the max length of the db column.
            this.m_consumerID = consumerID;
        } else {
            //Take a sub string from the sent string.
            //In case the string exceeds the DB column size.
            //we use the size of the DB column minus 4 
            //in order to add "..."
            this.m_consumerID = consumerID.substring(0,(SIZE_OF_COL_CONSUMER_ID - 4)) + "...";
        }
    }
    
    /**
     * Returns the consumer key for the current consumer ID. It comes from the cache, else from
     * SMART_CONSUMER_MAP, else it is a newly generated key inserted with that ID. The default ID
     * "NA" is looked up and stored like any other.
     */
    public long execPS() 
            throws SQLException {
        //Defining DB objects
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        PreparedStatement consumerMappingPS = null;
        
        //Cache Code - Start
        this.initCacheConfiguration();
        Long tmpLongConsumerKey = 0L;
        try{
            // The cache is keyed by the consumer ID string and holds the consumer key as a Long. A
            // value of another type is traced and leaves tmpLongConsumerKey at 0, which counts as
            // a miss.
            tmpLongConsumerKey = (Long)this.getFromCahce(m_consumerMappingCacheFacade, m_consumerID);
        }catch(ClassCastException cce){
            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
                SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, 
                "com.sap.content.report.smart.smartreaderwritersrv" ,cce);
            }
        }
        // A null or zero cached key counts as a miss. Keys are cached only after being read from
        // or written to the DB.
        if(tmpLongConsumerKey != null && tmpLongConsumerKey.longValue() != 0){
            this.m_consumerKey = tmpLongConsumerKey;
            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
                SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG, 
                "com.sap.content.report.smart.smartreaderwritersrv", "Got the following value (m_consumerKey) from the cahce: " + 
                this.m_consumerKey + " (Consumer ID = " + this.m_consumerID+")");
            }   
            return this.m_consumerKey;
        }
        if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
           SMARTLogger.getLogger().trace(
            SMARTLogger.SMARTTraceLevel.DEBUG,
            "com.sap.content.report.smart.smartreaderwritersrv",
            "Couldn't found the consumerID "+m_consumerID+" in the cache...");
        }   
        //Cache Code - End
        

        try {
            //Search CONSUMER_ID in the DB table 
            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
                String traceMessage = "Inside consumerMapping.execPS(), searching for the CONSUMER_ID: " 
                    + this.m_consumerID ;
                SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG, "com.sap.content.report.smart.smartreaderwritersrv", traceMessage);
            }
            conn = IConstants.getConnection();
            if (conn == null) {
                if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
                    SMARTLogger.getLogger().trace(
                        SMARTLogger.SMARTTraceLevel.ERROR,
                        "com.sap.content.report.smart.smartreaderwritersrv",
                        "\nexecPS(), could not get Connection, conn == null");
                }
                // Without a connection nothing is looked up, inserted or cached, and 0 is
                // returned.
                return 0;
            }
            
            //Create the statement and the result set for retrieving the consumer
            conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED);
            conn.setAutoCommit(false);
            conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED);
            statement = conn.prepareStatement(this.getIsConsumerIDExistQuery());
            // The consumer ID is bound as a parameter, so its characters never become part of the
            // SQL text.
            statement.setString(1, this.m_consumerID);
            resultSet = statement.executeQuery();
            
            if(resultSet != null && resultSet.next()){
                //The ConsumerID exists in DB - no updates needed.
                this.m_consumerKey = resultSet.getLong(1);
                
                if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
                    SMARTLogger.getLogger().trace(
                    SMARTLogger.SMARTTraceLevel.DEBUG,
                    "com.sap.content.report.smart.smartreaderwritersrv",
                    "\nexecPS(), The consumer ID " + m_consumerID +
                    " was found, folowing is the related consumer key (CONSUMER_KEY - PK)" +
                    this.m_consumerKey + " , no updates needed.");
                }
                //Cache Code - Start
                //Update the data into the cache.
                this.initCacheConfiguration();
                // Same shape as read at the top of execPS: the consumer ID as key and the consumer
                // key boxed as a Long.
                this.addToCache(m_consumerMappingCacheFacade,this.m_consumerID,this.m_consumerKey);
                if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
                    SMARTLogger.getLogger().trace(
                    SMARTLogger.SMARTTraceLevel.DEBUG,
                    "com.sap.content.report.smart.smartreaderwritersrv",
                    "The following datails were update into the cache: ConsumerID = " + 
                    this.m_consumerID + " consumerKey = " + this.m_consumerKey); 
                }
                //Cache Code - End
                return this.m_consumerKey;
            }else{
                
                //Generate the unique ConsumerKey for the DB
                this.m_consumerKey = IConstants.uniqueKeyGenerator();
                
                if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("The following parameters were sent into DB table SMART_CONSUMER_MAP:\n");
                    buffer.append("CONSUMER_KEY  = " + this.m_consumerKey +"\n");
                    buffer.append("CONSUMER_ID   = " + this.m_consumerID +"\n");
                    SMARTLogger.getLogger().trace(
                    SMARTLogger.SMARTTraceLevel.DEBUG,
                    "com.sap.content.report.smart.smartreaderwritersrv",
                    buffer.toString());
                }
                
                //If not found: insert the new ConsumerID into the DB. 
                //Committing is done after the insert.
                conn.setAutoCommit(false);
                
                //Insert the data into the DB
                consumerMappingPS = conn.prepareStatement(this.getConsumerMapInsertStatement());
                // m_consumerKey was just generated and is the value written here. COL_CONSUMER_KEY
                // (1) and COL_CONSUMER_ID (2) must follow the column order in
                // getConsumerMapInsertStatement.
                consumerMappingPS.setLong(COL_CONSUMER_KEY,this.m_consumerKey);
                consumerMappingPS.setString(COL_CONSUMER_ID,this.m_consumerID);
                consumerMappingPS.executeUpdate();
                // Committing before addToCache means a consumer key reaches the cache only after
                // its insert returned without an exception.
                conn.commit();
                
                //Cache Code - Start
                //If the data was successfully inserted then add it to the cache.
                this.initCacheConfiguration();
                this.addToCache(m_consumerMappingCacheFacade,this.m_consumerID,this.m_consumerKey);
                if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
                    SMARTLogger.getLogger().trace(
                    SMARTLogger.SMARTTraceLevel.DEBUG,
                    "com.sap.content.report.smart.smartreaderwritersrv",
                    "The following datails were update into the cache: ConsumerID = " + 
                    this.m_consumerID + " ConsumerKey = " + this.m_consumerKey);
                }
                //Cache Code - End
            }
            
        }catch (SQLException sqle) {
            //Trace the DB failure
            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
                // The SQLException is traced and not rethrown, and nothing is cached. The caller
                // gets 0, as without a connection, and no generated key whose insert did not
                // complete.
                SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, 
                "com.sap.content.report.smart.smartreaderwritersrv" ,sqle);
            }
            this.m_consumerKey = 0;
            //Commit the changes of the Insert
            if(conn != null){
                conn.commit();
            }
         }finally {
            try {
                //Commit the changes of the Insert
                if(conn != null){
                    // This runs on every path that entered the try. Returns served from the cache
                    // happen before it.
                    conn.commit();
                }
            } finally {
                //Closing the prepared statement
                IConstants.closeSQLPreparedStatement(consumerMappingPS);
                
                //Close the resources
                IConstants.closeSQLStatement(statement);
                IConstants.closeSQLResultSet(resultSet);
                
                //Return the connection back to the pool
                IConstants.closeSQLConnection(conn);
            }
        }
        return this.m_consumerKey;
    }
    
    /**
     * Creates the insert DB query 
     * that will be used for PreparedStatement
     * 
     * @return - the insert PreparedStatement 
     * query needed for consumerMap.
     */
    private static String getConsumerMapInsertStatement() {
     // This column order fixes the parameter indexes used in execPS: CONSUMER_KEY is 1,
     // CONSUMER_ID is 2.
     StringBuffer insertQuery = new StringBuffer();
     insertQuery.append("INSERT INTO SMART_CONSUMER_MAP(CONSUMER_KEY,");
     insertQuery.append("CONSUMER_ID)");
     insertQuery.append(" VALUES (?,?)");
     return insertQuery.toString();
    }
    
    /**
     * Returns the query which checks if the consumer ID
     * already exists in DB table 'SMART_CONSUMER_MAP'.
     * The consumer ID is bound as the single parameter.
     * 
     * @return IsConsumerIDExistQuery - a SQL query 
     * as String.
     */
    private String getIsConsumerIDExistQuery(){
        StringBuffer isConsumerIDExistQuery = new StringBuffer();
        isConsumerIDExistQuery.append("SELECT CONSUMER_KEY");
        isConsumerIDExistQuery.append(" FROM SMART_CONSUMER_MAP");
        isConsumerIDExistQuery.append(" WHERE CONSUMER_ID = ?");
        return isConsumerIDExistQuery.toString();
    }   
    
    /**
    * This method initializes the Cahce Region and the Cache Facade.
    * if the initialization was not done yet.
    */
   private void initCacheConfiguration(){
       //initializing the cache region and cache facade.
       if(ConsumerMapping.m_consumerMappingCacheRegion == null){
           
           // The body runs only while the shared region is null. A null region from getRegion is
           // retried on every call and leaves the facade null.
           if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
           SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv",
           "Initializing the m_consumerMappingCacheRegion and m_consumerMappingCacheFacade...");
           } 
           //Getting the cache region by its name.
           ConsumerMapping.m_consumerMappingCacheRegion = this.getRegion(CONSUMER_MAPPING_REGION_NAME);
           
           //if the facade wasn't found then get it.
           if(ConsumerMapping.m_consumerMappingCacheFacade == null && 
              ConsumerMapping.m_consumerMappingCacheRegion != null){
               ConsumerMapping.m_consumerMappingCacheFacade = ConsumerMapping.m_consumerMappingCacheRegion.getCacheFacade();
           }
           
           if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
           SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv",
           "After Initializing: m_consumerMappingCacheRegion = " + 
           ConsumerMapping.m_consumerMappingCacheRegion + " and m_consumerMappingCacheFacade = " + 
           ConsumerMapping.m_consumerMappingCacheFacade);
           } 
       }
   }
   
   
   /**
    * This method releases the cache resources.
    */
   public static void cleanCacheResources(){
       // Nulling the region forces a fresh lookup by name on next use. The facade is cleared
       // first, so no cached keys survive the reinitialisation.
       ConsumerMapping.removeCacheRegion(ConsumerMapping.m_consumerMappingCacheRegion);
       ConsumerMapping.m_consumerMappingCacheRegion = null;
       if(ConsumerMapping.m_consumerMappingCacheFacade != null){
           ConsumerMapping.m_consumerMappingCacheFacade.clear();
           ConsumerMapping.m_consumerMappingCacheFacade = null;
       }
       //Just for tracing
       if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
          SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
           "com.sap.content.report.smart.smartreaderwritersrv",
           "The cache resources m_consumerMappingCacheRegion and m_consumerMappingCacheFacade were released...");
       }

   }
}
