/*
 * Sends the text of the second shell parameter as one message to the portal cluster server whose
 * id is the first parameter, using the cluster manager. With fewer than two parameters it prints
 * the version header and usage instead. Failures are traced and also reported in the shell.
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
 *  * Sends a message to a server of the portal cluster  */
public class SendCommand
  extends GenericCommand {
      
    private Location location = Location.getLocation(SendCommand.class.getPackage().getName());
  
	/**
	 * Creates a new SendCommand.
	 * 
	 * 
	 */
	public SendCommand(PRTBridgeServiceFrame service) {
		super(service);
	}
	
	/**
	 * Executes the command.
	 * 
	 */
	public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
	  PrintWriter pw = new PrintWriter(os, true);
	  // Both the target id and the message are required; parameters past the second are ignored.
	  if (params.length < 2) {
		pw.println();
		pw.println("PRT BRIDGE - " + m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
		pw.println("--------------------------------------------");
		pw.println(getHelpMessage());
	  } else {
		pw.println();
		pw.println("PRT BRIDGE - " + m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
		pw.println("SEND ---------------------------------------");
		// A non-numeric id throws NumberFormatException, which is not among the caught types and
		// leaves exec.
		int clusterid = Integer.parseInt(params[0]);
		// The payload is the whole of params[1] as bytes in the platform default charset: "hi"
		// gives two bytes, at offset 0 with length 2.
		Message msg = 
							new Message(Message.SEND_MESSAGE,params[1].getBytes(),0,params[1].getBytes().length,null);
		try{
			m_serviceContext.getClusterManager().send(clusterid, msg, true);
			pw.println("message sent !");
		}catch(PRTMessageException e){
			// Each failure type is traced at severity 300, and its message is echoed to the shell
			// so the user sees why sending failed.
			location.traceThrowableT(300,"Failed to execute send command",e);
			pw.println("message could not be sent: " + e.getMessage());
		}catch(PRTMessageContextException e){
			location.traceThrowableT(300,"Failed to execute send command",e);
			pw.println("message could not be sent: " + e.getMessage());
		}catch(PRTClusterException e){
			location.traceThrowableT(300,"Failed to execute send command",e);
			pw.println("message could not be sent: " + e.getMessage());
		}				
	  }	  
	}
	
	/**
	 * Returns the help message.
	 * 
	 */
	public String getHelpMessage() {
	  return "\nUsage: SENDMSG id message";
	}
	
	/**
	 * Returns the name of the command.
	 * 
	 */
	public String getName() {
	  return "SENDMSG";
	}
}
