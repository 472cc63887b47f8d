/* Stand-in for the application server's shell environment: the session a command runs in. */
package com.sap.engine.interfaces.shell;

/**
 * The shell session a {@link Command} is run in.
 */
public interface Environment {
}
