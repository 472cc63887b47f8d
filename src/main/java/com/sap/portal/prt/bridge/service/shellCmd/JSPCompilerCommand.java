/*
 * Reports the JSP compiler settings held by the bridge's J2EE context: whether the internal
 * compiler is used, and the external compiler path. If a stage along the way is missing, it prints
 * a message naming that stage instead of the settings.
 */
package com.sap.portal.prt.bridge.service.shellCmd;

import com.sap.engine.interfaces.shell.Environment;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;
import com.sap.portal.prt.sapj2ee.api.jspinformation.IJspServiceContext;
import com.sap.portal.prt.sapj2ee.bridge.PRTBridgeAccessor;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class JSPCompilerCommand
  extends GenericCommand {
  
	/**
	 * Creates a new JSPCompilerCommand.
	 * 
	 * 
	 */
	public JSPCompilerCommand(PRTBridgeServiceFrame serviceContext) {
		super(serviceContext);
	}

	/**
	 * Executes the command.
	 * 
	 */
	public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
	  PrintWriter pw = new PrintWriter(os, true);
	  pw.println();
	  pw.println("PRT BRIDGE - " + m_serviceContext.getVersionManager().getPRTBridgeManifestVersion());
	  pw.println("JSPINFO ---------------------------------------");
	  pw.println();
	  try{
			// The accessor and the JSP service context are checked for null, but getSAPJ2EEContext
			// is not; a null result there ends in the catch below.
			if (PRTBridgeAccessor.getInstance() != null){
				if (PRTBridgeAccessor.getInstance().getSAPJ2EEContext().getJspServiceContext() != null){				   		
					   IJspServiceContext jsp = PRTBridgeAccessor.getInstance().getSAPJ2EEContext().getJspServiceContext();
					   // Values are printed as returned, by string concatenation, so a null
					   // compiler path shows as "null".
					   pw.println("Use the Internal Compiler : "+jsp.useInternalCompiler());
					   pw.println("Path External Compiler : "+jsp.getCompiler());				   
				}else{
					pw.println("JspServiceContext init failed !");						
				}	   				
			}else{
				pw.println("PRT Bridge Accessor init failed !");					
			}		   
	  }catch (Exception e){
		  // Stack traces go to the shell output, not to the log.
		  e.printStackTrace(pw);
	  }
	}
	
	/**
	 * Returns the help message.
	 * 
	 */
	public String getHelpMessage() {
	 return "\nUsage: JSPINFO";
	}
	
	/**
	 * Returns the name of the command.
	 * 
	 */
	public String getName() {
	 return "JSPINFO";
	}
}
