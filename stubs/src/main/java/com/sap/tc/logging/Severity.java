/* Stand-in for the application server's logging library: severity levels, a plain int scale. */
package com.sap.tc.logging;

/**
 * Severity levels of log and trace messages. A higher value is more severe; a controller writes a message
 * whose severity is at least its effective severity. {@link #NONE} switches a controller off.
 */
public final class Severity {
    public static final int DEBUG = 100;
    public static final int PATH = 200;
    public static final int INFO = 300;
    public static final int WARNING = 400;
    public static final int ERROR = 500;
    public static final int FATAL = 600;
    public static final int NONE = 701;

    private Severity() {
    }

    /** The name of a severity, e.g. "Warning" for 400; the number for values between the levels. */
    static String toString(int severity) {
        switch (severity) {
        case DEBUG: return "Debug";
        case PATH: return "Path";
        case INFO: return "Info";
        case WARNING: return "Warning";
        case ERROR: return "Error";
        case FATAL: return "Fatal";
        case NONE: return "None";
        default: return String.valueOf(severity);
        }
    }
}
