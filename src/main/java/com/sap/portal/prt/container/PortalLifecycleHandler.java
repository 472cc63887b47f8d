/*
 * Reacts to web container lifecycle events for portal modules. onStart asks the portal module
 * broker for the module, so it is instantiated when the application starts. onStop first releases
 * it from the broker, then removes the descriptor entries for the module's aliases and its name
 * from the shared descriptor manager. Once the container reports that all applications have
 * started, the startup services are fired through ServiceManager.
 */
package com.sap.portal.prt.container;

import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IWebContainerLifecycleDeprecated;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionWarningException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;
import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.service.ServiceManager;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.Iterator;

/**
 *
 * Portal extension lifecycle handler
 *
 */
public class PortalLifecycleHandler implements
		IWebContainerLifecycleDeprecated {
	private PortalModuleDescriptorManager pmdManager;

	private IWebContainerExtensionContext wceContext;

	public static final Location location = SAPLogger.LOC_EXTENSION;

	public PortalLifecycleHandler(IWebContainerExtensionContext context) {
		wceContext = context;
		pmdManager = PortalModuleDescriptorManager.getInstance();
	}

	public void onStart(IWebModuleContext webModuleCtx) {
		location.infoT("onStart event triggered. module id =\""
				+ webModuleCtx.getWebModule().getModuleName() + "\"");

		// get the module broker and instantiate a page module
		// so the app is started.
		PortalAppBroker.getPortalModuleBroker().getPortalModule(
				webModuleCtx.getWebModule().getModuleName());
	}

	public void onStop(IWebModuleContext webModuleCtx) {

		String id = webModuleCtx.getWebModule().getModuleName();

		location.infoT("onStop event triggered. module id =\""
				+ webModuleCtx.getWebModule().getModuleName() + "\"");

		// release page module before stopping the app
		PortalAppBroker.getPortalModuleBroker().releasePortalModule(id);

		// The alias list comes from the module's own entry, so that entry is removed only after
		// its aliases.
		Iterator aliases = pmdManager.get(id).getAliases().iterator();
		while (aliases.hasNext()) {
			String alias = (String) aliases.next();
			pmdManager.remove(alias);
		}

		pmdManager.remove(id);
	}

    public void allApplicationsStarted() throws WebContainerExtensionWarningException {
        // The services' startup step is triggered from this container-wide event rather than from
        // any single module's onStart.
        ServiceManager.getInstance().fireStartupServicesAfterInit();
    }

}
