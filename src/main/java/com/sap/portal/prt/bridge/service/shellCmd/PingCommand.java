/*
 * Pings one portal cluster server by its numeric id through the cluster manager and prints whether
 * it answered and how long the call took. Without a parameter it prints the version header and
 * usage.
 */
package com.sap.portal.prt.bridge.service.shellCmd;

import com.sap.engine.interfaces.shell.Environment;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;
import com.sap.portal.prt.sapj2ee.api.cluster.exceptions.PRTClusterException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageContextException;
import com.sap.portal.prt.sapj2ee.api.clustercommunication.exceptions.PRTMessageException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 *
 *  * Pings a server of the portal cluster  */
public class PingCommand
  extends GenericCommand {
  
	/**
	 * Creates a new PingCommand.
	 * 
	 * 
	 */
	public PingCommand(PRTBridgeServiceFrame serviceContext) {
	  super(serviceContext);
	}
	
	/**
	 * Executes the command.
	 * 
	 */
	public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
	  PrintWriter pw = new PrintWriter(os, true);
	  if (params.length < 1) {
		pw.println();
		pw.println("PRT BRIDGE - " + m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
		pw.println("--------------------------------------------");
		pw.println(getHelpMessage());
	  } else {
		pw.println();
		pw.println("PRT BRIDGE - " + m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
		pw.println("PING ---------------------------------------");
		// A non-numeric id throws NumberFormatException, which none of the catches below handles,
		// so it leaves exec.
		int clusterid = Integer.parseInt(params[0]);

		boolean pingOk = false;
        // The timing spans only the ping call, whether it fails or not.
        long start = System.currentTimeMillis();
		try{
			pingOk = m_serviceContext.getClusterManager().ping(clusterid,true);
		}catch(PRTMessageException e){
			// A thrown failure leaves pingOk false and is logged at info level, with the exception
			// message appended directly to the text.
			m_serviceContext.getLogManager().logInfo("Ping command failed" + e.getMessage());
		}catch(PRTMessageContextException e){
			m_serviceContext.getLogManager().logInfo("Ping command failed" + e.getMessage());
		}catch(PRTClusterException e){
			m_serviceContext.getLogManager().logInfo("Ping command failed" + e.getMessage());
		}		
        long end = System.currentTimeMillis();
		// Example: pingOk true, start 1000 and end 1042 print "ping OK in 42 ms. !"; otherwise the
		// line reads "ping  error (see the log file) !".
		pw.println("ping " + ((pingOk==true) ? "OK in "+(end-start)+" ms." : " error (see the log file)") + " !");
	  }	  
	}
	
	/**
	 * Returns the help message.
	 * 
	 */
	public String getHelpMessage() {
	  return "\nUsage: PING id ";
	}
	
	/**
	 * Returns the name of the command.
	 * 
	 */
	public String getName() {
	  return "PING";
	}
}
