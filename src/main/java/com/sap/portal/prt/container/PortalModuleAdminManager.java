/*
 * Answers administrative queries about this web container extension's portal modules by asking the
 * extension context for module names and reading vendor and application names from each
 * IWebModule. init must run before getInstance, which throws IllegalStateException until then and
 * again after shutdown clears the instance. Names are collected in a HashSet, so the results have
 * no duplicates and no defined order.
 */
package com.sap.portal.prt.container;

import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.torberel.portal.prt.deployment.DeploymentException;

import java.util.HashSet;
import java.util.Set;

public class PortalModuleAdminManager {

	private static volatile PortalModuleAdminManager instance;

	private IWebContainerExtensionContext wceContext;

	public static PortalModuleAdminManager getInstance() {

		if (instance != null) {
			return instance;
		}

		throw new IllegalStateException(
				"PortalModuleAdminManager not initialized");
	}

	public static void init(IWebContainerExtensionContext wceContext)
			throws DeploymentException {

		// Double-checked creation on a volatile field; a second init call keeps the first instance
		// and ignores the new context.
		if (instance == null) {
			// lock on the type
			synchronized (PortalModuleDescriptorManager.class) {
				if (instance == null) {
					instance = new PortalModuleAdminManager(wceContext);
				}

			}
		}
	}

	private PortalModuleAdminManager(IWebContainerExtensionContext wceContext) {
		this.wceContext = wceContext;
	}

	public String[] getVendors() {
		String[] portalModuleNames = getPortalModuleNames();
		// A null module list yields null rather than an empty array, so callers must handle both.
		if (portalModuleNames == null) {
			return null;
		}

		Set result = new HashSet();
		for (int i = 0; i < portalModuleNames.length; i++) {
			IWebModule webModule = wceContext.getWebModule(portalModuleNames[i]);
			result.add(webModule.getVendor());
		}

		String[] resultArr = new String[result.size()];
		resultArr = (String[]) result.toArray(resultArr);

		return resultArr;
	}

	public String[] getPortalApplicationNames(String vendor) {
		String[] portalModuleNames = getPortalModuleNames();
		// A null vendor also yields null, and vendors are matched by exact, case-sensitive
		// equality.
		if (portalModuleNames == null || vendor == null) {
			return null;
		}

		Set result = new HashSet();
		for (int i = 0; i < portalModuleNames.length; i++) {
			IWebModule webModule = wceContext.getWebModule(portalModuleNames[i]);
			if(vendor.equals(webModule.getVendor())){
			    result.add(webModule.getApplicationName());
			}
		}

		String[] resultArr = new String[result.size()];
		resultArr = (String[]) result.toArray(resultArr);

		return resultArr;
	}

	public String[] getPortalModuleNames(String portalApplicationName) {
		return wceContext.getMyWebModules(portalApplicationName);
	}

	public String[] getPortalModuleNames() {
		return wceContext.getMyWebModules();
	}

	public String getContainingApplicationName(String portalModuleName) {
		String appName = null;
		// Returns null when the context knows no module of that name; getContainingVendorName
		// below follows the same rule.
		IWebModule webModule = wceContext.getWebModule(portalModuleName);
		if(webModule!=null){
		    appName = webModule. getApplicationName();
		}
		return appName;
	}

	public String getContainingVendorName(String portalModuleName) {
		String vendorName = null;
		IWebModule webModule = wceContext.getWebModule(portalModuleName);
		if(webModule!=null){
			vendorName = webModule.getVendor();
		}
		return vendorName;
	}

	/**
	 * After this, getInstance throws until init runs again, and init then builds a new instance
	 * with the context it is given.
	 */
	public static void shutdown() {
        instance = null;
    }
}
