/* Stand-in for the application server's HTTP server: serves the portal's web application with an embedded Jetty
   on the loopback address. */
package com.sap.engine.services.httpserver.server;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Serves one web application folder (its <code>WEB-INF/web.xml</code> and files) at {@value #CONTEXT_ROOT} on
 * 127.0.0.1. Its servlets and filters load from the node's own class loader, so the classes of the build serve it.
 */
public class HttpServer {

    public static final String CONTEXT_ROOT = "/irj";

    private Server m_server;

    /**
     * Starts serving; the portal services must be started before, as the web application's filters and servlets
     * read their settings when they start.
     *
     * @param port the port on 127.0.0.1
     * @param webappDir the folder of the web application
     * @throws Exception if the port is taken or the web application does not start
     */
    public synchronized void start(int port, File webappDir) throws Exception {
        Server server = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);
        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath(CONTEXT_ROOT);
        webapp.setResourceBase(webappDir.getAbsolutePath());
        webapp.setClassLoader(HttpServer.class.getClassLoader());
        webapp.setParentLoaderPriority(true);
        webapp.setThrowUnavailableOnStartupException(true);
        server.setHandler(webapp);
        server.setStopAtShutdown(true);
        try {
            server.start();
        } catch (Exception e) {
            server.stop();
            throw e;
        }
        m_server = server;
    }

    /**
     * Stops serving; nothing happens when it is not started.
     */
    public synchronized void stop() throws Exception {
        if (m_server != null) {
            m_server.stop();
            m_server = null;
        }
    }
}
