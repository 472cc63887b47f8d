/* Stand-in for the application server's shell: runs typed command lines with the commands the services registered. */
package com.sap.engine.interfaces.shell;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The engine's shell. A line is a command name (any case) followed by its parameters, separated by blanks.
 */
public class Shell implements ShellInterface, Environment {

    private final Map<String, Command> m_commands = new ConcurrentHashMap<String, Command>();
    private final AtomicInteger m_ids = new AtomicInteger();
    private final Map<Integer, Command[]> m_registrations = new ConcurrentHashMap<Integer, Command[]>();

    public int registerCommands(Command[] commands) {
        for (Command command : commands) {
            m_commands.put(command.getName().toUpperCase(), command);
        }
        int id = m_ids.incrementAndGet();
        m_registrations.put(id, commands);
        return id;
    }

    public void unregisterCommands(int id) {
        Command[] commands = m_registrations.remove(id);
        if (commands != null) {
            for (Command command : commands) {
                m_commands.remove(command.getName().toUpperCase(), command);
            }
        }
    }

    /**
     * Runs one typed line; an unknown name or a failing command is reported on the output.
     */
    public void execute(String line, InputStream in, OutputStream out) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        PrintWriter pw = new PrintWriter(out, true);
        Command command = m_commands.get(words[0].toUpperCase());
        if (command == null) {
            pw.println("Unknown command: " + words[0]);
            return;
        }
        try {
            command.exec(this, in, out, Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            pw.println(command.getName() + " failed: " + e);
        }
        pw.flush();
    }
}
