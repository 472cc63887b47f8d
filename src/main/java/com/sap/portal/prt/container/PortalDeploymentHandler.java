/*
 * Turns a deployed portal module's descriptor, held by PortalModuleDescriptorManager, into the web
 * container's DeployInfo and prepares the module. onDeploy registers the module name, its aliases
 * and its service names as resources of type SAPPORTAL. It builds public and private reference
 * lists that addSharingRefs sorts into portal resource references or typed container references.
 * It rejects lazy or manual startup for modules that must load on startup, creates security zones,
 * runs the deployment hooks, then stores a fresh GUID for the module in PCD through JNDI, a step
 * whose failures are only logged. onRemove drops the descriptor entries for the module and its
 * aliases.
 */
package com.sap.portal.prt.container;

import com.sap.engine.services.servlets_jsp.webcontainer_api.container.DeployInfo;
import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IApplicationManager;
import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IWebContainerDeploy;
import com.sap.engine.services.servlets_jsp.webcontainer_api.container.ReferenceObjectImpl;
import com.sap.engine.services.servlets_jsp.webcontainer_api.container.ResourceReference;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.portal.prt.core.PortalSecurityManager;
import com.sap.portal.prt.core.bundle.ResourceBundleDeploymentHook;
import com.sap.portal.prt.deployment.DeploymentManager;
import com.sap.portal.prt.logger.LoggerDeploymentHook;
import com.sap.portal.prt.util.PrtUtils;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.deployment.descriptor.IServiceList;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.util.Guid;

import java.io.File;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

public class PortalDeploymentHandler implements IWebContainerDeploy {
	public static final Location location = SAPLogger.LOC_EXTENSION;

	/**
	 * Shared singleton holding the parsed descriptor for each module; every lookup in this class
	 * uses the module name as the key.
	 */
	private PortalModuleDescriptorManager pmdManager;

	/**
	 * Used here only to reach the application manager for the startup-mode check.
	 */
	private IWebContainerExtensionContext wceContext;

	/**
	 * Creates a new PortalDeploymentHandler object.
	 */
	public PortalDeploymentHandler(IWebContainerExtensionContext context) {
		location.entering("entering PortalDeploymentHandler Constructor");
		wceContext = context;
		pmdManager = PortalModuleDescriptorManager.getInstance();
	}

