/* Stand-in for the application server's HTTP service: the service context it keeps once started (see HttpServiceFrame). */
package com.sap.engine.services.httpserver.server;

import com.sap.engine.frame.ApplicationServiceContext;

/**
 * The started HTTP service's context, reachable from anywhere in the server.
 */
public class ServiceContext {

    private static volatile ServiceContext mm_serviceContext;

    private final ApplicationServiceContext m_context;

    ServiceContext(ApplicationServiceContext context) {
        m_context = context;
    }

    /**
     * @return the context of the started HTTP service, or null when it is not started
     */
    public static ServiceContext getServiceContext() {
        return mm_serviceContext;
    }

    static void setServiceContext(ServiceContext context) {
        mm_serviceContext = context;
    }

    public ApplicationServiceContext getApplicationServiceContext() {
        return m_context;
    }
}
