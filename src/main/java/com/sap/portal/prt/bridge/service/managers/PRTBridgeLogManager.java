package com.sap.portal.prt.bridge.service.managers;

import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;
import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <PRE>
 * PRTbridge Log Manager
 * 
 * This Manager is responsible for the different log message in differente modes
 * the verbose mode is enabled thru the VerboseMode attribute in the properties.
 * 
 * In the verbose mode, the sent and received messages are written to trace files.
 *
 *
 * 
 * </PRE>
 */
public class PRTBridgeLogManager implements IPRTBridgeLogManager {
	/** Log mode*/
	private boolean                      mm_tracemode              = false;
	/** Service Context reference*/
	private PRTBridgeServiceFrame          mm_serviceContext          = null;
	/** PrinWriter for the sent messages object*/
	private PrintWriter                  mm_outputstreamSent       = null;
	/** PrinWriter of the received messages object */
	private PrintWriter                  mm_outputstreamReceived   = null;
	/** Format the date and time of the log messages*/
	private SimpleDateFormat             mm_formatter              = new SimpleDateFormat( "[yyyy.MM.dd  HH:mm:ss]");
	/** Trace location from SapJ2ee server */
	private Location                     mm_prtBridgeTrace         = Location.getLocation("com.sap.engine.services.prtbridge");	
    /**
     * Constructor
     * 
     * The constructor get the prtbridge proporties from the application server to initialise the
     * trace mode. In this mode, there is one file which log the sent message and another on the received message.
     * All information are related to message Data, type of message, list of listeners and referenceID.
     * <pre>    	
     * 
     * Synchronization: None
     * </pre>
     * 
     *@param serviceContext
     *                 Pass the context to get the properties
     */
    public PRTBridgeLogManager(PRTBridgeServiceFrame serviceContext)
    {
    	mm_serviceContext = serviceContext;

        // The relative path resolves against the JVM working directory. initTraceFiles builds its
        // file names on the same base.
        File filelog = new File("./log/services/prtbridge");
        
        if (!filelog.exists())
        {
            // The mkdirs result is ignored. If the directory cannot be made, FileWriter fails
            // later in initTraceFiles and only a warning is traced.
            filelog.mkdirs();
        }
        
        // With no service properties, trace mode stays off and no trace files are opened.
        if (mm_serviceContext.getPropertiesPrtBridgeService()!= null)
        {
            // The value is cast to String, so a non-String value for VerboseMode throws
            // ClassCastException here, in the constructor.
            String value = (String)mm_serviceContext.getPropertiesPrtBridgeService().get("VerboseMode");
            
            // Only the exact lowercase "true" enables tracing at startup. "TRUE" does not,
            // although updateProperty accepts it through Boolean.valueOf.
            if (value != null && value.equals("true"))
            {
                mm_tracemode = true;
                initTraceFiles();
            }
        }      
    }        
    

    /**
     * 
     *  Create the log file and init the two PrintWriter one for the message received and sended with the current time in the file name
     * <p>
     * 
     * <pre>    	
     * 
     * Synchronization: None
     * Transaction: None
     * </pre>
     */    
    private void initTraceFiles()
    {
        // While the sent writer exists, calling this again opens nothing new. Switching trace mode
        // off and on therefore keeps writing to the same files.
        if (mm_outputstreamSent == null)
        {
            // The timestamp has one-second resolution. Two inits in the same second get the same
            // names, and FileWriter truncates the earlier files.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Date currentTime_1 = new Date();

            String dateString = formatter.format(currentTime_1);
            
            File filelogSent = new File("./log/services/prtbridge/trace_message_sent"+dateString+".log");
            File filelogReceived = new File("./log/services/prtbridge/trace_message_received"+dateString+".log");
            
            try {
                mm_outputstreamSent = new PrintWriter(new FileWriter(filelogSent));
                // If this second open fails, the sent writer is closed and reset so a later call
                // can open both files again.
                mm_outputstreamReceived = new PrintWriter(new FileWriter(filelogReceived));
            } catch (IOException e)
            {
                if (mm_outputstreamSent != null)
                {
                    mm_outputstreamSent.close();
                    mm_outputstreamSent = null;
                }
                // Failure is only traced. mm_tracemode stays true, but nothing is written because
                // traceMessage needs both writers.
                mm_prtBridgeTrace.traceThrowableT(Severity.WARNING, "Can not open PRTBrifge trace files", e);
            }
            
        }
    }

	/**
	 * 
	 * trace all messages send and received during the all the lifecycle of  the application within a specific file.
	 * 
	 * parameters:
	 * 
	 * <li>nERIdSender</li> : sender Id
	 * <li>String</li> :  description of the message appears in the trace files 
	 * <li>nERIdReceiver</li> : receiver Id
	 *  <li>abstractMsg</li> : Message to trace
	 *  <li>writeStream</li> : writeStream create a specific file trace for the stream  and a file trace for the stream
	 * 
	 * 
	 * 
	 */    	
    public void traceMessage(String description, int nERIdsender, int nERIdreceiver, Message m, boolean writeStream)
    {
        // Checked before formatting so no receiver string is built when tracing is off.
        if (mm_tracemode)
        {
            traceMessage(description, nERIdsender, ""+nERIdreceiver , m, writeStream);
        }
    }

