/* Stand-in for the application server's shell interface: where services add their commands. */
package com.sap.engine.interfaces.shell;

/**
 * The engine's shell as offered to services under the interface name "shell".
 */
public interface ShellInterface {

    /**
     * @return the id of this registration
     */
    int registerCommands(Command[] commands);

    /**
     * Removes the commands of the registration with this id.
     */
    void unregisterCommands(int id);
}
