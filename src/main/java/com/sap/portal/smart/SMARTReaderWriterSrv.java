package com.sap.portal.smart;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.CommunicationServiceContext;
import com.sap.engine.frame.CommunicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.portal.smart.db_handlers.core.ActionMapping;
import com.sap.portal.smart.db_handlers.core.ConsumerMapping;
import com.sap.portal.smart.db_handlers.core.ObjectMapping;
import com.sap.portal.smart.db_handlers.core.UserMapping;
import com.sap.portal.smart.utility.IConstants;
import com.sap.portal.smart.utility.SMARTLogger;
import com.sap.portal.smart.utility.SMARTLogger.SMARTTraceLevel;
import com.sap.sql.connect.OpenSQLDataSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This service is used by the SMART Report.
 * The service registers the SMARTReaderWriterSrvImpl class, which gets and manages the
 * administration and usage notifications.
 *
 */
public class SMARTReaderWriterSrv extends SMARTReaderWriterSrvImpl implements ApplicationServiceFrame, CommunicationServiceFrame, INotificationHandlers { 


    ////////////////////////////////////////
    /////Begin members initialization///////
    ////////////////////////////////////////
    
	private ApplicationServiceContext 	mm_appServiceContext 	= null;
	
	/**
	 * Service properties read at start from the service state; stop sets this back to null.
	 */
	private Properties mm_propsService = null;

    ////////////////////////////////////////
    ///////Begin Methods initialization/////
    ////////////////////////////////////////

