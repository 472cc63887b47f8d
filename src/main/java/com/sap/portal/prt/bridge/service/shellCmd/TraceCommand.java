/*
 * Implements the BRIDGE_VERBOSE shell command, which shows or switches the bridge trace mode held
 * by the log manager of the inherited service context; with no argument it prints the usage text
 * and the current mode.
 */
package com.sap.portal.prt.bridge.service.shellCmd;

import com.sap.engine.interfaces.shell.Environment;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class TraceCommand extends GenericCommand{

		public TraceCommand(PRTBridgeServiceFrame service){
			super(service);
		}
		public void exec(Environment env, InputStream is, OutputStream os,
				String[] params) {
			PrintWriter pw = new PrintWriter(os,true);
			try{
			if (params.length<1){
				pw.println();
				pw.println("PRT BRIDGE - "+m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
				pw.println("--------------------------------------------");
				pw.println(this.getHelpMessage());
				pw.println("Mode "+(m_serviceContext
                        .getLogManager().isTraceMode()?"is actived":"is not activated"));
			}else{
				pw.println();
				pw.println("PRT BRIDGE - "+m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
				pw.println("BRIDGE_VERBOSE ---------------------------------------");
				// Only the exact, case-sensitive value ON enables tracing; any other argument,
				// including on, disables it.
				if (params[0].equals("ON"))
					m_serviceContext.getLogManager().activeTraceMode(true);
				else 
					m_serviceContext.getLogManager().activeTraceMode(false);
				// The mode is read back from the log manager after the change rather than echoed
				// from the argument.
				pw.println("Mode "+(m_serviceContext
						.getLogManager().isTraceMode()?"is actived":"is not activated"));
			}
			}catch(Exception e){
				// Any exception is written to the shell output instead of propagating.
				e.printStackTrace(pw);
			}
		}

		public String getHelpMessage() {

			return "\nUsage: BRIDGE_VERBOSE [ON] [OFF]";
		}

		public String getName() {
			return "BRIDGE_VERBOSE";
		}

	}
