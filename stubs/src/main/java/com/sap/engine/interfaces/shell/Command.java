/* Stand-in for the application server's shell command. */
package com.sap.engine.interfaces.shell;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A command a service adds to the engine's shell; {@link #exec} runs it with the words typed after its name.
 */
public interface Command {

    void exec(Environment env, InputStream in, OutputStream out, String[] params);

    String getName();

    String getGroup();

    String getHelpMessage();

    String[] getSupportedShellProviderNames();
}