    /**
     * 
     * This call back method will be called from the SAP's engine when the service is about to start.<br>
     * @param	applicationServiceContext  the ApplicationServiceContext
     * @exception com.sap.engine.frame.ServiceException If the start of the service fails.
     */
    public void start(ApplicationServiceContext applicationServiceContext) throws ServiceException {
    	
    	if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG))
    	{
    		SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv", "Starting the Content Report Reader Writer service...");
    	}
    	
    	// Kept so initSMARTReaderWriterParameters can read the service state; releaseDBSources
    	// sets it back to null.
    	this.mm_appServiceContext = applicationServiceContext;

        InitialContext ic = null;
        // This instance holds no state of its own. All buffers, timers and settings are static
        // fields in SMARTReaderWriterSrvImpl, shared by every instance, including this service
        // object.
        SMARTReaderWriterSrvImpl smartImpl = new SMARTReaderWriterSrvImpl();
        
        //registering the SMARTReaderWriterSrvImpl class in the jndi
        try
        {
          ic = new InitialContext();
          // rebind replaces any object already bound under this name, so a second start does not
          // fail on an existing binding.
          ic.rebind("com.sap.portal.smart.SMARTReaderWriterSrvImpl", smartImpl);
          ic.close();
        }
        catch(NamingException ne)
        {
        	if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR))
        	{
        	}        	
        }

        //registering the SMARTReaderWriterSrvImpl class in the container's object registry
        mm_appServiceContext.getContainerContext().getObjectRegistry().registerInterface(smartImpl);
        
        if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG))
        {
        	SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv", "The Content Report Reader Writer service registered successfully...");
        }
        
        //Init the OpenSQL data source
        this.initOpenSQLDataSource();
        
        //Init SMART Reader Writer Impl parameters
        this.initSMARTReaderWriterParameters();
        
    }//------end of start---------------------------------------------------
    
    /**
     * 
     * This call back method will be called from the SAP's engine when the service is about to start.<br>
     * @param	serviceContext  the CommunicationServiceContext
     * @exception com.sap.engine.frame.ServiceException If the start of the service fails.
     */
    public void start(CommunicationServiceContext serviceContext) throws ServiceException {
    	
    	if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG))
    	{
    		SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv", "Starting the Content Report Reader Writer service...");
    	}
    	
    	SMARTReaderWriterSrvImpl smartImpl = new SMARTReaderWriterSrvImpl();
    	          
    	//Init the OpenSQL data source
        this.initOpenSQLDataSource();
        
        //Init SMART Reader Writer Impl parameters
        this.initSMARTReaderWriterParameters();
    }//------end of start---------------------------------------------------
    
    /**
     * This call back method will be called from the SAP's engine when the service is about to stop.<br>
     * the methods releases connections and other resources used by the service. 
     */
    public void stop() throws ServiceRuntimeException {
    	
    	if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG))
    	{
    		SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv", "Stopping the Content Report Reader Writer service...");
    	}
    	
    	//Remove the registrations made by start with the application context
    	if(this.mm_appServiceContext != null)
    	{
    		this.mm_appServiceContext.getContainerContext().getObjectRegistry().unregisterInterface();
    		try
    		{
    			InitialContext ic = new InitialContext();
    			ic.unbind("com.sap.portal.smart.SMARTReaderWriterSrvImpl");
    			ic.close();
    		}
    		catch(NamingException ne)
    		{
    			if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR))
    			{
    				SMARTLogger.getLogger().traceThrowableT(SMARTTraceLevel.ERROR, "stop()", ne);
    			}
    		}
    	}
    	
    	//Release DB resources
    	this.releaseDBSources();

    	if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG))
    	{
    		SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv", "The Content Report Reader Writer service goes down...");
    	}
    	
    }//----------end of stop------------------------------------------------
    
    /**
     * Inits the Open SQL data source.
     */
    private void initOpenSQLDataSource()
    {		
		// Builds a data source only when none is held. releaseDBSources nulls it, so a start after
		// a stop creates a new one.
		if(IConstants.m_osDataSource == null)  
		{  
			// Construct the name of the OpenSQL data source for the actual system  
			Properties prop = System.getProperties();  
			String sid = prop.getProperty("SAPSYSTEMNAME");  
			// The pool name follows the system ID. For example, SAPSYSTEMNAME=ABC gives
			// "jdbc/pool/ABC".
			String dataSourceName = "jdbc/pool/" + sid;  
			// Get the OpenSQL data source  
			try  
			{  
				OpenSQLDataSource dataSource = OpenSQLDataSource.newInstance();
				dataSource.setDataSourceName(dataSourceName);
				IConstants.m_osDataSource = dataSource;
			}  
			catch (SQLException sqle)  
			{  
				if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.ERROR))
		    	{
					SMARTLogger.getLogger().traceThrowableT(SMARTTraceLevel.ERROR, "initOpenSQLDataSource()", sqle);
		    	}
			}  
		}
	}//--------------end of initOpenSQLDataSource-----------------------------
    
    /**
     * Writes the pending buffers to the db and releases the data source.
     */
    private void releaseDBSources()
    {
    	// Writes pending notifications straight to the database rather than sending them through
    	// JMS, then drops every static resource.
    	try
    	{
    		// Each buffer is written only if it exists and holds entries. It is cleared after the
    		// write so the same entries are not written twice.
    		if((SMARTReaderWriterSrvImpl.m_adminActionsBuffer != null) && !SMARTReaderWriterSrvImpl.m_adminActionsBuffer.isEmpty())
            {
            	//write all the buffer to the db
            	AdminDBWriter adminDBWriter = new AdminDBWriter();
            	adminDBWriter.processNotifications(SMARTReaderWriterSrvImpl.m_adminActionsBuffer);
            	//then clean the buffer
            	SMARTReaderWriterSrvImpl.m_adminActionsBuffer.clear();
            }
            	
            if((SMARTReaderWriterSrvImpl.m_usageBuffer != null) && !SMARTReaderWriterSrvImpl.m_usageBuffer.isEmpty())
            {
            	//write all the buffer to the db
            	UsageDBWriter usageDBWriter = new UsageDBWriter();
            	usageDBWriter.processNotifications(SMARTReaderWriterSrvImpl.m_usageBuffer);
            	//then clean the buffer
            	SMARTReaderWriterSrvImpl.m_usageBuffer.clear();
            }
    	}
    	catch(UnsupportedOperationException usoe)
        {
        	if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
        	{
        		SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, "com.sap.content.report.smart.smartreaderwritersrv", usoe);      	
        	}
        	
        	SMARTReaderWriterSrvImpl.m_adminActionsBuffer = null;
        	SMARTReaderWriterSrvImpl.m_usageBuffer = null;
        }

    	// Nulling the statics lets the next start build fresh buffers and a fresh data source,
    	// since the init methods act only on null fields. The start times are left as they are.
    	IConstants.m_osDataSource = null;
    	SMARTReaderWriterSrvImpl.m_adminActionsBuffer = null;
    	SMARTReaderWriterSrvImpl.m_usageBuffer = null;
    	this.mm_appServiceContext = null;
        this.mm_propsService = null; 
        // Clears the static caches of the four mapping classes as well, so they do not outlive the
        // service.
        UserMapping.cleanCacheResources();
        ObjectMapping.cleanCacheResources();
        ConsumerMapping.cleanCacheResources();
        ActionMapping.cleanCacheResources();
    }//--------------end of releaseDBSources----------------------------------
    
    /**
     * Creates the shared buffers and start times if unset, then reads the service properties. The
     * buffers must exist before any notification arrives, because notify adds to them.
     */
    private void initSMARTReaderWriterParameters()
    {	    	
    	if(SMARTReaderWriterSrvImpl.m_adminActionsBuffer == null)
    	{
    		SMARTReaderWriterSrvImpl.m_adminActionsBuffer = new ArrayList(SMARTReaderWriterSrvImpl.m_maxNumOfNotifications);
    	}
    	
    	if(SMARTReaderWriterSrvImpl.m_usageBuffer == null)
    	{
    		SMARTReaderWriterSrvImpl.m_usageBuffer = new ArrayList(SMARTReaderWriterSrvImpl.m_maxNumOfNotifications);
    	}
    	    	
    	// Zero means unset. Setting it to now makes the first writing interval count from service
    	// start.
    	if(SMARTReaderWriterSrvImpl.m_adminActionsStartTime == 0)
    	{
    		SMARTReaderWriterSrvImpl.m_adminActionsStartTime = new Date().getTime();
    	}
    	
    	if(SMARTReaderWriterSrvImpl.m_usageStartTime == 0)
    	{
    		SMARTReaderWriterSrvImpl.m_usageStartTime = new Date().getTime();
    	}

		//Get properties from the service
    	if(this.mm_appServiceContext != null && this.mm_appServiceContext.getServiceState() != null)
    	{
	        // Without an application context (a start with the communication context) or with a
	        // null service state, this whole block is skipped and all four settings keep their
	        // current values.
	        this.mm_propsService = this.mm_appServiceContext.getServiceState().getProperties();
	        
	        try
	        {
	        	// getProperty returns null for a missing key, and Long.parseLong(null) throws
	        	// NumberFormatException. So a missing or non-numeric value leaves the current
	        	// interval in place, which is 60000 ms on a first load.
	        	SMARTReaderWriterSrvImpl.m_adminActionsWritingTimeInterval = (Long.parseLong(this.mm_propsService.getProperty("Admin_Actions_Writing_Time_Interval")));
	        }
	        catch(NumberFormatException nfe)
	        {
	        	if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
	        	{
	        		// The current field value is reported as the default because the failed parse
	        		// left it unchanged.
	        		SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, "com.sap.content.report.smart.smartreaderwritersrv", nfe, this.printNumberFormatExceptionMSG("Admin_Actions_Writing_Time_Interval", this.mm_propsService.getProperty("Admin_Actions_Writing_Time_Interval"), SMARTReaderWriterSrvImpl.m_adminActionsWritingTimeInterval));       	
	        	}
	        }

	        try
	        {
	        	SMARTReaderWriterSrvImpl.m_usageWritingTimeInterval = (Long.parseLong(this.mm_propsService.getProperty("Usage_Writing_Time_Interval")));
	        }
	        catch(NumberFormatException nfe)
	        {
	        	if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
	        	{
	        		SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, "com.sap.content.report.smart.smartreaderwritersrv", nfe, this.printNumberFormatExceptionMSG("Usage_Writing_Time_Interval", this.mm_propsService.getProperty("Usage_Writing_Time_Interval"), SMARTReaderWriterSrvImpl.m_usageWritingTimeInterval));       	
	        	}
	        }
	        
	        String tmpProp = this.mm_propsService.getProperty("Monitor_Admin_Actions");
	        // Only "false", ignoring case and surrounding blanks, disables monitoring. A missing
	        // key or any other value enables it, so " FALSE " disables and "no" enables.
	        if((tmpProp != null) && tmpProp.trim().equalsIgnoreCase("false"))
	        {
	        	SMARTReaderWriterSrvImpl.m_monitorAdminActions = false;
	        }
	        else
	        {
	        	SMARTReaderWriterSrvImpl.m_monitorAdminActions = true;
	        }
	        
	        // Same rule as for admin actions: only a trimmed, case-insensitive "false" disables
	        // usage monitoring.
	        tmpProp = this.mm_propsService.getProperty("Monitor_Usage_Actions");
	        if((tmpProp != null) && tmpProp.trim().equalsIgnoreCase("false"))
	        {
	        	SMARTReaderWriterSrvImpl.m_monitorUsageActions = false;
	        }
	        else
	        {
	        	SMARTReaderWriterSrvImpl.m_monitorUsageActions = true;
	        }
	        
	        if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.DEBUG))
	        {
	        	SMARTLogger.getLogger().trace(SMARTLogger.SMARTTraceLevel.DEBUG, "com.sap.content.report.smart.smartreaderwritersrv", "The following properties were set: \n" +
	        			"m_adminActionsWritingTimeInterval = " + SMARTReaderWriterSrvImpl.m_adminActionsWritingTimeInterval +"\n" +
	        			"m_usageWritingTimeInterval = " + SMARTReaderWriterSrvImpl.m_usageWritingTimeInterval +"\n" +	        		
	        			"m_monitorAdminActions = " + SMARTReaderWriterSrvImpl.m_monitorAdminActions + " \n" +
	        			"m_monitorUsageActions = " + SMARTReaderWriterSrvImpl.m_monitorUsageActions + " \n"
	        	);
	        }
    	}
    }//--------------end of initSMARTReaderWriterParameters-------------------------------
    
    /**
     * Builds the message text only; the caller decides whether to trace it.
     */
    private String printNumberFormatExceptionMSG(String key, String currentVal, long defaultVal)
    {
    	StringBuffer buff = new StringBuffer();
    	buff.append("Error while reading service properties!\n");
    	buff.append("The key " + key + " doesn't contains a liggal number (value = "+currentVal+")\n");
    	buff.append("Going to use the default value (" +defaultVal+ ")");    	
    	return buff.toString();
    }//-----------end of printNumberFormatExceptionMSG-----------------------------------------------
    
}//--------------end of SMARTReaderWriterSrv class---------------------------
