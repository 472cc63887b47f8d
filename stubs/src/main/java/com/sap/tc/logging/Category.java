/* Stand-in for the application server's logging library: log categories (the areas of an administrator's log). */
package com.sap.tc.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * A log category. Categories form a tree by their paths ("/System/Server" under "/System" under the root
 * "/"); one instance per path. The root writes to standard error at {@link Severity#INFO} and up until set
 * otherwise; the others inherit their effective severity until set. A message names the location it comes from.
 */
public class Category extends LogController {
    private static final Map mm_categories = new HashMap();
    private static final Category mm_root = new Category("/", null, Severity.INFO);

    static {
        mm_root.addLog(new ConsoleLog(new TraceFormatter()));
    }

    public static final Category SYSTEM = getCategory("/System");
    public static final Category SYS_SERVER = getCategory("/System/Server");
    public static final Category SYS_CHANGES = getCategory("/System/Changes");

    private Category(String name, Category parent, int severity) {
        super(name, parent, severity);
    }

    /** The category of the given path, made with its parents at the first request. */
    public static Category getCategory(String path) {
        if (path == null || path.length() <= 1) {
            return mm_root;
        }
        synchronized (mm_categories) {
            Category category = (Category) mm_categories.get(path);
            if (category == null) {
                int slash = path.lastIndexOf('/');
                category = new Category(path, getCategory(slash <= 0 ? "/" : path.substring(0, slash)), -1);
                mm_categories.put(path, category);
            }
            return category;
        }
    }

    /** The sub-category of the given name under a parent. */
    public static Category getCategory(Category parent, String name) {
        return getCategory(parent == mm_root ? "/" + name : parent.getName() + "/" + name);
    }

    void log(int severity, Location location, String msgId, String text, Object[] args, Throwable throwable) {
        if (beLogged(severity)) {
            write(new LogRecord(severity, location != null ? location.getName() : null, getName(), msgId, text,
                    args, throwable));
        }
    }

    public void infoT(Location location, String text) {
        log(Severity.INFO, location, null, text, null, null);
    }

    public void infoT(Location location, String text, Object[] args) {
        log(Severity.INFO, location, null, text, args, null);
    }

    public void warningT(Location location, String text, Object[] args) {
        log(Severity.WARNING, location, null, text, args, null);
    }

    public void errorT(Location location, String text) {
        log(Severity.ERROR, location, null, text, null, null);
    }

    public void errorT(Location location, String text, Object[] args) {
        log(Severity.ERROR, location, null, text, args, null);
    }

    public void fatalT(Location location, String text, Object[] args) {
        log(Severity.FATAL, location, null, text, args, null);
    }

    public void logThrowableT(int severity, Location location, String text, Throwable throwable) {
        log(severity, location, null, text, null, throwable);
    }
}
