package com.sap.portal.prt.core;

import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.portal.prt.component.CoreConnectionHandler;
import com.sap.portal.prt.connection.PortalConnection;
import com.sap.portal.prt.container.PortalModuleAdminManager;
import com.sap.portal.prt.container.PortalModuleDescriptorManager;
import com.sap.portal.prt.container.ServiceFrameContext;
import com.sap.portal.prt.deployment.DeploymentManager;
import com.sap.portal.prt.runtime.Portal;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.torberel.portal.prt.deployment.DeploymentException;
import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import javax.naming.NamingException;

/** This class is used for the initialization of all core managers.
 */
public class PortalCoreInitializer {

    //--- Constants --------------------------------------------------------------

    /** Location for this class used for logging. */
    public static final Location location = SAPLogger.LOC_RUNTIME;

    //--- Initialization & Destroy -----------------------------------------------

    /** initializes whole portal core.
     *
     *  @param <code>wceContext</code> context of the J2EE engine
     *  @throws <code>PortalRuntimeException</code> if a fatal error occurs
     */
    public void coreInit( IWebContainerExtensionContext wceContext ) throws PortalRuntimeException {
        // Managers start before the runtime, then the registry bindings are made. A
        // DeploymentException or NamingException from any step skips the remaining steps and is
        // only logged, so coreInit still returns normally; other runtime exceptions propagate.
        try {
            // init portal registry: the runtime contexts the core binds into
            ((PortalRegistry) PortalRegistry.getInstance()).init();
            // init module admin manager
            PortalModuleAdminManager.init( wceContext );
            // init module descriptor manager
            PortalModuleDescriptorManager.init( wceContext );
            // init portal runtime
            Portal.init( wceContext );
            // put PRM in portal registry
            PortalRegistry.getInstance().rebind( "/runtime/PRM", PortalRequestManager.getInstance() );
            // put CoreConnectionHandler in portal registry
            PortalRegistry.getInstance().rebind( "/runtime/core_connection_handler", CoreConnectionHandler.getInstance() );
            // put the connection of the dispatcher servlet in portal registry, also for search spiders
            PortalConnection connection = new PortalConnection();
            PortalRegistry.getInstance().rebind( PortalConnection.PORTAL, connection );
            PortalRegistry.getInstance().rebind( PortalConnection.INDEX, connection );

            // Deployment stays off unless the property is set; only the value "true", in any
            // letter case, turns it on.
            String repositoryDeploymentProp = ServiceFrameContext.getInstance().getConfiguration().getProperty( "repository_deployment", "false" );

            if ( "true".equalsIgnoreCase( repositoryDeploymentProp )) {
                // perform runtime repository deployment in a separate thread
                try {
                    // Deployment runs on its own thread, so coreInit does not wait for it. A
                    // failure to start that thread is logged as a warning and does not abort
                    // initialization.
                    ServiceFrameContext.getInstance().getThreadSystem().startCleanThread( new Runnable() {
                        public void run() {
                            DeploymentManager.getInstance().runtimeRepositoryDeployment();
                        }
                    }, false );
                }
                catch ( Exception t ) {
                    location.traceThrowableT( Severity.WARNING, "runtimeRepositoryDeployment failed", t );
                }
            }
        }
        catch ( DeploymentException exc ) {
            // Logged as a warning, not rethrown, so the portal keeps starting.
            location.traceThrowableT( Severity.WARNING, "Problems detected during portal initialization [" + exc.getMessage() + "]", exc );
        }
        catch ( NamingException nexc ) {
            // A naming failure leaves later bindings undone but is logged, not rethrown.
            location.traceThrowableT( Severity.ERROR, "portal core initialization failed [" + nexc.getMessage() + "]", nexc );
        }
    }

    /** Shuts this class down. */
    public void shutdown() {
        // Registry entries are removed before the runtime and managers shut down. An unbind
        // failure is logged, and shutdown still proceeds.
        try {
            // unbind PRM from registry
            PortalRegistry.getInstance().unbind( "/runtime/PRM" );
            // unbind CoreConnectionHandler from registry
            PortalRegistry.getInstance().unbind( "/runtime/core_connection_handler" );
            PortalRegistry.getInstance().unbind( PortalConnection.PORTAL );
            PortalRegistry.getInstance().unbind( PortalConnection.INDEX );
        } catch(NamingException nexc) {
            location.traceThrowableT( Severity.WARNING, nexc.toString(), nexc );
         }
        // shut portal runtime down
        Portal.shutdown();
        // shut module admin manager down
        PortalModuleAdminManager.shutdown();
        // shut module descriptor manager down
        PortalModuleDescriptorManager.shutdown();
    }

}