	/**
	 * Signals the deployment of new portal module.
	 *
	 * @param module
	 *            the deployed portal module.
	 */
	public DeployInfo onDeploy(IWebModule module, String moduleRootPath)
			throws WebContainerExtensionDeploymentException {
		location.infoT("onDeploy event triggered. module id =\""
				+ module.getModuleName() + "\"");
		DeployInfo deployInfo = new DeployInfo();
		String id = module.getModuleName();

		// add the aliases to the deploy info
		location
				.infoT("adding application aliases to the deploy info with type portal");

		// The descriptor must already be registered under the module name when onDeploy runs; each
		// later pmdManager.get(id) fetches that same entry again.
		List aliases = pmdManager.get(id).getAliases();

		Iterator iter = aliases.iterator();
		while (iter.hasNext()) {
			String alias = (String) iter.next();
			deployInfo.addDeployedResource_Type(alias, "SAPPORTAL");
			location.infoT("added deployed resource \"" + alias
					+ "\" of type \"" + "SAPPORTAL"
					+ "\" to module \"" + id + "\"");
		}

		deployInfo.addDeployedResource_Type(module.getModuleName(), "SAPPORTAL");
		location.infoT("added deployed resource \"" + id + "\" of type \""
				+ "SAPPORTAL" + "\" to module \"" + id + "\"");

		// add the services names and their aliases to the deploy info
		location
				.infoT("adding all the services names and aliases to the deploy info with type portal");

		// Each entry is either a declared service alias or a qualified module.service name built
		// by getServicesAliases.
		Iterator serviceIter = this.getServicesAliases(id).iterator();
		while (serviceIter.hasNext()) {
			String serviceName = (String) serviceIter.next();

			deployInfo.addDeployedResource_Type(serviceName, "SAPPORTAL");
			location.infoT("added deployed resource \"" + serviceName
					+ "\" of type \"" + "SAPPORTAL"
					+ "\" to module \"" + id + "\"");
		}

		// add the public sharing refs
		List<String> publicSharingRefs = pmdManager.get(id).getPublicSharingRefs();

		// add services->body as public ref
		List<String> servicesRefs = pmdManager.get(id).getServicesRefs();

		// The capacity covers both lists plus the two fixed library references; the optional
		// system entry may grow it once more.
		ArrayList<String> publicReferenceList = new ArrayList<String>(
				publicSharingRefs.size() + servicesRefs.size() + 2);

		// add api ref
		publicReferenceList.add("SAPJ2EE::library:tc~epbc~prtc~api");

		// add basis api ref
		publicReferenceList.add("SAPJ2EE::library:tc~epbc~prtc~basis");

		publicReferenceList.addAll(publicSharingRefs);
		publicReferenceList.addAll(servicesRefs);

		if (pmdManager.get(id).hasSystemReference()) {
			// A plain "system" entry is mapped later by addSharingRefs to the core service
			// reference.
			publicReferenceList.add("system");
		}

		// A fresh list is passed here, so the in-place removals done by addSharingRefs leave the
		// descriptor's public lists untouched; the private list below is passed exactly as the
		// descriptor returned it.
		addSharingRefs(deployInfo, publicReferenceList, true);

		List privateSharingRefs = pmdManager.get(id).getPrivateSharingRefs();
		addSharingRefs(deployInfo, privateSharingRefs, false);

		// Check the Portal application startup mode. It should be always
		if(pmdManager.get(id).isLoadOnStartup()){
			// Only modules that request load on startup are checked, and the application is
			// identified as vendor/applicationName.
			IApplicationManager appManager = wceContext.getApplicationManager();
			String appFullName = module.getVendor()+"/"+module.getApplicationName();
			try {
				// Either lazy or manual startup aborts the deployment, with a message telling the
				// operator to set the mode to always.
				if(appManager.isLazyStarting(appFullName)){
					throw new WebContainerExtensionDeploymentException("Found conflict for the application startup mode property. "+
							"The startup mode in application-j2ee-engine.xml is set to \"lazy\" "+
							"while portal container requires this application's startup mode to be set to \"always\". "+
					"Please, modify the application-j2ee-engine.xml descriptor accordingly and redeploy the application.");
				}
				if(appManager.isManualStarting(appFullName)) {
					throw new WebContainerExtensionDeploymentException("Found conflict for the application startup mode property. "+
							"The startup mode in application-j2ee-engine.xml is set to \"manual\" "+
							"while portal container requires this application's startup mode to be set to \"always\". "+
					"Please, modify the application-j2ee-engine.xml descriptor accordingly and redeploy the application.");
				}
			} catch (RemoteException exc) {
				// A remote failure while querying the mode also aborts deployment, and the cause
				// is kept.
				throw new WebContainerExtensionDeploymentException("Unable to determine the startup mode of application "+appFullName, exc);
			}
		}

		// Any exception from zone creation is logged and rethrown, so a module whose security
		// zones fail is never deployed.
		try {
			PortalSecurityManager.getInstance().createSecurityZones(
					pmdManager.get(id));
		} catch (Exception e) {
			SAPLogger.LOC_EXTENSION.traceThrowableT(500, "[PortalDeploymentHandler.onDeploy] Failed to create safety level of " + id, e );
			throw new WebContainerExtensionDeploymentException("Portal Module +" + id + " Can not be deployed due to security zone error", e);
		}

		//resource bundles deployment
		DeploymentManager.getInstance().putDeploymentHook(new ResourceBundleDeploymentHook(pmdManager), "portalBundleManager");
		// Both hooks are put on the shared DeploymentManager under fixed keys on every deploy,
		// then invoked with the module name and its root directory.
		DeploymentManager.getInstance().putDeploymentHook(new LoggerDeploymentHook(pmdManager), "loggerManager");
		DeploymentManager.getInstance().invokeDeployHooks(module.getModuleName(), new File(moduleRootPath));

		// Versioning runs last, and its failures are logged at a lower severity, so they do not
		// fail a deployment that has otherwise succeeded.
		try{
		    createModuleVersion(module.getModuleName());
		} catch (Exception e){
            SAPLogger.LOC_EXTENSION.traceThrowableT(400, "Create Version on deployment Failed for " + module.getModuleName(), e );
		}

		return deployInfo;
	}

