/* Stand-in for the application server's web container: the holder of its log locations, imported by generated JSP classes. */
package com.sap.engine.services.servlets_jsp.server;

/**
 * Log locations of the web container. Generated pages import it; they log nothing through it.
 */
public final class LogContext {

    private LogContext() {
    }
}
