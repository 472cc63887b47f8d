/*
 * Exposes a lazily created singleton whose methods forward to the singleton of
 * com.sap.portal.prt.resource.ResourceManager. The forwarded calls cover paths, resources,
 * workplace properties, initialization and mode flags. Every method except
 * getLocalDeploymentFolderPath returns the delegate's result unchanged. That method turns a null
 * path into a ResourceManagerException. Because no state is kept here, the order of init and
 * afterInit calls, and what each lookup returns, are decided by the delegate.
 */
package com.torberel.portal.prt.core.resource;

import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.portal.prt.resource.ResourceManagerException;
import com.torberel.portal.prt.resource.IPropertiesResource;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.runtime.IPortalRuntimeResources;
import com.torberel.portal.prt.runtime.PortalException;

import java.io.File;

public class ResourceManager {
	public static final String LOADLIMIT_REQUESTS = "loadlimit.requests";

	public static final String DEFAULT_PERS_DELEGATE = "personalization.defaultDelegate";

	public static final String CENTRAL_LOCATION = "config.centralLocation";

	public static final String PROPERTY_RUNTIME_DOUBLEBYTE_SUPPORT = "runtime.doubleByteSupport";

	public static final String PROPERTY_RUNTIME_DOUBLEBYTE_SUPPORT_ENCODING = "runtime.doubleByteSupport.encoding";

	/**
	 * Holds no data of its own; every call fetches the delegate's instance again.
	 */
	private static ResourceManager mm_instance;

	/**
	 * Checks for null outside and again inside the class lock, so concurrent first callers create
	 * only one instance while later calls skip the lock.
	 */
	public static ResourceManager getInstance() {
		if (mm_instance == null) {
			synchronized (ResourceManager.class) {
				if (mm_instance == null) {
					mm_instance = new ResourceManager();
				}
			}
		}
		return mm_instance;

	}

	/**
	 * Forwarded under the same name to the delegate, as is __getPublicResourcePath below.
	 */
	public String __getPrivateResourcePath(String aWarName) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().__getPrivateResourcePath(aWarName);
	}

	public String __getPublicResourcePath(String aWarName) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().__getPublicResourcePath(aWarName);
	}
	
	/**
	 * Any PortalException thrown by the delegate propagates unchanged to the caller.
	 */
	public void afterInit() throws PortalException {
		com.sap.portal.prt.resource.ResourceManager.getInstance().afterInit();
	}
	
	/**
	 * @see com.sap.portal.prt.resource.ResourceManager#getContentHome()
	 */
	public String getContentHome() {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getContentHome();
	}
	
	public String getDeploymentHome() {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getDeploymentHome();
	}

	/**
	 * Example: if the delegate finds no deployed application or alias named aWarName, it returns
	 * null. This method then throws ResourceManagerException naming aWarName, so callers never
	 * receive null here.
	 */
	public String getLocalDeploymentFolderPath(String aWarName) {
		String path = com.sap.portal.prt.resource.ResourceManager.getInstance().getLocalDeploymentFolderPath(aWarName);
		if (path == null){
			throw new ResourceManagerException("Could not find the application or alias " + aWarName + " in the list of the deployed applications.");
		}
		return path;
	}
	
	/**
	 * Two path lookups: by location type, or by WAR name, id and relative path.
	 */
	public String getPath(IPortalRuntimeResources.LocationType locationType) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getPath(locationType);
	}

	public String getPath(String warName, String id, String aRelativePath) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getPath(warName, id, aRelativePath);
	}

	public String getPrivateResourceHome() {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getPrivateResourceHome();
	}

	public String getPrivateResourcePath(String aPrivateWorkingPathId) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getPrivateResourcePath(aPrivateWorkingPathId);
	}

	public String getPrivateServicePath(String aServiceName) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getPrivateServicePath(aServiceName);
	}

	public String getPublicResourceHome() {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getPublicResourceHome();
	}

	public String getPublicResourcePath(String aPublicWorkingPathId) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getPublicResourcePath(aPublicWorkingPathId);
	}

	public String getPublicServicePath(String aServiceName) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getPublicServicePath(aServiceName);
	}

	/**
	 * Resource lookup by type and File; the overload below looks up by component name, type and a
	 * path relative to that component.
	 */
	public IResource getResource(String aType, File aFile) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getResource(aType, aFile);
	}

	public IResource getResource(String aComponentName, String aType, String aRelativeResourcePath) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getResource(aComponentName, aType, aRelativeResourcePath);
	}

	/**
	 * Same lookup shape as getResource, but keyed by service name.
	 */
	public IResource getServiceResource(String aServiceName, String aType, String aRelativeResource) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getServiceResource(aServiceName, aType, aRelativeResource);
	}

	public IResource getSystemResource(String aType, String aRelativeResourcePath) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getSystemResource(aType, aRelativeResourcePath);
	}

	public String getSystemResourceHome() {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getSystemResourceHome();
	}

	public String getWebResourcePath(String aContentPathId) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getWebResourcePath(aContentPathId);
	}

	public String getWebServicePath(String aView, String aServiceName) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getWebServicePath(aView, aServiceName);
	}

	public IPropertiesResource getWorkplaceProperties() {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getWorkplaceProperties();
	}

	/**
	 * defaultValue is passed on to the delegate; what the one-argument form returns for a missing
	 * key is decided there.
	 */
	public String getWorkplaceProperty(String aKey, String defaultValue) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getWorkplaceProperty(aKey, defaultValue);
	}

	public String getWorkplaceProperty(String aKey) {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().getWorkplaceProperty(aKey);
	}
	
	/**
	 * @see com.sap.portal.prt.resource.ResourceManager#init(IWebContainerExtensionContext)
	 */
	public void init(IWebContainerExtensionContext wceContext) {
		com.sap.portal.prt.resource.ResourceManager.getInstance().init(wceContext);
	}

	/**
	 * The three mode checks below are each answered by the delegate; whether more than one can be
	 * true is decided there.
	 */
	public boolean isInDevelopmentMode() {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().isInDevelopmentMode();
	}

	public boolean isInProductionMode() {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().isInProductionMode();
	}

	public boolean isInTestMode() {
		return com.sap.portal.prt.resource.ResourceManager.getInstance().isInTestMode();
	}

}
