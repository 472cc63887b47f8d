/*
 * Lists every element of the portal cluster context, one line each, with an arrow on the server
 * this command runs on. The data comes from the PRTBridgeAccessor singleton; the service frame is
 * used only for the version header.
 */
package com.sap.portal.prt.bridge.service.shellCmd;

import com.sap.engine.interfaces.shell.Environment;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;
import com.sap.portal.prt.sapj2ee.api.cluster.IPRTClusterContext;
import com.sap.portal.prt.sapj2ee.bridge.PRTBridgeAccessor;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 *  Displays the servers in the Portal Cluster, marking the current one.
 */
public class ClusterCommand
		  extends GenericCommand {

	/**
	 * Constructor.
	 * 
	 */
	public ClusterCommand(PRTBridgeServiceFrame serviceContext) {
		super(serviceContext);
	}

	/**
	 * Executes the command.
	 * 
	 */
	public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
		PrintWriter pw = new PrintWriter(os, true);
		try {
			pw.println();
			pw.println("PRT BRIDGE - " + m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
			pw.println("--------------------------------------------");
			
			IPRTClusterContext clusterContext = PRTBridgeAccessor.getInstance().getClusterContext();
			String line = "";
			for (int i = 0; i < clusterContext.getClusterElements().length; i++) {
                // Servers are matched by id, so the arrow marks the element whose id equals the
                // current server's; every other line is indented by three spaces to keep the
                // columns aligned.
                if(clusterContext.getCurrentServer().getId() == clusterContext.getClusterElements()[i].getId())
                    line = "-> ";
                else
                    line = "   ";
			    
                line += clusterContext.getClusterElements()[i].getId() + "\t";
                
                line += clusterContext.getClusterElements()[i].getIp() + "\t";
				
                // Fields are tab-separated: marker and id, address, dispatcher or server, then
                // core version, OS name and bridge manifest version joined by slashes.
                line +=  clusterContext.getClusterElements()[i].isDispatcher() ? "dispatcher" : "server";
                line += "\t";
                line += clusterContext.getClusterElements()[i].getCoreVersion() + "/";
                line += clusterContext.getClusterElements()[i].getOSName() + "/";
				line += clusterContext.getClusterElements()[i].getPRTBridgeVersionManifest();
                pw.println(line);
			}
		} 
		catch (Exception e) {
			// Any exception stops the listing and prints its stack trace into the shell output.
			e.printStackTrace(pw);
		}
	}

	/**
	 * Returns help message.
	 */
	public String getHelpMessage() {
		return "\nUsage: CLUSTER ";
	}

	/**
	 * Returns name of command.
	 */
	public String getName() {
		return "CLUSTERINFO";
	}
}
