package com.sap.portal.pcm.extension.jndi.log;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;

/**
 * This class is a wrapper for the logging utility of the PCMAdmin Extension
 * Library.
 *  
 */
public class Logger {
    /**
     * The log methods test writability against category, and the trace methods test it against
     * location.
     */
    private Category category;

    private Location location;

    /**
     * Shared instance, created on the first call to getLogger.
     */
    private static Logger pcmExtensionLogger = null;

    /**
     * Returns the default logger of the PCM Admin Extension Library.
     */
    public static Logger getLogger() {
        // Created on the first call; later calls return the same instance.
        if (pcmExtensionLogger == null) {
            pcmExtensionLogger = new Logger();
        }

        return pcmExtensionLogger;
    }

    /* private in order to ensure that only one logger is created */
    private Logger() {
        // The default logger writes to the system category under one fixed location name.
        this.category = Category.SYSTEM;
        this.location = Location.getLocation("com.sap.portal.pcm.admin.extension");
    }

    /**
     * Creates a logger for the given category and location.
     */
    protected Logger(Category category, Location location) {
        // Lets subclasses bind their own category and location instead of using the shared
        // instance.
        super();

        this.category = category;
        this.location = location;
    }

    /**
     * Returns the underlying location of the logging utility.
     */
    public Location getLocation() {
        return this.location;
    }

    /**
     * Logs the given message under the given severity.
     */
    public void log(PcmExtensionLogLevel severity, String message) {
        // Writability is tested before the parameter array is built, so a disabled severity costs
        // only this check.
        if (SimpleLogger.isWritable(severity.toInt(), this.category)) {
            // An empty array, not null, stands for a message without placeholders.
            this.internalLog(severity.toInt(), null, message, new String[0]);
        }
    }

    /**
     * Logs the given message under the given severity and replaces the place
     * holders within the message with the given parameters.
     */
    public void log(PcmExtensionLogLevel severity, String messageFormat, String param1) {
        if (SimpleLogger.isWritable(severity.toInt(), this.category)) {
            String[] paramsArray = new String[1];
            paramsArray[0] = param1;
            this.internalLog(severity.toInt(), null, messageFormat, paramsArray);
        }
    }

    /**
     * Logs the given message under the given severity and replaces the place
     * holders within the message with the given parameters.
     */
    public void log(
        PcmExtensionLogLevel severity,
        String messageFormat,
        String param1,
        String param2) {
        if (SimpleLogger.isWritable(severity.toInt(), this.category)) {
            String[] paramsArray = new String[2];
            paramsArray[0] = param1;
            paramsArray[1] = param2;
            this.internalLog(severity.toInt(), null, messageFormat, paramsArray);
        }
    }

    /**
     * Logs the given message under the given severity. The given message ID is
     * used as Log Message ID in the Log Viewer.
     */
    public void log(String logMessageId, PcmExtensionLogLevel severity, String message) {
        // internalLog uses the message id only for ERROR and FATAL; at other severities it is
        // dropped.
        if (SimpleLogger.isWritable(severity.toInt(), this.category)) {
            this.internalLog(severity.toInt(), logMessageId, message, new String[0]);
        }
    }

    /**
     * Logs the given message under the given severity and replaces the place
     * holders within the message with the given parameters. The given message ID
     * is used as Log Message ID in the Log Viewer.
     */
    public void log(
        String logMessageId,
        PcmExtensionLogLevel severity,
        String messageFormat,
        String param1) {
        if (SimpleLogger.isWritable(severity.toInt(), this.category)) {
            String[] paramsArray = new String[1];
            paramsArray[0] = param1;
            this.internalLog(severity.toInt(), logMessageId, messageFormat, paramsArray);
        }
    }

    /**
     * Logs the given message under the given severity and replaces the place
     * holders within the message with the given parameters. The given message ID
     * is used as Log Message ID in the Log Viewer.
     */
    public void log(
        String logMessageId,
        PcmExtensionLogLevel severity,
        String messageFormat,
        String param1,
        String param2) {
        if (SimpleLogger.isWritable(severity.toInt(), this.category)) {
            String[] paramsArray = new String[2];
            paramsArray[0] = param1;
            paramsArray[1] = param2;
            this.internalLog(severity.toInt(), logMessageId, messageFormat, paramsArray);
        }
    }

    /**
     * Traces the given message under the given severity and using the given
     * sub-location.
     */
    public void trace(PcmExtensionTraceLevel severity, String subLoc, String message) {
        // Trace checks test the location, not the category.
        if (SimpleLogger.isWritable(severity.toInt(), this.location)) {
            this.internalTrace(severity.toInt(), subLoc, message, new String[0]);
        }
    }

    /**
     * Traces the given message under the given severity and replaces the place
     * holders within the message with the given parameters. Additionally the
     * given sub-location is used to trace the message.
     */
    public void trace(PcmExtensionTraceLevel severity, String subLoc, String messageFormat,
            String param1) {
        if (SimpleLogger.isWritable(severity.toInt(), this.location)) {
            String[] paramsArray = new String[1];
            paramsArray[0] = param1;
            this.internalTrace(severity.toInt(), subLoc, messageFormat, paramsArray);
        }

    }

    /**
     * Traces the given throwable including its stack trace under the given severity
     * and using the given sub-location. 
     */
    public void traceThrowableT(PcmExtensionTraceLevel severity, String subLoc, Throwable e) {
        // Unlike trace, this makes no isWritable check before delegating.
        this.location.traceThrowableT(severity.toInt(), subLoc, e);
    }

