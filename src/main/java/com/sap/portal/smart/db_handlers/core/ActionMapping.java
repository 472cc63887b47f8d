package com.sap.portal.smart.db_handlers.core;

import com.sap.portal.smart.db_handlers.api.IActionMapping;
import com.sap.portal.smart.utility.IConstants;
import com.sap.portal.smart.utility.SMARTLogger;
import com.sap.util.cache.CacheFacade;
import com.sap.util.cache.CacheRegion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 
 * This class provides mapping between IDs and strings of the logged actions 
 *  
 * This class provides the following services:
 *
 * 	1. Check if action performed ID exists in the DB.
 *  2. Search for a specific action performed ID and return its title.
 *      note that if it was not found the function return "NA".
 *  3. If the action wasn't found then the sent ID needs to be inserted 
 *     into the SMART DB (new ID).
 * 
 */
public class ActionMapping extends MappingHandler implements IActionMapping {
    
    /**
     * The ID is both the DB key and the cache key. execPS may overwrite it from the cache or the
     * DB before returning it.
     */
    private int m_actionPerformedID = 0;
    private String m_actionTitle = "NA";
    private static final String  FLD_ACT_PERFORMED_KEY      	 = "ACT_PERFORMED_KEY";
    private static final String  FLD_ACTION_TITLE          	 = "ACTION_TITLE";
    private static final int     COL_ACT_PERFORMED_KEY       = 1;
    private static final int     COL_ACTION_TITLE 						= 2;
    /**
     * Titles longer than this are cut to the first 56 characters plus "...", e.g. a 100-character
     * title is stored as 59 characters.
     */
    private static final int    SIZE_OF_COL_ACTION_TITLE = 60;
    private static final String ACTION_MAPPING_REGION_NAME = "com.sap.portal.smart.db_handlers.core.ActionMappingRegion";
    /**
     * Static, so every ActionMapping instance shares one region and facade. Both are filled lazily
     * by initCacheConfiguration and reset by cleanCacheResources.
     */
    private static CacheRegion m_actionMappingCacheRegion = null;
    private static CacheFacade m_actionMappingCacheFacade = null;
    
    
    /***
     * Default constructor
     */
    public ActionMapping(){
        //Intialize the cache parameters.
        this.initCacheConfiguration();
    }
    
    /**
     * The set method for the action performed ID
     *  
     * @param actionPerformedID - the ID of the specific action performed
     */
    public void setActionPerformedID(int actionPerformedID){
        this.m_actionPerformedID =  actionPerformedID;
    }
    /**
     * The set method for the Action Title
     *  
     * @param actionTitle - the title of the specific action performed
     */
    public void setActionTitle(String actionTitle) {
        // A null title is ignored, leaving the previous title or the default "NA" in place.
        if (actionTitle == null) {
            return;
        } else if (actionTitle.length() <= SIZE_OF_COL_ACTION_TITLE) {
            this.m_actionTitle = actionTitle;
        } else {
            //Take a sub string from the sent string.
            //In case the string exceeds the DB column size.
            //we use the size of the DB column minus 4 
            // in order to add "..."
            this.m_actionTitle = actionTitle.substring(0,(SIZE_OF_COL_ACTION_TITLE - 4)) + "...";
        }
    }
    

