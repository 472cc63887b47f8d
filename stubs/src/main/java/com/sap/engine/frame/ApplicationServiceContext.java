/* Stand-in for the application server's service context: what a started service reaches of the server. */
package com.sap.engine.frame;

import com.sap.engine.frame.cluster.ApplicationClusterContext;
import com.sap.engine.frame.container.ContainerContext;
import com.sap.engine.frame.core.CoreContext;
import com.sap.engine.frame.state.ServiceState;

/**
 * What the engine hands a service at start: its cluster, its own state, the service container and the core.
 */
public interface ApplicationServiceContext {

    ApplicationClusterContext getClusterContext();

    ServiceState getServiceState();

    ContainerContext getContainerContext();

    CoreContext getCoreContext();
}
