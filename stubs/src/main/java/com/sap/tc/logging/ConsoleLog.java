/* Stand-in for the application server's logging library: the console destination (standard error). */
package com.sap.tc.logging;

import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes message lines to standard error.
 */
public class ConsoleLog extends Log {
    public ConsoleLog() {
        this(null);
    }

    public ConsoleLog(TraceFormatter formatter) {
        super(formatter);
    }

    protected Writer open() {
        return new OutputStreamWriter(System.err) {
            public void close() throws java.io.IOException {
                flush(); // standard error stays open
            }
        };
    }
}