	/**
	 * 
	 * trace all messages send during  the lifecycle of  the application within a specific file.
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
    public void traceMessage(String description, int nERIdsender, int[] nERIdreceivers, Message m, boolean writeStream)
    {
        if (mm_tracemode)
        {
        	StringBuffer      builderIds                = null;
        	
        	builderIds = new StringBuffer();
        	// Each Id is followed by a comma, e.g. {3, 7} gives "3,7,". An empty array gives "". A
        	// null array throws here, but only while tracing is on.
        	for (int i = 0; i <nERIdreceivers.length; i++) {
				builderIds.append(nERIdreceivers[i]);
				builderIds.append(',');
			}
        	traceMessage(description, nERIdsender, builderIds.toString() , m, writeStream);
        	
        	builderIds = null;
            
           
        }
    }
         
    
    /**
	 * 
	 * Effectively write the message log within the differente files
	 * 
	 * parameters:
	 * 
	 * <li>nERIdSender</li> : sender
	 * <li>String</li> :  description of the message appears in the trace files 
	 * <li>nERIdReceiver</li> : receiver
	 *  <li>abstractMsg</li> : Message to trace
	 *  <li>writeStream</li> : writeStream create a specific file trace for the stream  and a file trace for the stream
	 * 
	 * precondition: the file trace should exist
	 * 
	 * 
	 * .
	 */    
    private void traceMessage(String nameSender, int nERIdsender, String nERIdreceivers, Message msgabst, boolean writeStream)
    {
        // Both writers must be open. Otherwise the message is dropped with no log entry.
        if (mm_tracemode && mm_outputstreamSent != null && mm_outputstreamReceived != null)
        {
            StringBuffer buffer = new StringBuffer();
            
            buffer.append(mm_formatter.format(new Date()));
            // writeStream picks both the header wording and the target file: true means the sent
            // file, false the received file.
            if (writeStream) buffer.append("_________________Message sent[" + nameSender + "]____________\r\n");
            else buffer.append("_________________Message received[" + nameSender + "]________\r\n");
            
            
            buffer.append("        Sender:[" + nERIdsender + "]  Receiver:[" + nERIdreceivers + "]\r\n");
            
            // The bytes are decoded with the platform default charset. A null message throws here.
            buffer.append(new String(msgabst.getData()));
            buffer.append("\r\n        Type:[" + msgabst.getMsgTypeId() + "]  Listener:[" + msgabst.getListenerTarget() + "]\r\n");
            buffer.append("----------------------------------------------------------------");            
            if (writeStream)
            {
                mm_outputstreamSent.println(buffer.toString());
                // Flushing after every entry keeps the file complete even if destroy() is never
                // reached.
                mm_outputstreamSent.flush();
            }
            else {
                mm_outputstreamReceived.println(buffer.toString());
                mm_outputstreamReceived.flush();
            }
            
        }
    }    
    
    
    
    
      
    /**
     * Log an Error Message from current Object
     * 
     * @param throwable. Attached Exception object relative to the error message .
     * @param messageerror. Error Message
     *
     */   
    public void logError(Throwable w , String s)
    {
         mm_prtBridgeTrace.traceThrowableT(Severity.ERROR, s, w);
    }
    
    /**
     * 
     * Log an Error Message from current Object. The default Message is displayed to indicate an error occures on the PRT level
     * 
     * @param throwable. Attached Exception object relative to the error message .
     *
     */
    public void logError(Throwable w)
    {
        mm_prtBridgeTrace.traceThrowableT(Severity.ERROR, "An Error has been occured during PRTBridge operation", w);
    }
    
    /**
     * Log a default Error Message
     * 
     * @param messageerror. Error Message.
     *
     */    
    public void logError(String message)
    {
        mm_prtBridgeTrace.errorT(message);
    }

    /**
     * Log an Debug Message from current Object
     * 
     * @param messageerror. debug Message.
     *
     */    
    public void logDebug(String message)
    {
        mm_prtBridgeTrace.debugT(message);
    }
    
    
    /**
     * 
     * Log an Info Message from current Object.
     *
     * @param infoMessage. Information Message.
     *
     */    
    public void logInfo(String s)
    {
        mm_prtBridgeTrace.infoT(s);
    }

    /**
     * 
     * 
     * Log an Warning Message from current Object
     *
     * @param infoMessage. Information Message.
     * @param w. Warning Exception Attached to the warning message
     *
     */    
    public void logWarning(String s, Throwable w)
    {
        mm_prtBridgeTrace.traceThrowableT(Severity.WARNING, s, w);
    }
    
	/**
	 * 
	 * Logging switch; currently has no effect.
	 *
	 * @param log.
	 *
	 */    
    public void activeLog(boolean log)
    {
    }
    /**
	 * 
	 *Activate the trace mode. True then the trace mode and log is created on the disc within the lifecycle of the application.
	 *
	 * @param Trace.
	 *
	 */
    public void activeTraceMode(boolean logmode)
    {
        // Turning tracing off leaves the files open. Turning it back on reuses them through the
        // guard in initTraceFiles.
        mm_tracemode = logmode;
        if (mm_tracemode) initTraceFiles();
    }

    public boolean isTraceMode(){
    	return mm_tracemode;
    }
    
    /**
     * Cleaning up.
     * <pre>
     * close the file stream and clean up objects.
     * 
     * </pre>
     */
    public void destroy()
    {
    	// Each writer is flushed before it is closed so buffered entries reach the disk.
    	if (mm_outputstreamReceived != null)
    	{
    		mm_outputstreamReceived.flush();
    		mm_outputstreamReceived.close();
    	}
    	if (mm_outputstreamSent != null)
    	{
    		mm_outputstreamSent.flush();
    		mm_outputstreamSent.close();
    	}
    	// Nulling the writers lets a later activeTraceMode(true) open a fresh pair of files
    	// instead of writing to closed ones.
    	mm_outputstreamSent       = null;
    	mm_outputstreamReceived   = null;    	
    }
}
