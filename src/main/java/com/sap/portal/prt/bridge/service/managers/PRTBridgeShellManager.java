package com.sap.portal.prt.bridge.service.managers;

import com.sap.engine.frame.container.event.ContainerEventListenerAdapter;
import com.sap.engine.interfaces.shell.Command;
import com.sap.engine.interfaces.shell.ShellInterface;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;
import com.sap.portal.prt.bridge.service.shellCmd.BroadcastCommand;
import com.sap.portal.prt.bridge.service.shellCmd.CheckReferenceCommand;
import com.sap.portal.prt.bridge.service.shellCmd.ClusterCommand;
import com.sap.portal.prt.bridge.service.shellCmd.InfoCommand;
import com.sap.portal.prt.bridge.service.shellCmd.JSPCompilerCommand;
import com.sap.portal.prt.bridge.service.shellCmd.PingCommand;
import com.sap.portal.prt.bridge.service.shellCmd.ReferencesIRJCommand;
import com.sap.portal.prt.bridge.service.shellCmd.SendCommand;
import com.sap.portal.prt.bridge.service.shellCmd.SendWaitCommand;
import com.sap.portal.prt.bridge.service.shellCmd.TraceCommand;

/**
 * This class register the group of commands associate to the PRTbridge 
 * and register custem commands avalaible thru the shell
 * 
 */
public class PRTBridgeShellManager extends ContainerEventListenerAdapter implements IPRTBridgeShellManager {
	
	
	
	/** Service Context reference*/
	private PRTBridgeServiceFrame   mm_serviceContext          = null;
	
	/** shell provider. @see {@link #getSupportedShellProviderNames()} */
	protected   String              mm_shell                      = "InQMyShell";
	
	/** Id returned when the commands are registered */
	private int                       mm_commandsID;
	
	/** Shell the commands were registered with */
	private ShellInterface            mm_shellInterface             = null;
	
	
	/**
	 * Constructor
	 * 
	 * @param prtServiceFrame
	 */
	public PRTBridgeShellManager(PRTBridgeServiceFrame prtServiceFrame) {
		mm_serviceContext = prtServiceFrame;
	}
	
	
    /**
     * From ContainerEventListener interface impl.
     */
	public void interfaceAvailable(String interfaceName, Object interfaceImpl) {
		// Only the "shell" interface is handled. A null interfaceName throws here.
		if(interfaceName.equals("shell")) {
			ShellInterface shell = (ShellInterface)interfaceImpl;
			// Every command receives the frame as it is at this moment. After
			// interfaceNotAvailable has nulled it, commands built here would get null.
			Command[] coms = new Command[] {
			    // select connection/cluster
			        
				new InfoCommand(mm_serviceContext),
				new ClusterCommand(mm_serviceContext),
				 
				//communication
				new SendCommand(mm_serviceContext),
				new BroadcastCommand(mm_serviceContext),			
				new SendWaitCommand(mm_serviceContext),
				new TraceCommand(mm_serviceContext),
				
				//test network connection convention
				new PingCommand(mm_serviceContext),
				
				//IRJ references
				new ReferencesIRJCommand(mm_serviceContext),
				
                //JSP compile
                new JSPCompilerCommand(mm_serviceContext),
                
                //Reference Check
                new CheckReferenceCommand(mm_serviceContext)
				
			};
			// The returned ID is kept until the shell goes away, when it is reset to -1.
			mm_commandsID = shell.registerCommands(coms);
			mm_shellInterface = shell;

		}
	}

	
    /**
     * From ContainerEventListener interface impl.
     */
	public void interfaceNotAvailable(String interfaceName) {
		if(interfaceName.equals("shell")) {
			
			// After this, getSupportedShellProviderNames returns an array holding a single null.
			mm_serviceContext = null;
			mm_shell          = null;
			
			if(mm_shellInterface != null && mm_commandsID != -1) {
				mm_shellInterface.unregisterCommands(mm_commandsID);
			}
			mm_shellInterface = null;
			
			// -1 marks that no registration ID is held.
			mm_commandsID     = -1;


		}
	}
    

	/* (non-Javadoc)
	 * @see com.sap.portal.prt.bridge.service.managers.IPRTBridgeShellManager#getGroupCommandName()
	 */
	public String getGroupCommandName() {
		// The commands registered above are invoked under this prefix.
		return "prtbridge";
	}

    
    /**
     * Return the prtbridge shell provider because
     * it gives its minimum implementation level:
     * which means minimum implementation of {@link Command}.
     * All additional functionality & support like {@link CommandWithTabCompletion}, {@link CommandWithLongOutput}
     * is not compulsory.
     * <p>
     * The shell distinguishes the following shell providers, which are supported by default:
     * 
     *  <table>
     *  <tr><td><b>Provider name</b></td><td><b>Description</b></td></tr>
     *  <tr><td><code>shell</code></td><td>a light-weight Shell for administration</td></tr>
     *  <tr><td><code>InQMyShell</code></td><td>a custom administration Shell</td></tr>
     *  </table>
     *  
     * <i>Interface shell method implementation.</i>
     */
	public String[] getSupportedShellProviderNames() {
		// A new array on each call, so callers cannot change mm_shell through it.
		return new String[] {mm_shell};
	}

	
    /**
     * Cleaning up.
     */	
	public void destroy() {

		// Reuses the shell-removal path so destroy clears exactly the same fields.
		interfaceNotAvailable("shell");

	}
	
	

}
