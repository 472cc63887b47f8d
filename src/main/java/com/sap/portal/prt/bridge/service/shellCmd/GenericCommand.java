package com.sap.portal.prt.bridge.service.shellCmd;

import com.sap.engine.interfaces.shell.Command;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;

/**
 * Generic command implementation.
 */
public abstract class GenericCommand
		  implements Command {

	/**
	 * Field for the service context.
	 */
	protected PRTBridgeServiceFrame m_serviceContext = null;
	
	/**
	 * Constructor.
	 * 
	 * 
	 */
	public GenericCommand(PRTBridgeServiceFrame serviceContext) {
		m_serviceContext = serviceContext;
	}

	/**
	 * Returns the group of the command.
	 * @see com.sap.engine.interfaces.shell.Command#getGroup()
	 */
	public String getGroup() {
		// Every command shares the group and shell provider names held by the service's shell
		// manager.
		return m_serviceContext.getShellManager().getGroupCommandName();
	}

	/**
	 * Returns names of the supported shell provider names.
	 * @see com.sap.engine.interfaces.shell.Command#getSupportedShellProviderNames()
	 */
	public String[] getSupportedShellProviderNames() {
		return m_serviceContext.getShellManager().getSupportedShellProviderNames();
	}
}
