/* Stand-in for the application server's logging library: static helpers writing to a category and tracing to a location. */
package com.sap.tc.logging;

/**
 * Static shortcuts: a message with its message id goes to a category (naming the location it comes from).
 */
public final class SimpleLogger {
    private SimpleLogger() {
    }

    /** Whether a message of this severity is written by the category or location. */
    public static boolean isWritable(int severity, LogController controller) {
        return controller.beLogged(severity);
    }

    public static void log(int severity, Category category, Location location, String msgId, String text) {
        category.log(severity, location, msgId, text, null, null);
    }

    /** Logs a {@link java.text.MessageFormat} text with its arguments. */
    public static void log(int severity, Category category, Location location, String msgId, String text,
            Object[] args) {
        category.log(severity, location, msgId, text, args, null);
    }

    /** Traces a throwable to a location, with a message id. */
    public static void traceThrowable(int severity, Location location, String msgId, String text,
            Throwable throwable) {
        if (location.beLogged(severity)) {
            location.write(new LogRecord(severity, location.getName(), null, msgId, text, null, throwable));
        }
    }
}
