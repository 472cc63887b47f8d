/*
 * Sends the text given as the first shell parameter as one message to the servers of the portal
 * cluster, through the service frame's cluster manager. Without a parameter it prints the version
 * header and usage instead. Failures are written to the trace rather than to the shell.
 */
package com.sap.portal.prt.bridge.service.shellCmd;

import com.sap.engine.interfaces.shell.Environment;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;
import com.sap.portal.prt.sapj2ee.api.cluster.exceptions.PRTClusterException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageContextException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageException;
import com.sap.portal.prt.sapj2ee.core.clustercommunication.Message;
import com.sap.tc.logging.Location;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * 
 * <p>Sends a broadcast message to the servers of the portal cluster</p>
 *  */
public class BroadcastCommand
  extends GenericCommand {
   
	private Location location = Location.getLocation(BroadcastCommand.class.getPackage().getName());
  
	/**
	 * Creates a new BroadcastCommand.
	 * 
	 * 
	 */
	public BroadcastCommand(PRTBridgeServiceFrame serviceContext) {
	  super(serviceContext);
	}
	
	/**
	 * Executes the command.
	 * 
	 */
	public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
	  PrintWriter pw = new PrintWriter(os, true);
	  // Only params[0] is read; any further parameters are ignored.
	  if (params.length < 1) {
		pw.println();
		pw.println("PRT BRIDGE - " + m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
		pw.println("--------------------------------------------");
		pw.println(getHelpMessage());
	  } else {
		pw.println();
		pw.println("PRT BRIDGE - " + m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
		pw.println("BroadCast-------------------------------------");
		// The payload is the whole string as bytes in the platform default charset: "hello" gives
		// five bytes, at offset 0 with length 5.
		Message msg = 
			new Message(Message.SEND_MESSAGE,params[0].getBytes(),0,params[0].getBytes().length,null);				
		try{
			m_serviceContext.getClusterManager().broadCastMessage(msg,true);
			// Printed only when broadCastMessage returns without throwing.
			pw.println("message sent !");
		}catch (PRTMessageException msgex ){
			// Each of the three failure types is traced at severity 300 to the package-named
			// location; nothing is written to the shell, so the output ends after the header.
			location.traceThrowableT(300,
								 "Message Broadcast failed",
								 msgex);
		}catch (PRTMessageContextException msgcontextex){
			location.traceThrowableT(300,
								 "Message Broadcast failed",
								 msgcontextex);
		}catch (PRTClusterException clusterex){
			location.traceThrowableT(300,
								 "Message Broadcast failed",
								 clusterex);
		}

	  }	  
	}
	
	/**
	 * Returns the help message.
	 * 
	 */
	public String getHelpMessage() {
	 return "\nUsage: BROADCAST message";
	}
	
	/**
	 * Returns the name of the command.
	 * 
	 */
	public String getName() {
	 return "BROADCAST";
	}
  
}