	/**
	 * Signals the removal of a deployed portal module.
	 *
	 * @param module
	 *            the removed portal module.
	 */
	public void onRemove(IWebModule module) {
		String id = module.getModuleName();
		location.infoT("onRemove event triggered. module id =\"" + id + "\"");

		// The alias list comes from the module's own entry, so that entry is removed only after
		// its aliases.
		Iterator aliases = pmdManager.get(id).getAliases().iterator();
		while (aliases.hasNext()) {
			String alias = (String) aliases.next();
			pmdManager.remove(alias);
		}
		pmdManager.remove(id);
	}

    /**
     * Stamps the module with a new GUID under the portalModulesVersion context below
     * pcd:/com.sap.portal.system. The service user comes from a privileged lookup. The version
     * container is created if it is missing, and the module's context is created on first
     * deployment, where the attribute is added; later deployments replace it. Each naming failure
     * is logged and ends the method without throwing.
     */
    private void createModuleVersion(final String moduleName){
        IUser serviceUser = null;

        try {
            // doPrivileged runs the lookup with this code's own permissions rather than those of
            // its callers.
            serviceUser = AccessController.doPrivileged(new PrivilegedExceptionAction<IUser>(){
                public IUser run() throws Exception {
                    return UMFactory.getServiceUserFactory().getServiceUser("pcd_service", false);
                }

            });
        } catch (PrivilegedActionException e1) {
            SAPLogger.LOC_EXTENSION.traceThrowableT(500, "Failed to generate version for module " + moduleName +". can't get service user needed for access to PCD ", e1);
            return;
        }

        Hashtable environment = new Hashtable();
        // The service user object itself, not a name, is passed as the security principal,
        // together with the persistency aspect requested from the PCD provider.
        environment.put("java.naming.security.principal", serviceUser);
        environment.put("com.sap.portal.jndi.requested_aspect", "com.sap.portal.pcd.gl.PersistencyAspect");

        String path = "pcd:/com.sap.portal.system";

        javax.naming.Context initialContext = null;
        javax.naming.directory.DirContext basicContext = null;
        javax.naming.directory.DirContext versionContext = null;

        boolean first = false;

        try{
        try{
            initialContext = new javax.naming.InitialContext(environment);
            basicContext = (javax.naming.directory.DirContext)initialContext.lookup(path);
            versionContext = (javax.naming.directory.DirContext)basicContext.lookup("portalModulesVersion");
        } catch (NamingException e){
            // A null basicContext means the initial context or the system path lookup failed; the
            // finally block still closes whatever was opened before returning.
            if (basicContext == null){
                SAPLogger.LOC_EXTENSION.traceThrowableT(500, "Can't generate version for module " + moduleName + ". check if context " + "pcd:/com.sap.portal.system" + " in PCD exists", e);
                return;
            }
            try{
                // Reached when the system path exists but the version container does not, so it is
                // created here once and found by later deployments.
                versionContext = (javax.naming.directory.DirContext)basicContext.createSubcontext("portalModulesVersion");
                SAPLogger.LOC_EXTENSION.infoT("context " + "portalModulesVersion" + " was created when deploying "+ moduleName);
            } catch (NamingException e1){
                SAPLogger.LOC_EXTENSION.traceThrowableT(500, "Can't generate version for module " + moduleName + ". check if context " + "pcd:/com.sap.portal.system" + " in PCD exists", e1);
                return;
            }
        }

        Attributes attr = null;
        try{
            // A naming failure here is taken to mean the module has no version context yet.
            attr = versionContext.getAttributes(moduleName);
        } catch (NamingException e){
            try{
                // The new module context is closed at once, because the attributes are written by
                // name through versionContext.
                closeContext(versionContext.createSubcontext(moduleName));
                SAPLogger.LOC_EXTENSION.infoT("context " + moduleName + " was created to store version information on its first deployment.");
                first = true;
                attr = new BasicAttributes();
            } catch (NamingException e1){
                SAPLogger.LOC_EXTENSION.traceThrowableT(500, "Can't generate version for module " + moduleName + ". check if context " + "pcd:/com.sap.portal.system" + "/" + "portalModulesVersion" + " in PCD exists", e1);
                return;
            }
        }

        // Each deployment gets a new GUID, so the stored value changes on every redeploy.
        String version = new Guid().toString();
        Attribute basic = new BasicAttribute("portalModulesVersionAttrName", version);
        attr.put(basic);
        try{
            // ADD_ATTRIBUTE is used for a context created just now, and REPLACE_ATTRIBUTE for one
            // that already existed.
            if (first){
                versionContext.modifyAttributes(moduleName, DirContext.ADD_ATTRIBUTE, attr);
            }
            else{
                versionContext.modifyAttributes(moduleName, DirContext.REPLACE_ATTRIBUTE, attr);
            }
        } catch (NamingException e1){
            SAPLogger.LOC_EXTENSION.traceThrowableT(500, "Can't generate version for module " + moduleName + ". failed to update attributes on its PCD context.", e1);
        }
        } finally {
            // Contexts are closed in reverse order of opening, and closeContext skips nulls, so
            // the early returns above are also covered.
            closeContext(versionContext);
            closeContext(basicContext);
            closeContext(initialContext);
        }
    }

