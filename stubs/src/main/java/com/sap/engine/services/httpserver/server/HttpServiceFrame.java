/* Stand-in for the application server's HTTP service frame: keeps its service context while started. */
package com.sap.engine.services.httpserver.server;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;

/**
 * The HTTP service as the engine starts it; serving HTTP is the launcher's web container.
 */
public class HttpServiceFrame implements ApplicationServiceFrame {

    public void start(ApplicationServiceContext context) {
        ServiceContext.setServiceContext(new ServiceContext(context));
    }

    public void stop() {
        ServiceContext.setServiceContext(null);
    }
}
