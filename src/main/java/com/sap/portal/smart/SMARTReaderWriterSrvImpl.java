package com.sap.portal.smart;

import com.sap.portal.smart.utility.IConstants;
import com.sap.portal.smart.utility.SMARTLogger;
import com.sap.portal.smart.utility.SMARTLogger.SMARTTraceLevel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class is the heart of the SMART Report.
 * It implements the INotificationHandlers interface, which defines the functionality for
 * notification handlers.
 * The class creates instances of the AdminActionsNotification and UsageNotification classes,
 * collects the administration and usage notifications in buffers and sends each buffer
 * in a JMS message when the writing time interval passed or the buffer is full.
 */
public class SMARTReaderWriterSrvImpl implements INotificationHandlers
{	
	/**
	 * m_maxNumOfNotifications, the number of buffered notifications
	 *  at which the buffer is sent.
	 */
	protected static final int m_maxNumOfNotifications = 100; 
	
	/**
	 * Shared by all instances and created by the service at start. notify adds to these
	 * lists, so they must be non-null before the first notification.
	 */
	protected static List m_adminActionsBuffer = null;
	protected static List m_usageBuffer = null;
	
	//Locks guarding the buffers above, which are replaced after every flush
	private static final Object m_adminActionsLock = new Object();
	private static final Object m_usageLock = new Object();
	
	/**
	 * Set from the service properties. When false, notify drops the notification before it reaches
	 * the buffer.
	 */
	protected static boolean m_monitorAdminActions = true;
	protected static boolean m_monitorUsageActions = true;
	
	/**
	 * Time in milliseconds of the last flush, compared with Date.getTime(). Zero until the service
	 * sets it at start.
	 */
	protected static long m_adminActionsStartTime =  0;
	protected static long m_usageStartTime =  0;

	/**
	 * Flush intervals in milliseconds. 60000 is one minute unless the service properties override
	 * it.
	 */
	protected static long m_adminActionsWritingTimeInterval = 60000;
	protected static long m_usageWritingTimeInterval = 60000;

	//JMS factory
	private static ConnectionFactory m_jmsFactory  = null;
	//JMS queue
	private static Queue m_jmsQueue = null;
	
    ////////////////////////////////////////
    //Implementation of the INotificationHandlers interface//
    ////////////////////////////////////////
	
	/**
	 * This action returns an IAdminActionsNotification type object.
	 * @return - IAdminActionsNotification <BR>
	 */
	public IAdminActionsNotification getAdminActionsNotificationObject()
	{
		return (new AdminActionsNotification());		
	}//-----------end of getAdminActionsNotificationObject-----------------------------------------------
	
