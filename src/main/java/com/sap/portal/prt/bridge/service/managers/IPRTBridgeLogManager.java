package com.sap.portal.prt.bridge.service.managers;

import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;

/**
 * <PRE>
 * Interface of PRTBridgeLogManager.
 *
 * This interface declare methods relative to :
 * 
 * - activate the verbose mode
 * - manage the different log.
 * - managed the tracemessage in the Verbose mode , means that all message sent by the PRT application developer are sent in a message log on the disc
 * with a description and a the corresponding schema name
 *
 * </PRE>
 *
 */
public interface IPRTBridgeLogManager  extends IPRTManager {

    /**
     * All three locations hold the same string, which is also the name PRTBridgeLogManager passes
     * to Location.getLocation. Info, error and debug output therefore go to a single trace
     * location. Changing only one of these would split them.
     */
    public final static String  LOCATION_INFO  = "com.sap.engine.services.prtbridge";
    public final static String  LOCATION_ERROR  = "com.sap.engine.services.prtbridge";
    public final static String  LOCATION_DEBUG  = "com.sap.engine.services.prtbridge";
    

    
    
	/**
	 * Log an Error Message from current Object
	 * 
	 * @param throwable. Attached Exception object relative to the error message .
	 * @param messageerror. Error Message
	 *
	 */  
	public void logError(Throwable throwable, String messageerror);
	
	
	/**
	 * 
	 * Log an Error Message from current Object
	 * 
	 * @param throwable. Attached Exception object relative to the error message .
	 *
	 */
	public void logError(Throwable throwable);

	/**
	 * Log a default Error Message
	 * 
	 * @param messageerror. Error Message.
	 *
	 */
	public void logError(String messageerror );
	
	
	/**
	 * Log an Debug Message from current Object
	 * 
	 * @param messageerror. debug Message.
	 *
	 */
	public void logDebug(String messageerror);
	
	/**
	 * 
	 * Log an Info Message from current Object.
	 *
	 * @param infoMessage. Information Message.
	 *
	 */
	public void logInfo(String infoMessage);
	
	/**
	 * 
	 * 
	 * Log an Warning Message from current Object
	 *
	 * @param infoMessage. Information Message.
	 * @param w. Warning Exception Attached to the warning message
	 *
	 */
	public void logWarning(String infoMessage, Throwable w);
	
	/**
	 * 
	 *Activate the trace mode. True then the trace mode and log is created on the disc within the lifecycle of the application.
	 *
	 * @param Trace.
	 *
	 */
	public void activeTraceMode(boolean Trace);

	/**
	 * Activate the trace mode. True then the trace mode is activated to display other message defined.
	 * 
	 * - default log.
	 * - warning log.
	 * - info log
	 * - error log
	 * 
	 * @param log.
	 *
	 */
	public void activeLog(boolean log);
	
	/**
	 * 
	 * Return true if the verbose mode is active, False otherwise.
	 *
	 */
    public boolean isTraceMode();        
    
    
    
    /**
	 * 
	 * Trace all messages send and received during the all the lifecycle of  the application within a specific file.
	 * 
	 * parameters:
	 * 
	 * <li>nERIdSender</li> : m_j2eeidreferencesender sender
	 * <li>String</li> :  description of the message appears in the trace files 
	 * <li>nERIdReceiver</li> : m_j2eeidreferencereceiver: receiver
	 *  <li>abstractMsg</li> : Message to trace
	 *  <li>writeStream</li> : writeStream create a specific file trace test sent stream  and a file trace test file stream
	 * 
      *   .
	 */   
 
    public void traceMessage(String description, int nERIdsender, int nERIdreceiver, Message abstractMsg, boolean writeStream);

    
    /**
	 * 
	 * trace all messages send and received during all the lifecycle of  the application within a specific file.
	 * Please execute IRJ Commande with -h option to get help on the command
	 * 
	 * parameters:
	 * 
	 * <li>nERIdSender</li> : sender
	 * <li>String</li> :  description of the message appears in the trace files 
	 * <li>nERIdReceiver</li> : receiver
	 *  <li>abstractMsg</li> : Message to trace
	 *  <li>writeStream</li> : writeStream create a specific file trace for the stream  and a file trace for the stream
	 * 
	 * 
	 * .
	 */   
  
   public void traceMessage(String description, int nERIdsender, int[] nERIdreceivers, Message abstractMsg, boolean writeStream); 
    
   
   
}