    /**
     * Close failures are only logged, so cleanup of the remaining contexts continues.
     */
    private static void closeContext(javax.naming.Context ctx){
        if (ctx == null){
            return;
        }
        try{
            ctx.close();
        } catch (NamingException e){
            SAPLogger.LOC_EXTENSION.traceThrowableT(400, "Failed to close naming context", e);
        }
    }

	/**
	 * Converts reference strings into DeployInfo entries. Strings without the SAPJ2EE prefix
	 * become hard portal resource references of type SAPPORTAL and are added one at a time. The
	 * rest are parsed into hard ReferenceObjectImpl entries of kind service, library, interface or
	 * application, which are added in one batch at the end, public or private according to
	 * isPublic.
	 */
	private void addSharingRefs(DeployInfo deployInfo, List refs,
			boolean isPublic) {
		location.entering("entering PortalDeploymentHandler.addSharingRefs");
		ArrayList refList = new ArrayList();

		// Removes each listed application from refs in place, so the caller's list changes;
		// List.remove drops only the first match of each entry.
		for (int i = PrtUtils.REMOVED_APPLICATIONS.length-1; i>=0; --i ) {
			//remove the web applications to be removed, if present
			refs.remove(PrtUtils.REMOVED_APPLICATIONS[i]);
		}

		Iterator iter = refs.iterator();
		while (iter.hasNext()) {
			String ref = ((String) iter.next()).trim();

			// The match ignores case and runs after trim. For example, "system" becomes the core
			// service reference, which then yields kind service and target tc~epbc~prtc~core.
			if(ref.equalsIgnoreCase("system"))
				ref = "SAPJ2EE::service:tc~epbc~prtc~core";

			// if the reference is not a valid application reference
			if (!ref.startsWith("SAPJ2EE")) {
				if (isPublic) {
					deployInfo.addPublicResourceReference(new ResourceReference(
							ref, "SAPPORTAL", "hard"));
					location.infoT("added public resource reference \"" + ref
							+ "\" of type \""
							+ "SAPPORTAL" + "\"");
				} else {
					deployInfo.addPrivateResourceReference(new ResourceReference(
							ref, "SAPPORTAL", "hard"));
					location.infoT("added private resource reference \"" + ref
							+ "\" of type \""
							+ "SAPPORTAL" + "\"");
				}
			} else {
				// remove token and "SAPJ2EE::"
				ref = ref.substring(ref.indexOf("::") + 2).trim();

				// For "SAPJ2EE::library:tc~epbc~prtc~api", ref is now "library:tc~epbc~prtc~api"
				// and target becomes "tc~epbc~prtc~api"; the part before the first colon picks the
				// kind.
				String target = ref.substring(ref.indexOf(":") + 1).trim();

				// The cut removes as many leading characters as the domain prefix and its slash
				// take, counted from the start of target.
				if (target.indexOf("sap.com/") != -1 ) {
					// remove sap.com and '/'
					target = target.substring("sap.com".length()+1);
				}

				if (ref.startsWith("service")) {
					ReferenceObjectImpl refObj = new ReferenceObjectImpl(
							target, "service",
							"hard");
					refList.add(refObj);
					location.infoT("added " + (isPublic ? "public" : "private")
							+ " references \"" + ref + "\" of type \""
							+ "service" + "\"");
				} else if (ref.startsWith("library")) {
					ReferenceObjectImpl refObj = new ReferenceObjectImpl(
							target, "library",
							"hard");
					refList.add(refObj);
					location.infoT("added " + (isPublic ? "public" : "private")
							+ " references \"" + ref + "\" of type \""
							+ "library" + "\"");
				} else if (ref.startsWith("interface")) {
					ReferenceObjectImpl refObj = new ReferenceObjectImpl(
							target, "interface",
							"hard");
					refList.add(refObj);
					location.infoT("added " + (isPublic ? "public" : "private")
							+ " references \"" + ref + "\" of type \""
							+ "interface" + "\"");
				} else {
					// Any kind other than service, library or interface is recorded as an
					// application reference.
					ReferenceObjectImpl refObj = new ReferenceObjectImpl(
							target, "application",
							"hard");
					refList.add(refObj);
					location.infoT("added " + (isPublic ? "public" : "private")
							+ " references \"" + ref + "\" of type \""
							+ "application" + "\"");
				}
			}
		}

		// Nothing is added when the list was empty or when every entry became a portal resource
		// reference.
		if (!refList.isEmpty()) {
			if (isPublic) {
				deployInfo.addPublicReferences((ReferenceObjectImpl[]) refList
						.toArray(new ReferenceObjectImpl[refList.size()]));
			} else {
				deployInfo.addPrivateReferences((ReferenceObjectImpl[]) refList
						.toArray(new ReferenceObjectImpl[refList.size()]));
			}
		}
	}

	/**
	 * collect all services names and their aliases declared in this portal
	 * module.
	 *
	 * @param portalModuleName
	 *            the portal module name.
	 *
	 * @return a list of all service names defined in this module.
	 */
	private List<String> getServicesAliases(String portalModuleName) {
		// Declared service aliases come first, then one qualified name per service; for example,
		// service s in module m yields "m.s".
		List<String> serviceAliases = new ArrayList<String>();

		List<String> aliases = pmdManager.get(portalModuleName).getServiceAliases();
		serviceAliases.addAll(aliases);

		IServiceList servicesNames = pmdManager.get(portalModuleName).getServices();

		for (int i = 0; i < servicesNames.getLength(); i++) {
			serviceAliases.add(portalModuleName + '.' + servicesNames.item(i).getName());
		}
		return serviceAliases;
	}
}
