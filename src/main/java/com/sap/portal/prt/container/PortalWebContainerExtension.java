/*
 * Web container extension that starts the portal core and gives the container its deployment and
 * lifecycle handlers. init runs core initialization first, then builds both handlers from the same
 * context and publishes that context to ServiceFrameContext. The handler getters return null
 * before init and after destroy. destroy shuts the core down and clears every reference that init
 * set.
 */
package com.sap.portal.prt.container;

import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IWebContainerDeploy;
import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IWebContainerLifecycle;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtension;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.portal.prt.core.PortalCoreInitializer;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.service.logger.SAPLogger;

public final class PortalWebContainerExtension implements IWebContainerExtension {
    public static final Location location;
    private IWebContainerExtensionContext wceContext;
    private IWebContainerDeploy deployHandler;
    private IWebContainerLifecycle lifecycleHandler;
    private PortalCoreInitializer mm_portalCoreInitializer = null;

    public IWebContainerDeploy getWebDeployHandler() {
        return this.deployHandler;
    }

    public IWebContainerLifecycle getWebLifecycleHandler() {
        return this.lifecycleHandler;
    }

    public void init(IWebContainerExtensionContext context) {
        this.wceContext = context;
        this.mm_portalCoreInitializer = new PortalCoreInitializer();
        this.mm_portalCoreInitializer.coreInit(this.wceContext);
        location.infoT("portal initialization finished successfully");
        // Created only after coreInit returns, so if coreInit throws, no handler is created and
        // the context is not published.
        this.deployHandler = new PortalDeploymentHandler(this.wceContext);
        location.infoT("Successfully created a PortalDeploymentHandler");
        this.lifecycleHandler = new PortalLifecycleHandler(this.wceContext);
        location.infoT("Successfully created a PortalLifeCycleHandler");
        location.infoT("portal runtime container extension initialized");
        ServiceFrameContext.getInstance().setExtensionContext(this.wceContext);
    }

    public void destroy() {
        this.mm_portalCoreInitializer.shutdown();
        location.infoT("portal shutdown finished successfully");
        this.mm_portalCoreInitializer = null;
        this.deployHandler = null;
        this.lifecycleHandler = null;
        this.wceContext = null;
        location.infoT("portal runtime container extension destroyed");
    }

    static {
        // Uses the shared extension location from SAPLogger, which carries every info trace
        // written by init and destroy.
        location = SAPLogger.LOC_EXTENSION;
    }
}