    /**
     * Returns the action performed ID after looking it up first in the cache, then in
     * SMART_ACTION_MAP, inserting it with the current title when no row exists. The result is 0
     * when no connection could be obtained or when 0 was the ID that was set.
     */
    public long execPS() 
            throws SQLException {
        //Defining DB objects
        Connection conn = null;
        Statement statement = null;
        ResultSet resultSet = null;
        PreparedStatement actionMappingPS = null;
        
        //Cache Code - Start
        initCacheConfiguration();
        String tmpStrActionPerformedID = null;
        try{
            // The cache key is the decimal text of the ID, e.g. 64 becomes "64". A cached value
            // that is not a String is traced and leaves tmpStrActionPerformedID null, which counts
            // as a miss.
            tmpStrActionPerformedID = (String)this.getFromCahce(m_actionMappingCacheFacade, Integer.toString(this.m_actionPerformedID));
        }catch(ClassCastException cce){
            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
                SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, 
                "com.sap.content.report.smart.smartreaderwritersrv" ,cce);
            }
        }
        
        // An empty or "0" cached value counts as a miss, so the lookup falls through to the DB as
        // if nothing were cached.
        if(tmpStrActionPerformedID != null && !tmpStrActionPerformedID.equalsIgnoreCase("") 
           && !tmpStrActionPerformedID.equalsIgnoreCase("0")){
            // If the cached text is not a number, the exception is only traced.
            // m_actionPerformedID keeps the value that was set, and that value is still returned
            // as a cache hit.
            try{
                //Parse the cached value back into the ID
                m_actionPerformedID = Integer.valueOf(tmpStrActionPerformedID).intValue(); 
            }catch(NumberFormatException nfe){
                SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, 
                "com.sap.content.report.smart.smartreaderwritersrv" ,nfe);
            }

            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
            SMARTLogger.getLogger().trace(
                SMARTLogger.SMARTTraceLevel.DEBUG,
                "com.sap.content.report.smart.smartreaderwritersrv",
                "Got the following value (m_actionPerformedID) from the cahce: "+m_actionPerformedID+" ");
            }   
            return m_actionPerformedID;
        }
        if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
        SMARTLogger.getLogger().trace(
            SMARTLogger.SMARTTraceLevel.DEBUG,
            "com.sap.content.report.smart.smartreaderwritersrv",
            "Couldn't found the m_actionPerformedID "+m_actionPerformedID+" in the cache...");
        }   
        
        //Cache Code - End
        

        try {
            //Search ACT_PERFORMED_KEY in the DB 
            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
                String traceMessage = "Inside ActionMapping.execPS(), searching for the ACT_PERFORMED_KEY: " 
                    + this.m_actionPerformedID ;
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
                // Without a connection nothing is looked up, inserted or cached, and 0 is returned
                // in place of an ID.
                return 0;
            }
            // With auto-commit off, the insert becomes visible to others only after the explicit
            // commit.
            conn.setAutoCommit(false);
            conn.setTransactionIsolation(java.sql.Connection.TRANSACTION_READ_COMMITTED);
            
            //Create the statement and the result set for retrieving the action
            statement = conn.createStatement();
            resultSet = statement.executeQuery(this.getIsActionPerformedIDExistQuery());
            
                
            // A matching row means the ID is already stored. The value read back equals the ID
            // searched for, and the stored title is neither compared nor updated.
            if(resultSet != null && resultSet.next()){
                //The actionPerformedID exists in DB - no updates needed.
                this.m_actionPerformedID = resultSet.getInt(1);
                if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
                    SMARTLogger.getLogger().trace(
                    SMARTLogger.SMARTTraceLevel.DEBUG,
                    "com.sap.content.report.smart.smartreaderwritersrv",
                    "\nexecPS(), The Action Performed ID (ACT_PERFORMED_KEY - PK) " +
                    m_actionPerformedID + " was found no updates needed.");
                }
                //Cache Code - Start
                //Update the data into the cache.
                this.initCacheConfiguration();
                // Key and value are the same string, so a later cache hit in execPS yields the
                // very ID just confirmed in the DB.
                this.addToCache(m_actionMappingCacheFacade,String.valueOf(this.m_actionPerformedID),String.valueOf(this.m_actionPerformedID));
                if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
                    SMARTLogger.getLogger().trace(
                    SMARTLogger.SMARTTraceLevel.DEBUG,
                    "com.sap.content.report.smart.smartreaderwritersrv",
                    "The following datails were update into the cache: ActionPerformedID = " + 
                    this.m_actionPerformedID + "(the cache key and cache value are the same [actionPerformedID])."); 
                }
                //Cache Code - End
                return this.m_actionPerformedID;
            }else{
                if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("The following parameters were sent into DB table SMART_ACTION_MAP:\n");
                    buffer.append("ACT_PERFORMED_ID  = " + this.m_actionPerformedID +"\n");
                    buffer.append("ACTION_TITLE =       " + this.m_actionTitle +"\n");
                    SMARTLogger.getLogger().trace(
                    SMARTLogger.SMARTTraceLevel.DEBUG,
                    "com.sap.content.report.smart.smartreaderwritersrv",
                    buffer.toString());
                }
                
                //If not found:
                //Insert the new ActionPerformedId into the DB. 
                //Committing is done after the insert.
                conn.setAutoCommit(false);
                //Insert the data into the DB
                actionMappingPS = conn.prepareStatement(this.getActionMapInsertStatement());
                // Parameter indexes come from COL_ACT_PERFORMED_KEY (1) and COL_ACTION_TITLE (2)
                // and must follow the column order in getActionMapInsertStatement.
                actionMappingPS.setInt(COL_ACT_PERFORMED_KEY,this.m_actionPerformedID);
                actionMappingPS.setString(COL_ACTION_TITLE,this.m_actionTitle);
                actionMappingPS.executeUpdate();
                // Committing before addToCache means an ID reaches the cache only after its insert
                // returned without an exception. A failing executeUpdate jumps to the catch and
                // skips the cache step.
                conn.commit();
                
                //Cache Code - Start
                //If the data was successfully inserted then add it to the cache.
                this.initCacheConfiguration();
                this.addToCache(m_actionMappingCacheFacade,String.valueOf(this.m_actionPerformedID),String.valueOf(this.m_actionPerformedID));
                if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
                    SMARTLogger.getLogger().trace(
                    SMARTLogger.SMARTTraceLevel.DEBUG,
                    "com.sap.content.report.smart.smartreaderwritersrv",
                    "The following datails were update into the cache: ActionPerformedID = " + 
                    this.m_actionPerformedID + " (the cache key and cache value are the same [actionPerformedID]).");
                }
                //Cache Code - End
            }
            
        }catch (SQLException sqle) {
            //Trace the DB failure
            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR)) {
                // The SQLException is traced and not rethrown. Execution falls through to the
                // final return, so the caller gets m_actionPerformedID as it stands and nothing is
                // cached for this ID.
                SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, 
                "com.sap.content.report.smart.smartreaderwritersrv" ,sqle);
            }
            //Commit the changes of the Insert
            if(conn != null){
                conn.commit();
            }
         }finally {
            try {
                //Commit the changes of the Insert
                if(conn != null){
                    // This runs on every path that entered the try, including the return after a DB
                    // hit. Returns served from the cache happen before the try and touch no
                    // connection.
                    conn.commit();
                }
            } finally {
                //Closing the prepared statement
                IConstants.closeSQLPreparedStatement(actionMappingPS);
                //Close the resources
                IConstants.closeSQLStatement(statement);
                IConstants.closeSQLResultSet(resultSet);
                //Return the connection back to the pool
                IConstants.closeSQLConnection(conn);
            }
        }
        
        // Reached after an insert or after a traced SQLException; both return the ID that was set.
        return this.m_actionPerformedID;
        
    }
    
    /**
     * Creates the insert DB query 
     * that will be used for PreparedStatement
     * 
     * @return - the insert PreparedStatement 
     * query needed for actionMap.
     */
    private static String getActionMapInsertStatement() {
     // This column order fixes the parameter indexes used in execPS: ACT_PERFORMED_KEY is 1,
     // ACTION_TITLE is 2.
     StringBuffer insertQuery = new StringBuffer();
     insertQuery.append("INSERT INTO SMART_ACTION_MAP(ACT_PERFORMED_KEY,");
     insertQuery.append("ACTION_TITLE)");
     insertQuery.append(" VALUES (?,?)");
     return insertQuery.toString();
    }
    
    /**
     * Returns the query which checks if the action performed ID
     * already exists in DB table 'SMART_ACTION_MAP'.
     * 
     * @return isACT_PERF_KEY_existingQuery - a SQL query 
     * as String.
     */
    private String getIsActionPerformedIDExistQuery(){
        StringBuffer isActPerfKeyExistingQuery = new StringBuffer();
        isActPerfKeyExistingQuery.append("SELECT ACT_PERFORMED_KEY");
        isActPerfKeyExistingQuery.append(" FROM SMART_ACTION_MAP");
        // The ID is an int, so concatenation yields a plain numeric literal, e.g. "WHERE
        // ACT_PERFORMED_KEY = 64".
        isActPerfKeyExistingQuery.append(" WHERE ACT_PERFORMED_KEY = " + this.m_actionPerformedID);
        return isActPerfKeyExistingQuery.toString();
    }   
    
    /***
     * 
     * This method returns the string representation of an action
     * by the action performed ID.
     *
     * @param actPerformedID
     * @return a string representation of the action
     */
    public static String getActionTitleByActPerformedID(int actPerformedID) {
                
        // Static lookup independent of the DB and the cache. IDs without a case, such as 0 or 6,
        // return "NA", the same text as the default title.
        switch (actPerformedID) {
            case 1:
                return "Attribute changed";
            case 2:
                return "Content creation";
            case 3:
                return "Move";
            case 4:
                return "Copy";
            case 5:
                return "Delete";
            case 10:
                return "Add object to page";
            case 11:
                return "Remove object from page";
            case 20:
                return "Modified layout";
            case 30:
                return "Add object to role WC";
            case 31:
                return "Remove object to role WC";
            case 40:
                return "System alias created";
            case 50:
                return "Producer alias creatade";
            case 51:
                return "Producer registered";
            case 52:
                return "Producer deregistered";
            case 53:
                return "Register myself as producer";
            case 54:
                return "Deregister myself as producer";
            case 55:
                return "Copy from producer";
            case 56:
                return "Copy to consumer";
            case 60:
                return "Object assignment";
            case 61:
                return "Object unassignment";
            case 62:
                return "Object creation";
            case 63:
                return "Object deletion";
            case 64:
                return "Object edited";
            case 70:
                return "Create BO";
            case 71:
                return "Create BO operation";
            case 72:
                return "Create operation implementation";
            case 73:
                return "Add OBN domain for iView";
            case 74:
                return "Set operations priorities";
            case 75:
                return "Set operation implementations priorities";
            case 76:
                return "Remove BO";
            case 77:
                return "Remove operation";
            case 78:
                return "Remove operation implementation";
            case 79:
                return "Remove OBN domain for iView";
            case 80:
                return "Change operation";
            case 81:
                return "Change operation implementation";
            default:
                return "NA";
        }
    }
    
   /**
    * This method initializes the Cahce Region and the Cache Facade.
    * if the initialization was not done yet.
    */
    private void initCacheConfiguration(){
         //initializing the cache region and cache facade.
        if(ActionMapping.m_actionMappingCacheRegion == null){
            // The body runs only while the shared region is null. If getRegion yields null, the
            // lookup is retried on every call and the facade stays null.
            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
            SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv",
            "Initializing the m_actionMappingCacheRegion and m_actionMappingCacheFacade...");
            } 
            //Getting the cache region by its name.
            ActionMapping.m_actionMappingCacheRegion = this.getRegion(ACTION_MAPPING_REGION_NAME);
            //if the facade wasn't found then get it.
            if(ActionMapping.m_actionMappingCacheFacade == null && ActionMapping.m_actionMappingCacheRegion != null){
                // The facade is taken only from a non-null region, and only while it is still
                // null.
                ActionMapping.m_actionMappingCacheFacade = ActionMapping.m_actionMappingCacheRegion.getCacheFacade();
            }
            if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
            SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv",
            "After Initializing: m_actionMappingCacheRegion = " + 
            ActionMapping.m_actionMappingCacheRegion + " and m_actionMappingCacheFacade = " + 
            ActionMapping.m_actionMappingCacheFacade);
            } 
        }
    }
    
    
    /**
     * This method releases the cache resources.
     */
    public static void cleanCacheResources(){
        // Nulling the region makes the next initCacheConfiguration fetch it again by name. The
        // facade is cleared before being dropped, so no cached IDs survive the reinitialisation.
        ActionMapping.removeCacheRegion(ActionMapping.m_actionMappingCacheRegion);
        ActionMapping.m_actionMappingCacheRegion = null;
        if(ActionMapping.m_actionMappingCacheFacade != null){
            ActionMapping.m_actionMappingCacheFacade.clear();
            ActionMapping.m_actionMappingCacheFacade = null;
        }
        //Just for tracing
        if (SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG)) {
           SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG,
            "com.sap.content.report.smart.smartreaderwritersrv",
            "The cache resources m_actionMappingCacheRegion and m_actionMappingCacheFacade were released...");
        }

    }
}
