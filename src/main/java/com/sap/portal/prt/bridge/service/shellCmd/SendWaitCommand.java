/*
 * Implements the SENDWAITMSG shell command, which sends a text payload to one cluster node and
 * prints the answer that comes back. exec prints a version banner and then either the usage text
 * or the result of a blocking send through the cluster manager of the inherited service context.
 * Cluster and messaging failures are only traced, so the shell then reports that no response was
 * received.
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

public class SendWaitCommand extends GenericCommand{

    private Location location;
	
	//
	 // Constructor
	 // 
	public SendWaitCommand(PRTBridgeServiceFrame service){
		super(service);
		location = Location.getLocation(SendWaitCommand.class.getPackage().getName());
	}
	
	
	 //
	 // Execute the command
	 // 
	public void exec(Environment env, InputStream is, OutputStream os,
			String[] params) {
		PrintWriter pw = new PrintWriter(os,true);
		// Both a node id and a message are required; any arguments after the second are ignored.
		if (params.length<2){
			pw.println();
			pw.println("PRT BRIDGE - "+m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
			pw.println("--------------------------------------------");
			pw.println(this.getHelpMessage());
		
			
		}else{
			pw.println();
			pw.println("PRT BRIDGE - "+m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
			pw.println("--------------------------------------------");
			
			// The id must be a decimal integer; a non-numeric value makes parseInt throw
			// NumberFormatException, and this method does not catch it.
			int clusterid = Integer.parseInt(params[0]);
			// The payload is the whole second argument encoded with the platform default charset,
			// sent from offset 0 for its full byte length.
			Message msg = new Message(Message.SEND_MESSAGE,params[1].getBytes(),0,params[1].getBytes().length,null);
			Message mm_answer = null;
			try {
				mm_answer = m_serviceContext.getClusterManager().sendAndWaitForAnswer(clusterid,msg,true);
			} catch (PRTMessageException e) {
				// Each of the three failure kinds is traced at severity 300 and leaves the answer
				// null.
				location.traceThrowableT(300,"Failed to execute sendWait command",e);
			} catch (PRTMessageContextException e) {
				location.traceThrowableT(300,"Failed to execute sendWait command",e);
			} catch (PRTClusterException e) {
				location.traceThrowableT(300,"Failed to execute sendWait command",e);
			}
			// A null answer prints the fallback text, whether it came from a caught exception or
			// from the send itself.
			String resp = (mm_answer == null) ? "no response received" : "message sent and "+" response is "+mm_answer.toString(); 
			pw.println(resp);	
		}
		
	}

	
	//
	// Get the help message
	// 
	public String getHelpMessage() {

		return "\nUsage: SENDWAITMSG id message";
	}

	
	//
	// Get the command name
	// 
	public String getName() {
		return "SENDWAITMSG";
	}

	
}