	/**
	 * This action should be performed after the user create an Administration Actions Notification.<br>	
	 * @param	adminActionsNotification, the notification.<BR>
	 */	
	public void notify(IAdminActionsNotification adminActionsNotification) 
	{

		//check if monitoring administration actions is active
		if(!SMARTReaderWriterSrvImpl.m_monitorAdminActions)
		{
			if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG))
	        {
	        	SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv", "The monitor admin actions was set to 'false', therefore no usage notification allowed! \n");
	        }
			return;
		}
		
        // Adding and reading the size happen under the admin lock.
        boolean bufferFull;
        synchronized (SMARTReaderWriterSrvImpl.m_adminActionsLock)  
        {
        	SMARTReaderWriterSrvImpl.m_adminActionsBuffer.add(adminActionsNotification);
        	bufferFull = SMARTReaderWriterSrvImpl.m_adminActionsBuffer.size() >= SMARTReaderWriterSrvImpl.m_maxNumOfNotifications;
        }        
        
        //Check if timeout passed, if yes, then write the buffer to JMS queue
        //also check if the buffer has reached the maximum capacity, if yes, then write the buffer to JMS queue

        if (new Date().getTime() >= (SMARTReaderWriterSrvImpl.m_adminActionsStartTime + SMARTReaderWriterSrvImpl.m_adminActionsWritingTimeInterval) ||
        		bufferFull)
        {
        	// Reached when the interval has passed or the buffer holds 100 entries. For example,
        	// with a start time of 1,000,000 and an interval of 60000, any notification at or
        	// after 1,060,000 flushes, whatever the buffer size.
        	synchronized (SMARTReaderWriterSrvImpl.m_adminActionsLock)
            {
            	if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG))
                {
                	SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv", "Inside 'Admin action' notification, sending the 'Buffer' in a JMS message...\n");
                }
            	
            	// sendMessage only traces its failures and returns normally, so the buffer is
            	// cleared below whether or not the message went out.
            	this.sendMessage(SMARTReaderWriterSrvImpl.m_adminActionsBuffer);            	

      			if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG))
      	        {
      	        	SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv", "The 'Buffer' was sent by a JMS message...\n");
      	        }
      			
      			//now clean the buffer
      			try
      			{
      				// The old list is cleared and a new one takes its place, so later
      				// notifications go to a fresh list.
      				SMARTReaderWriterSrvImpl.m_adminActionsBuffer.clear();
    	        	SMARTReaderWriterSrvImpl.m_adminActionsBuffer = null;
    	        	SMARTReaderWriterSrvImpl.m_adminActionsBuffer = new ArrayList(SMARTReaderWriterSrvImpl.m_maxNumOfNotifications);
      			}
      			catch(UnsupportedOperationException usoe)
      			{
      				if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
      				{
      					SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, "com.sap.content.report.smart.smartreaderwritersrv", usoe);      	
      				}
      				
      				SMARTReaderWriterSrvImpl.m_adminActionsBuffer = null;
      				SMARTReaderWriterSrvImpl.m_adminActionsBuffer = new ArrayList(SMARTReaderWriterSrvImpl.m_maxNumOfNotifications);
      			}
            }     

        	//update the start time
        	SMARTReaderWriterSrvImpl.m_adminActionsStartTime = new Date().getTime();
        }        
	}//------------end of notify method-----------------------------------------------------------
	
	/**
	 * This action returns an IUsageNotification type object.
	 * @return - IUsageNotification <BR>
	 */
	public IUsageNotification getUsageNotificationObject()
	{
		return (new UsageNotification());		
	}//-----------end of getUsageNotificationObject------------------------------------------------------
	
	/**
	 * This method creates instance of the DBReader and returns it. 
	 * @return - IDBReader<BR>
	 */
	public IDBReader getDBReader() {
		return (new DBReader());		
	}//----------end of getDBReader----------------------------------------------------------------
	
	/**
	 * This method creates instance of the UsageDBWriter for the usage notification type,
	 * otherwise of the AdminDBWriter, and returns it. 
	 * @return - IDBWriter, or null if the notification type is null<BR>
	 */
	public IDBWriter getDBWriter(String notificationType) 
	{
		if(notificationType == null)
		{
			return null;
		}
		
		// The match ignores case. Any other non-null type, including unknown ones, gets an
		// AdminDBWriter.
		if(IConstants.NOTIFICATION_TYPE_USAGE.equalsIgnoreCase(notificationType))
		{		
			return (new UsageDBWriter());
		}
		else
		{
			return (new AdminDBWriter());
		}
		
	}//----------end of getDBWriter----------------------------------------------------------------
		
	/**
	 * This action should be performed after the user create a Usage Action Notification.<br>	
	 * @param	usageNotification, the notification.<BR>
	 */	
	public void notify(IUsageNotification usageNotification) 
	{
		//check if monitoring usage actions is active
		if(!SMARTReaderWriterSrvImpl.m_monitorUsageActions)
		{
			if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG))
	        {
	        	SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv", "The monitor usage actions was set to 'false', therefore no usage notification allowed! \n");
	        }
			return;
		}
		
		// Same flow as for admin notifications: add under lock, then flush when the interval has
		// passed or the buffer holds 100 entries.
		boolean bufferFull;
		synchronized (SMARTReaderWriterSrvImpl.m_usageLock)
        {
        	SMARTReaderWriterSrvImpl.m_usageBuffer.add(usageNotification);
        	bufferFull = SMARTReaderWriterSrvImpl.m_usageBuffer.size() >= SMARTReaderWriterSrvImpl.m_maxNumOfNotifications;
        }
		        
        //Check if timeout passed, if yes, then write the buffer to JMS queue
        //also check if the buffer has reached the maximum capacity, if yes, then write the buffer to JMS queue
        if (new Date().getTime() >= (SMARTReaderWriterSrvImpl.m_usageStartTime + SMARTReaderWriterSrvImpl.m_usageWritingTimeInterval) ||
        		bufferFull)
        {
        	synchronized (SMARTReaderWriterSrvImpl.m_usageLock)
            {
            	if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG))
                {
                	SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv", "Inside 'Usage' notification, sending the 'Buffer' in a JMS message...\n");
                }
            	
            	// Failures are only traced here as well, so the buffer below is cleared either
            	// way.
            	this.sendMessage(SMARTReaderWriterSrvImpl.m_usageBuffer);
            	            	
                if(SMARTLogger.getLogger().beTraced(SMARTTraceLevel.DEBUG))
    	        {
    	        	SMARTLogger.getLogger().trace(SMARTTraceLevel.DEBUG,"com.sap.content.report.smart.smartreaderwritersrv", "The 'Buffer' was sent by a JMS message...\n");
    	        }
                
    			//now clean the buffer
    			try
    			{
    				SMARTReaderWriterSrvImpl.m_usageBuffer.clear();
    				SMARTReaderWriterSrvImpl.m_usageBuffer = null;
    				SMARTReaderWriterSrvImpl.m_usageBuffer = new ArrayList(SMARTReaderWriterSrvImpl.m_maxNumOfNotifications);
    			}
    			catch(UnsupportedOperationException usoe)
    			{
    				if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
    				{
    					SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, "com.sap.content.report.smart.smartreaderwritersrv", usoe);      	
    				}
    				
    				SMARTReaderWriterSrvImpl.m_usageBuffer = null;
    				SMARTReaderWriterSrvImpl.m_usageBuffer = new ArrayList(SMARTReaderWriterSrvImpl.m_maxNumOfNotifications);
    			}    			
            } 
        	// The timer restarts from now after every flush, whether time or size triggered it.
        	SMARTReaderWriterSrvImpl.m_usageStartTime = new Date().getTime();
        }        
	}//------------end of notify method-----------------------------------------------------------
	
	/**
	 * @return boolean, indicate if the admin actions are monitored
	 */
	public boolean isAdminActionsMonitorActive()
	{
		return SMARTReaderWriterSrvImpl.m_monitorAdminActions;
	}
	
	/**
	 * @return boolean, indicate if the usage actions are monitored
	 */
	public boolean isUsageMonitorActive()
	{
		return SMARTReaderWriterSrvImpl.m_monitorUsageActions;
	}
	
	//////////////////////////////////////////
  	//////Private functionality//////////////////////
  	//////////////////////////////////////////
	
    /**
     * Sends the inner buffer in a JMS message.
     * @param buffer the Notifications buffer.
     */
    private void sendMessage(List buffer)
    {
    	
    	Session jmsSession = null;
		MessageProducer producer = null;
		ObjectMessage objMessage = null;
		Connection jmsConnection = null;
		
		//Init the JMS settings
		this.initJMSSettings();
    	
		try
		{
			// A JMSException or any other Throwable, such as a failed lookup that left the factory
			// null, is only traced, and the method returns normally.
			jmsConnection =m_jmsFactory.createConnection();
    		// The session is not transacted and uses auto acknowledge, so the send needs no
    		// commit.
    		jmsSession = jmsConnection.createSession(false,Session.AUTO_ACKNOWLEDGE);
    		producer = jmsSession.createProducer(m_jmsQueue);
    		objMessage = jmsSession.createObjectMessage();			            	
			// The cast holds for the buffers in use, which are always created as ArrayList.
			objMessage.setObject((Serializable)buffer);
            producer.send(objMessage);
            objMessage = null;
		}
		catch(JMSException jmse)
		{
			if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
    		{
    			SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, "com.sap.content.report.smart.smartreaderwritersrv", jmse);		
    		}
		}
		catch(Throwable t)
		{
			if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
    		{
    			SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, "com.sap.content.report.smart.smartreaderwritersrv", t, "General exception...");		
    		}
		}
		finally
		{
			objMessage = null;
			try
			{
				// Each JMS object is closed only if it was created before any failure.
				if(jmsSession != null)
				{
					jmsSession.close();
				}
				if(jmsConnection != null)
				{
					jmsConnection.close();
				}
				if(producer != null)
				{
					producer.close();
				}	
			}
			catch(JMSException jmse)
    		{
    			if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
        		{
        			SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, "com.sap.content.report.smart.smartreaderwritersrv", jmse);		
        		}
    		}
		}  
    }//-------------end of sendMessage--------------------------------------------
    
    /**
     * Initializes the JMS parameters.
     */
    private void initJMSSettings()
    {    	
    	InitialContext naming = null;
    	try
    	{
    		
    		// A failed lookup leaves the field null and is tried again on the next send. If the
    		// factory lookup fails, the queue lookup is skipped for that call.
    		if(m_jmsFactory == null)
    		{
    			naming = new InitialContext();
    			m_jmsFactory = (ConnectionFactory)naming.lookup("jmsfactory/default/SMARTQueueConnectionFactory");   
    		}
    		
    		if(m_jmsQueue == null)
    		{
	    		// Reuses the context from the factory lookup when both values are fetched in the
	    		// same call.
	    		if(naming == null)
	    		{
	    			naming = new InitialContext();
	    		}
	    		m_jmsQueue = (Queue)naming.lookup("jmsqueues/default/SMARTQueue"); 
    		}
    		
    	}
    	catch(NamingException ne)
		{
    		if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
    		{
    			SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, "com.sap.content.report.smart.smartreaderwritersrv", ne);		
    		}
		}
		finally
		{
			if(naming != null)
			{
				try
				{
					naming.close();
				}
				catch(NamingException ne)
				{
					if(SMARTLogger.getLogger().beTraced(SMARTLogger.SMARTTraceLevel.ERROR))
					{
						SMARTLogger.getLogger().traceThrowableT(SMARTLogger.SMARTTraceLevel.ERROR, "com.sap.content.report.smart.smartreaderwritersrv", ne);
					}
				}
			}
		}
    }//------------end of initJMSSettings---------------------------------------------    
    
  	
}//------------end of SMARTReaderWriterSrvImpl class-------------------------
