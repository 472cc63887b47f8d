package com.sap.portal.prt.bridge.service.managers;

/**
 * This class register the group of commands associate to the PRTbridge 
 * and register custem commands avalaible thru the shell
 * 
 */
public interface IPRTBridgeShellManager extends IPRTManager {

    /**
     * Returns the group command name.
     * <p>
     * This command group name is used to prefix invocation 
     * of the group commands.
     * <p>
     * 
     * <i>Interface shell method implementation.</i>
     */
    public String getGroupCommandName();

    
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
     * 
     */
    public String[] getSupportedShellProviderNames();
    
}