    /**
     * Traces the given throwable including its stack trace under the given severity
     * and using the given sub-location. The given message is used as part of the
     * trace.
     */    
    public void traceThrowableT(PcmExtensionTraceLevel severity, String subLoc, Throwable e,
            String message) {
        // Location takes the message before the throwable, the reverse of this method's
        // parameters.
        this.location.traceThrowableT(severity.toInt(), subLoc, message, e);
    }

    /**
     * Returns <code>true</code> if the given severity would be logged if the
     * <code>log</code> method was called. <code>false</code> is returned
     * otherwise.
     */
    public boolean beLogged(PcmExtensionLogLevel severity) {
        // Same test as the log methods, so callers can skip building costly messages that would
        // not be written.
        return SimpleLogger.isWritable(severity.toInt(), this.category);
    }

    /**
     * Returns <code>true</code> if the given severity would be traced if
     * the <code>trace</code> method was called. <code>false</code> is
     * returned otherwise.
     */
    public boolean beTraced(PcmExtensionTraceLevel severity) {
        return SimpleLogger.isWritable(severity.toInt(), this.location);
    }

    /**
     * Maps the numeric severity to a Category call. DEBUG (100) goes to the location instead and
     * needs its own location check, because the log methods only tested the category.
     */
    protected void internalLog(
        int severity,
        String logMessageId,
        String messageFormat,
        String[] paramsArray) {
        switch (severity) {
        case 100 : {
            if (SimpleLogger.isWritable(100, this.location)) {
                this.location.debugT(messageFormat, paramsArray);
            }

            break;
        }
        case 300 : {
            this.category.infoT(this.location, messageFormat, paramsArray);
            break;
        }
        case 400 : {
            this.category.warningT(this.location, messageFormat, paramsArray);
            break;
        }
        case 500 : {
            // Without a message id, errorT is used. With one, SimpleLogger.log carries the id so
            // it shows as the Log Message ID.
            if (logMessageId == null) {
                this.category.errorT(this.location, messageFormat, paramsArray);
            }
            else {
                SimpleLogger.log(
                    500,
                    this.category,
                    this.location,
                    logMessageId,
                    messageFormat,
                    paramsArray);
            }

            break;
        }
        case 600 : {
            if (logMessageId == null) {
                this.category.fatalT(this.location, messageFormat, paramsArray);
            }
            else {
                SimpleLogger.log(
                    600,
                    this.category,
                    this.location,
                    logMessageId,
                    messageFormat,
                    paramsArray);
            }

            break;
        }
        // Any other number is written as debug, and only if the location accepts debug (100).
        default : {
            if (SimpleLogger.isWritable(100, this.location)) {
                this.location.debugT(messageFormat, paramsArray);
            }

            break;
        }
        }

    }

    /**
     * Routes trace severities to Location methods with the sub-location. Only the default branch
     * checks writability again; the other cases rely on the caller's check.
     */
    protected void internalTrace(
        int severity,
        String subLoc,
        String messageFormat,
        String[] paramsArray) {
        switch (severity) {
        case 100 : {
            this.location.debugT(subLoc, messageFormat, paramsArray);
            break;
        }
        case 200 : {
            this.location.pathT(subLoc, messageFormat, paramsArray);
            break;
        }
        case 300 : {
            this.location.infoT(subLoc, messageFormat, paramsArray);
            break;
        }
        case 400 : {
            this.location.warningT(subLoc, messageFormat, paramsArray);
            break;
        }
        case 500 : {
            this.location.errorT(subLoc, messageFormat, paramsArray);
            break;
        }
        case 600 : {
            this.location.fatalT(subLoc, messageFormat, paramsArray);
            break;
        }
        default : {
            if (SimpleLogger.isWritable(100, this.location)) {
                this.location.debugT(subLoc, messageFormat, paramsArray);
            }

            break;
        }
        }

    }

    /**
     * Represents the severity of log entries.
     */
    public static class PcmExtensionLogLevel {
        /**
         * The private constructor limits severities to the constants below. Their numbers must
         * match the cases in internalLog.
         */
        private final int severity;

        private PcmExtensionLogLevel(int severity) {
            this.severity = severity;
        }

        public int toInt() {
            return this.severity;
        }

        public static final PcmExtensionLogLevel DEBUG =
            new PcmExtensionLogLevel(100);

        public static final PcmExtensionLogLevel INFO =
            new PcmExtensionLogLevel(300);

        public static final PcmExtensionLogLevel WARNING =
            new PcmExtensionLogLevel(400);

        public static final PcmExtensionLogLevel ERROR =
            new PcmExtensionLogLevel(500);

        public static final PcmExtensionLogLevel FATAL =
            new PcmExtensionLogLevel(600);
    }

    /**
     * Represents the severity of trace entries.
     */
    public static class PcmExtensionTraceLevel {
        /**
         * PATH (200) has no log counterpart, and internalLog has no case for it.
         */
        private final int severity;

        private PcmExtensionTraceLevel(int severity) {
            this.severity = severity;
        }

        public int toInt() {
            return this.severity;
        }

        public static final PcmExtensionTraceLevel DEBUG =
            new PcmExtensionTraceLevel(100);

        public static final PcmExtensionTraceLevel PATH =
            new PcmExtensionTraceLevel(200);

        public static final PcmExtensionTraceLevel INFO =
            new PcmExtensionTraceLevel(300);

        public static final PcmExtensionTraceLevel WARNING =
            new PcmExtensionTraceLevel(400);

        public static final PcmExtensionTraceLevel ERROR =
            new PcmExtensionTraceLevel(500);

        public static final PcmExtensionTraceLevel FATAL =
            new PcmExtensionTraceLevel(600);
    }
}
