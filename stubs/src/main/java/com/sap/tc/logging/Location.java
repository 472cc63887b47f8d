/* Stand-in for the application server's logging library: trace locations named after packages and classes. */
package com.sap.tc.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * A trace location. Locations form a tree by their dotted names ("a.b.C" under "a.b" under "a" under the
 * root ""); one instance per name. The root writes to standard error and has the effective severity
 * {@link Severity#WARNING} until set otherwise; the others inherit theirs until set.
 */
public class Location extends LogController {
    private static final Map mm_locations = new HashMap();
    private static final Location mm_root = new Location("", null, Severity.WARNING);

    static {
        mm_root.addLog(new ConsoleLog(new TraceFormatter()));
    }

    private Location(String name, Location parent, int severity) {
        super(name, parent, severity);
    }

    /** The location of the given name, made with its parents at the first request. */
    public static Location getLocation(String name) {
        if (name == null || name.length() == 0) {
            return mm_root;
        }
        synchronized (mm_locations) {
            Location location = (Location) mm_locations.get(name);
            if (location == null) {
                int dot = name.lastIndexOf('.');
                location = new Location(name, getLocation(dot < 0 ? "" : name.substring(0, dot)), -1);
                mm_locations.put(name, location);
            }
            return location;
        }
    }

    public static Location getLocation(Class type) {
        return getLocation(type.getName());
    }

    public static Location getLocation(Location location) {
        return getLocation(location.getName());
    }

    private void trace(int severity, String subloc, String text, Object[] args, Throwable throwable) {
        if (beLogged(severity)) {
            String name = subloc == null ? getName() : getName() + "." + subloc;
            write(new LogRecord(severity, name, null, null, text, args, throwable));
        }
    }

    private void trace(int severity, Category category, String text) {
        if (beLogged(severity)) {
            write(new LogRecord(severity, getName(), category.getName(), null, text, null, null));
        }
    }

    public boolean beDebug() {
        return beLogged(Severity.DEBUG);
    }

    public boolean bePath() {
        return beLogged(Severity.PATH);
    }

    public boolean beInfo() {
        return beLogged(Severity.INFO);
    }

    public void logT(int severity, String text) {
        trace(severity, null, text, null, null);
    }

    public void logT(int severity, String subloc, String text, Object[] args) {
        trace(severity, subloc, text, args, null);
    }

    public void debugT(String text) {
        trace(Severity.DEBUG, null, text, null, null);
    }

    public void debugT(String text, Object[] args) {
        trace(Severity.DEBUG, null, text, args, null);
    }

    public void debugT(String subloc, String text) {
        trace(Severity.DEBUG, subloc, text, null, null);
    }

    public void debugT(String subloc, String text, Object[] args) {
        trace(Severity.DEBUG, subloc, text, args, null);
    }

    public void debugT(Category category, String text) {
        trace(Severity.DEBUG, category, text);
    }

    public void pathT(String subloc, String text, Object[] args) {
        trace(Severity.PATH, subloc, text, args, null);
    }

    public void infoT(String text) {
        trace(Severity.INFO, null, text, null, null);
    }

    public void infoT(String text, Object[] args) {
        trace(Severity.INFO, null, text, args, null);
    }

    public void infoT(String subloc, String text, Object[] args) {
        trace(Severity.INFO, subloc, text, args, null);
    }

    public void infoT(Category category, String text) {
        trace(Severity.INFO, category, text);
    }

    public void warningT(String text) {
        trace(Severity.WARNING, null, text, null, null);
    }

    public void warningT(String subloc, String text, Object[] args) {
        trace(Severity.WARNING, subloc, text, args, null);
    }

    public void errorT(String text) {
        trace(Severity.ERROR, null, text, null, null);
    }

    public void errorT(String subloc, String text, Object[] args) {
        trace(Severity.ERROR, subloc, text, args, null);
    }

    public void fatalT(String subloc, String text, Object[] args) {
        trace(Severity.FATAL, subloc, text, args, null);
    }

    public void traceThrowableT(int severity, String text, Throwable throwable) {
        trace(severity, null, text, null, throwable);
    }

    public void traceThrowableT(int severity, String subloc, String text, Throwable throwable) {
        trace(severity, subloc, text, null, throwable);
    }

    public void debug(String text, MsgObject message) {
        trace(Severity.DEBUG, message, text);
    }

    public void info(String text, MsgObject message) {
        trace(Severity.INFO, message, text);
    }

    public void warning(String text, MsgObject message) {
        trace(Severity.WARNING, message, text);
    }

    public void error(String text, MsgObject message) {
        trace(Severity.ERROR, message, text);
    }

    public void fatal(String text, MsgObject message) {
        trace(Severity.FATAL, message, text);
    }

    private void trace(int severity, MsgObject message, String text) {
        if (beLogged(severity)) {
            write(new LogRecord(severity, getName(), null, message.getId(), text, null, null));
        }
    }

    /** Traces the entry into a method (severity path). */
    public void entering(String method) {
        trace(Severity.PATH, null, "Entering " + method, null, null);
    }

    /** Traces the exit from a method (severity path). */
    public void exiting(String method) {
        trace(Severity.PATH, null, "Exiting " + method, null, null);
    }

    /** Traces a throwable leaving a method (severity path). */
    public void throwing(String method, Throwable throwable) {
        trace(Severity.PATH, null, "Throwing " + method, null, throwable);
    }
}
