package com.sap.portal.prt.bridge.service.shellCmd;

import com.sap.engine.interfaces.shell.Environment;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * This class implements a shell command to check the References stored inside the
 * Replication IRJ Service.
 * <p>
 * NOT SUPPORTED - Please Use VisualAdmin Tool !!
 * </p>
 */
public class ReferencesIRJCommand extends GenericCommand {
	/**
	 * Creates a new ReferencesIRJCommand.
	 * @param service A PRTBridge Service instance.
	 */
	public ReferencesIRJCommand(PRTBridgeServiceFrame service) {
		super(service);
	}

	/**
	 * Executes the command.
	 * @see com.sap.engine.interfaces.shell.Command#exec(com.sap.engine.interfaces.shell.Environment,
	 *     java.io.InputStream, java.io.OutputStream, java.lang.String[])
	 */
	public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
		// Parameters are ignored. The command only prints a notice.
		PrintWriter pw = new PrintWriter(os, true);
		pw.println("\nCommand not Supported. Please use Visual Admin Tool");
	}
  
	/**
	 * Returns the help message.
	 * @see com.sap.engine.interfaces.shell.Command#getHelpMessage().
	 */
	public String getHelpMessage() {
		// The usage text and the command name are both ReferenceIRJ.
		return "\nUsage: ReferenceIRJ ";
	}

	/**
	 * Returns the name of the command
	 * @see com.sap.engine.interfaces.shell.Command#getName()
	 */
	public String getName() {
		return "ReferenceIRJ";
	}
}
