package com.sap.portal.prt.bridge.service.shellCmd;

import com.sap.engine.interfaces.shell.Environment;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Shell command for checking the references of replicated components.
 * <p>
 * NOT SUPPORTED !! Please use VisualAdmin Tool !!!
 * </p>
 */
public class CheckReferenceCommand extends GenericCommand {
	/**
	 * Creates a new CheckReferenceCommand.
	 * 
	 * 
	 */
	public CheckReferenceCommand(PRTBridgeServiceFrame service) {
		super(service);
	}

	/**
	 * Executes the command.
	 * @see com.sap.engine.interfaces.shell.Command#exec(com.sap.engine.interfaces.shell.Environment,
	 *      java.io.InputStream, java.io.OutputStream, String[])
	 */
	public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
		// Parameters are ignored. The command checks nothing and only prints a notice.
		PrintWriter pw = new PrintWriter(os, true);		
		pw.println("Command not supported. please use Visual Admin Tool");
	}
  	
	/**
	 * Returns the help message.
	 * @see com.sap.engine.interfaces.shell.Command#getHelpMessage().
	 */
	public String getHelpMessage() {
	 // The help text repeats the notice instead of giving a usage line.
	 return "Command not supported. please use Visual Admin Tool";
	}

	/**
	 * Returns the name of the command.
	 * @see com.sap.engine.interfaces.shell.Command#getName()
	 */
	public String getName() {
	 return "CHECKREFERENCE";
	}
}
