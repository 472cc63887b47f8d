/*
 * Keeps one shared instance that loads the workplace properties, works out the runtime's folders
 * on disk, and turns component names into files inside deployed web applications, wrapped as
 * IResource objects. init must run before the folder getters and the security mode checks, because
 * it stores the web container context, reads the properties and builds the root, private and
 * system folder paths. afterInit then publishes the properties in the portal registry. Resource
 * lookups split a component name into application and resource parts, find the application's local
 * deployment folder through the web container, and then build absolute and relative paths that
 * ResourceInformation carries into a new resource.
 */
package com.sap.portal.prt.resource;

import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.ApplicationNotDeployedException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.ApplicationNotStartedException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;
import com.sap.portal.prt.container.ServiceFrameContext;
import com.sap.portal.prt.runtime.Portal;
import com.sap.portal.prt.util.ApplicationResourcePair;
import com.sap.portal.prt.util.PrtUtils;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.resource.IPropertiesResource;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.runtime.IPortalRuntimeResources;
import com.torberel.portal.prt.runtime.PortalException;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.util.RecyclableStringBuffer;
import com.torberel.portal.prt.util.StringBufferPool;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Meant to be used as a single shared instance from getInstance. Most folder fields are filled
 * lazily and cached, so each folder is created on disk at most once per instance.
 */
public class ResourceManager extends RuntimeConfiguration {

	/**
	 * Volatile so that the double-checked locking in getInstance never lets another thread see a
	 * half-built instance.
	 */
	private static volatile ResourceManager mm_instance = null;

	/**
	 * Properties
	 */
	private static final String WORKPLACE_VERSION_PROPERTY = "workplace.version";
	public static final String LOADLIMIT_REQUESTS = "loadlimit.requests";

	public static final String DEFAULT_PERS_DELEGATE = "personalization.defaultDelegate";
	public static final String CENTRAL_LOCATION = "config.centralLocation";


	public static final String PROPERTY_RUNTIME_DOUBLEBYTE_SUPPORT = "runtime.doubleByteSupport";

	public static final String PROPERTY_RUNTIME_DOUBLEBYTE_SUPPORT_ENCODING = "runtime.doubleByteSupport.encoding";

	public static final String PROPERTY_DEPLOYMENT_SUPPORTED_PROVIDERS = "deployment.supportedProviders";

	/**
	 * Inserted between a deployment folder and the file name when a resource is private.
	 */
	private static final String WAR_PRIVATE_FOLDER = "WEB-INF";
	private static final String SYSTEM = "system";

	private static final String PORTAL_FOLDER = "portal";
	private static final String SYSTEM_FOLDER = "system";

	private static final String LIB_FOLDER    = "lib";
	private static final String CLASSES_FOLDER    = "classes";

	private static final String DEPLOYMENT = "deployment";
	private static final String PCD_FOLDER = "pcd";
	private static final String TEMP_FOLDER = "temp";


	public static final Location location = SAPLogger.LOC_RESOURCE;

	/**
	 * Suffix added to a bare resource type to build the workplace property key that can mark that
	 * type as private, e.g. "css" becomes "css.scope".
	 */
	private static final String SCOPE_ATTRIBUTE = ".scope";

	private static final String SECURITY_MODE_KEY = "portal.runtime.security.mode";
	private static final String SECURITY_MODE_DEVELOPMENT = "development";
	private static final String SECURITY_MODE_PRODUCTION = "production";
	private static final String SECURITY_MODE_TEST = "test";
	/**
	 * Used when the workplace properties have no security mode, so an empty configuration runs in
	 * production mode.
	 */
	private static final String SECURITY_MODE_DEFAULT = SECURITY_MODE_PRODUCTION;

	private MultiPropertiesResource mm_workplaceProperties = null;

	/**
	 * Set by init and used by every deployment folder lookup; lookups before init have no context
	 * to ask.
	 */
	private IWebContainerExtensionContext wceContext = null;

    /**
     * Canonical persistent directory of the service; it stays null if that directory is unknown,
     * which makes the home getters throw.
     */
    private String mm_resourceRootFolder = null;
    private String mm_privateResourceFolder = null;
    private String mm_systemResourceFolder = null;
    /**
     * This field and the four below are built on first use by their getters and then reused.
     */
    private String mm_deploymentFolder = null;
    private String mm_deploymentPcdFolder = null;
    private String mm_deploymentTempFolder = null;
    private String mm_privateLibFolder = null;
    private String mm_privateClassesFolder = null;
	/**
	 * Null until init runs, so the is...Mode checks need init first.
	 */
	private String securityMode;

	/**
	 * Protected ResourceManager, singleton
	 */
	protected ResourceManager() {
        // The property container exists from construction on, but it holds no values until init
        // loads the configuration.
        mm_workplaceProperties = new MultiPropertiesResource();
	}

	/** singleton */
	public static ResourceManager getInstance() {
		// The first check skips the lock once the instance exists; the second, inside the lock,
		// stops two racing threads from each creating one.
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
	 * Initialize the resource manager
	 */
	public void init(IWebContainerExtensionContext wceContext) {
        this.wceContext = wceContext;

		// load all properties
		mm_workplaceProperties.init( ServiceFrameContext.getInstance().getConfiguration() );

		// Read after the properties are loaded so that a configured mode is seen. Any value other
		// than the three known modes is neither production, development nor test.
		securityMode = getWorkplaceProperty(SECURITY_MODE_KEY,SECURITY_MODE_DEFAULT);

		// ResourceRoot
		mm_resourceRootFolder = ServiceFrameContext.getInstance().getPersistentDirectory();
		// When no persistent directory is known, the private and system folders stay null as well.
		if (mm_resourceRootFolder != null) {
			File rootFolder = new File(mm_resourceRootFolder);
			// If canonicalizing fails, the error is only traced and the path as given is kept, so
			// init still goes on.
			try {
			 mm_resourceRootFolder = rootFolder.getCanonicalPath();
			} catch (IOException exc) {
				location.traceThrowableT(400, "Failed to get canonical path for the prtc service persistent folder...", exc);
			}
			// For a root of /data, the private folder is /data/portal and the system folder is
			// /data/portal/system.
			mm_privateResourceFolder  = mm_resourceRootFolder + File.separator + PORTAL_FOLDER;
			mm_systemResourceFolder  = mm_privateResourceFolder + File.separator + SYSTEM_FOLDER;
		}

		// The portal version comes from the workplace.version property; it may be null when the
		// property is not set.
		Portal.setVersion( mm_workplaceProperties.getAttributeValue(WORKPLACE_VERSION_PROPERTY) );
        // The mode is compared case-insensitively, so "Development" also logs the warning.
        if (securityMode.equalsIgnoreCase(SECURITY_MODE_DEVELOPMENT)) {
        	SAPLogger.LOC_RUNTIME.debugT("WARNING: security mode is set to 'development'. For security reasons please switch it to 'production' after initial set up.");
        } else if (securityMode.equalsIgnoreCase(SECURITY_MODE_TEST)) {
        	SAPLogger.LOC_RUNTIME.debugT("WARNING: security mode is set to 'test'. For security reasons please switch it to 'production' after initial set up.");
        }
    }


	/**
	 * Must follow init, because the registry then receives the loaded properties under the name
	 * "WP". Any failure is wrapped in a PortalException.
	 */
	public void afterInit() throws PortalException {
        try {
        	// workplace
            PortalRegistry.getInstance().rebind("WP", mm_workplaceProperties);
        }
        catch (Exception e) {
            throw new PortalException("[ResourceManager.afterInit] initiallization failed", e);
        }
    }

	/**
	 * The properties are cleared on the old instance as well, so a caller still holding it loses
	 * access to them. The next getInstance builds a fresh, uninitialized instance.
	 */
	public static void destroyInstance() {
		if (mm_instance != null) {
			mm_instance.mm_workplaceProperties = null;
		}
		mm_instance = null;
	}


	/**
	 * Each of these three getters throws ResourceManagerException until init has set its folder.
	 */
	public String getPublicResourceHome() {
		if (mm_resourceRootFolder == null) {
			throw new ResourceManagerException("ResourceManager is not initialized.");
		}
        return mm_resourceRootFolder;
    }

	public String getPrivateResourceHome() {
		if (mm_privateResourceFolder == null) {
			throw new ResourceManagerException("ResourceManager is not initialized.");
		}
        return mm_privateResourceFolder;
    }

	public String getSystemResourceHome() {
		if (mm_systemResourceFolder == null) {
			throw new ResourceManagerException("ResourceManager is not initialized.");
		}
        return mm_systemResourceFolder;
    }


    /**
     * Builds <root>/deployment on first call, creates it on disk if it is missing, and caches the
     * path.
     */
    public String getDeploymentHome() {
    	if (mm_deploymentFolder==null) {
    		String path = mm_resourceRootFolder + File.separator + DEPLOYMENT;
    		File file = new File(path);
    		if (!file.exists()) {
    			file.mkdirs();
    		}
    		mm_deploymentFolder = path;
    	}

	return mm_deploymentFolder;
    }

	public String getContentHome() {
		return null;
	}

// _deployment/pcd
	private String getDeploymentPcdHome() {
    	// The pcd and temp folders sit under the deployment home, so asking for one also creates
    	// the deployment folder.
    	if (mm_deploymentPcdFolder==null) {
    		String path = getDeploymentHome() + File.separator + PCD_FOLDER;
    		File file = new File(path);
    		if (!file.exists()) {
    			file.mkdirs();
    		}
    		mm_deploymentPcdFolder = path;
    	}

	return mm_deploymentPcdFolder;
    }

	// _deployment/temp
	private String getDeploymentTempHome() {
    	if (mm_deploymentTempFolder==null) {
    		String path = getDeploymentHome() + File.separator + TEMP_FOLDER;
    		File file = new File(path);
    		if (!file.exists()) {
    			file.mkdirs();
    		}
    		mm_deploymentTempFolder = path;
    	}

	return mm_deploymentTempFolder;
    }

	/**
	 * The lib and classes folders sit under the private home, so they throw like
	 * getPrivateResourceHome when init has not set it.
	 */
	private String getPrivateLibFolder() {
		if (mm_privateLibFolder==null) {
    		String path = getPrivateResourceHome() + File.separator + LIB_FOLDER;
    		File file = new File(path);
    		if (!file.exists()) {
    			file.mkdirs();
    		}
    		mm_privateLibFolder = path;
    	}
    	return mm_privateLibFolder;
    }

    private String getPrivateClassesFolder() {
		if (mm_privateClassesFolder==null) {
    		String path = getPrivateResourceHome() + File.separator + CLASSES_FOLDER;
    		File file = new File(path);
    		if (!file.exists()) {
    			file.mkdirs();
    		}
    		mm_privateClassesFolder = path;
    	}
    	return mm_privateClassesFolder;
    }

	/*
	 *	Return property value for property "key" in the workplace properties, or the default
	 */
	public String getWorkplaceProperty (String key, String _default) {
		// A missing key returns the caller's default. A key present with any value, even empty,
		// returns that value.
		String lValue = mm_workplaceProperties.getAttributeValue(key);

		if (lValue != null) {
			return lValue;
		} else {
			return _default;
		}
	}

	/*
	*	Return property value for property "key" in the workplace properties
	*/
	public String getWorkplaceProperty (String key) {
		// Returns null when the key is absent.
		return mm_workplaceProperties.getAttributeValue(key);
	}


    /*
     * Returns the Workplace MultiPropertiesResource object
     */
    public IPropertiesResource getWorkplaceProperties() {
           // Returns the live container, not a copy, so values set through it are seen by this
           // manager.
           return mm_workplaceProperties;
    }


	// create a new resource
	private IResource newResource(String resourceType){
		// The factory decides the concrete IResource class from the type string.
		return ResourceFactory.getInstance().createInstance(resourceType);
	}

	/**
	 * True from the first getInstance call until destroyInstance, whether or not init has run.
	 */
	public static boolean isReady() {
		return mm_instance != null;
	}

	/*
	 * Append all neccessary paths to the file name
	 */
	private String getFullPath(String deployFolder, String resourceType, String fileName) {

		// Separators are normalized first, so a name given with the other platform's separator can
		// still match the deployment folder prefix.
		fileName = getNormalizedPath(fileName);

		// A name that already starts with the deployment folder is taken as absolute and returned
		// unchanged, with no WEB-INF or extension added.
		if (fileName.startsWith(deployFolder)) {
			return fileName;
		}

		RecyclableStringBuffer strbuf = StringBufferPool.getInstance().get(256);

		if (deployFolder != null) {
			// A null type counts as private here, even though isAPrivateResource itself returns
			// false for null.
			if ((resourceType == null) || isAPrivateResource(resourceType)) {
				deployFolder = deployFolder + File.separator + WAR_PRIVATE_FOLDER;
			}
		} else {
			// With no deployment folder, the result is just a separator followed by the file name.
			deployFolder = "";
		}

		String realFileName;
		if (fileName != null) {
			realFileName = new String(fileName);
			// An extension is added only when the name has no dot anywhere, e.g. "index" with type
			// "private/jsp" gets the extension the factory registers for "jsp".
			if (realFileName.indexOf(".") == -1) {
				String extension = null;
				if (resourceType != null) {
					// The scope prefix is stripped first, so "public/xml" and "xml" get the same
					// extension.
					extension = ResourceFactory.getInstance().getFileType(trueType(resourceType));
				}
				if (extension != null) {
					realFileName = fileName + extension;
				}
			}
		} else {
			realFileName = "";
		}
		strbuf.getBuffer().append(deployFolder);
		// Avoids a doubled separator when the file name already starts with one.
		if (!realFileName.startsWith(File.separator)) {
			strbuf.getBuffer().append(File.separator);
		}

		strbuf.getBuffer().append(realFileName);
		String result = strbuf.toString();
		// The pooled buffer is released after its text is copied into result, so the buffer can be
		// reused safely.
		StringBufferPool.getInstance().release(strbuf);

		return result;
	}

	/*
	 * Remove the deployment part of the file path
	 */
	private String getRelativePath(String deployFolder, String path) {
		// A path outside the folder comes back whole. One inside it keeps its leading separator,
		// e.g. /d/app/WEB-INF/x under /d/app gives /WEB-INF/x.
		path = getNormalizedPath(path);
		if (!path.startsWith(deployFolder)) {
			return path;
		}
		return path.substring(deployFolder.length());
	}

	/*
	 * Normalize the path
	 */
	private String getNormalizedPath(String fileName) {
		// normalize the fileName

		if (fileName != null) {
			// Backslashes become slashes on Unix-style systems, and slashes become backslashes on
			// Windows.
			if (File.separatorChar == '/') {
				fileName = fileName.replace('\\', File.separatorChar);
			} else {
				fileName = fileName.replace('/', File.separatorChar);
			}
		}
		return fileName;
	}

	/*
	 * Check if this resource is private
	 */
	protected boolean isAPrivateResource(String resourceType) {
		// The checks are ordered so an explicit prefix wins: "public/jsp" is public even though
		// jsp is private by default.
		if ( resourceType==null) return false;

		if ( resourceType.startsWith("public/")) return false;
		if ( resourceType.startsWith("private/")) return true;

		// These built-in types are always private unless they carry a public/ prefix.
		if ( resourceType.equals("xml") ||
				resourceType.equals("property") ||
				resourceType.equals("profile") ||
				resourceType.equals("jsp") ||
				resourceType.equals("pagelet")  )
			return true;

		// Any other type is private only if the workplace property <type>.scope equals "private"
		// exactly (case-sensitive).
		String scope = mm_workplaceProperties.getAttributeValue (trueType(resourceType)+SCOPE_ATTRIBUTE);
		if ( scope!=null && scope.equals("private") ) return true;

		return false;
	}

	/*
	 * Trim prefix from resource type
	 */
	static String trueType(String resourceType) {
		// Only the text after the first slash is kept, e.g. "private/xml" gives "xml"; a type with
		// no slash is returned as is.
		if (resourceType == null) {
			return "";
		}

		int pos = resourceType.indexOf("/");
		if (pos != -1) {
			resourceType = resourceType.substring(pos+1);
		}
		return resourceType;
	}

	/**** System level **/

	/* Get a resource object from a system location.
	* @param resourceType A string that represents a type of the resource.
	* @param resourcePath The path to the resource file relative to the system home.
	* @return IResource The resource
	*/
	public IResource getSystemResource(String resourceType, String resourcePath) {

		try {
			// Throws ResourceManagerException when the system home is not set, and that is tagged
			// below like any other lookup failure.
			resourcePath = getNormalizedPath(resourcePath);
	      	String systemPath = getSystemResourceHome();

	      	String absolutePath, relativePath;
	      	// Absolute paths under the system home are split into home and relative parts. For a
	      	// home of /p/portal/system, "cfg/a.xml" becomes /p/portal/system/cfg/a.xml with the
	      	// relative part cfg/a.xml.
	      	if (resourcePath.startsWith(systemPath)) {
	      		absolutePath = resourcePath;
	      		// remove the system part and get the relative path.
	      		relativePath = absolutePath.substring(systemPath.length());
	      	} else {
	      		relativePath = resourcePath;
	      		absolutePath = systemPath + (relativePath.startsWith(File.separator) ? "" : File.separator) + relativePath;
	      	}

	      	IResource resource = newResource(resourceType);
	      	// System resources carry no application or component name.
	      	ResourceInformation ri = new ResourceInformation(null, null, resourceType, absolutePath, relativePath);
	      	resource.init(ri);
	      	return resource;
		} catch (ResourceManagerException rme) {
			// Errors are tagged with the component "system" and the normalized path before they
			// are rethrown.
			rme.setComponentName("system");
			rme.setResourceName(resourcePath);
			throw rme;
		}

	}

	/* Get a resource object for a file. The application name and the resource path are taken from the file path.
	* @param resourceType A string that represents a type of the resource.
	* @param file The resource file.
	* @return IResource The resource
	*/
	public IResource getResource(String resourceType, File file) {
		try {
			// The application name is taken from the path itself, not looked up in the web
			// container.
			String absolutePath = file.getAbsolutePath();
			String application = null;
			String resourcePath;

		 	int endIndx;
		 	// For /x/servlet_jsp/app/root/a/b.jsp, the application is the segment between
		 	// "servlet_jsp/" and "/root" (app), and the resource path is what follows "/root/"
		 	// (a/b.jsp).
		 	if ((endIndx = absolutePath.indexOf(File.separator + "root")) != -1) {
		 		String servlet_jsp = "servlet_jsp";
		 		int startIndx = absolutePath.indexOf(File.separator + servlet_jsp + File.separator);
		 		if (startIndx != -1) {
		 		 	// Adding 2 skips the separators around servlet_jsp. If that segment is
		 		 	// missing, the application stays null.
		 		 	application = absolutePath.substring(startIndx + servlet_jsp.length() + 2, endIndx);
		 		}
		 		// Adding 6 skips the separator, "root" and the separator after it.
		 		resourcePath = absolutePath.substring(endIndx + 6);
		 	} else {
		 		resourcePath = absolutePath;
		 	}
			IResource resource= newResource(resourceType);
			// File-based resources always use the component name "default".
			ResourceInformation ri = new ResourceInformation(application, "default", resourceType, absolutePath, resourcePath);
			resource.init(ri);
			return resource;
		} catch (ResourceManagerException rme) {
			rme.setResourceName(file.getAbsolutePath());
			throw rme;
		}
	}


	public String getWebResourcePath (String componentName) {
		// Tries the application part of the name first and the full component name second, which
		// is the reverse of the order used by getPublicResourcePath.
		ApplicationResourcePair pair = PrtUtils.getApplicationResourcePair(componentName);
		String webAppName = pair.application;
		String deploymentFolder = getLocalDeploymentFolderPath (webAppName);
		if (deploymentFolder==null) {
			webAppName = componentName;
			deploymentFolder = getLocalDeploymentFolderPath (webAppName);

			if (deploymentFolder==null) {
				throw new ResourceManagerException("Could not find neither the application with the name " + componentName + " nor the application with the name " + pair.application + " in the list of the deployed applications.");
			}
		}

		// Returns the application name as a web path with a leading slash, not the folder on disk.
		if (!webAppName.startsWith("/")) webAppName = "/" + webAppName;
        return webAppName;
	}

	/*
	 * Get the Public Resource folder for an application.
	 */
	public String getPublicResourcePath (String componentName) {
		// The full component name is tried first; only if it is not deployed is its application
		// part tried.
		String deploymentFolder = getLocalDeploymentFolderPath (componentName);
		if (deploymentFolder==null) {
			ApplicationResourcePair pair = PrtUtils.getApplicationResourcePair(componentName);
			// Throws when neither name is deployed. A deployed but stopped application throws from
			// getLocalDeploymentFolderPath instead.
			deploymentFolder = getLocalDeploymentFolderPath (pair.application);
			if (deploymentFolder==null) {

				throw new ResourceManagerException("Could not find neither the application with the name " + componentName + " nor the application with the name " + pair.application + " in the list of the deployed applications.");
			}
		}

        return deploymentFolder;
	}

	/*
	 * Get the Public Resource folder for an application.
	 */
	public String __getPublicResourcePath (String applicationName) {
		return getPublicResourcePath(applicationName);
	}


	/*
	 * Get the Private Resource folder for an application.
	 */
	public String getPrivateResourcePath(String componentName){
		String deploymentFolder = getLocalDeploymentFolderPath (componentName);
		if (deploymentFolder==null) {
			ApplicationResourcePair pair = PrtUtils.getApplicationResourcePair(componentName);
			deploymentFolder = getLocalDeploymentFolderPath (pair.application);
			if (deploymentFolder==null) {

				throw new ResourceManagerException("Could not find neither the application with the name " + componentName + " nor the application with the name " + pair.application + " in the list of the deployed applications.");
			}
		}

		// Same lookup as the public path, plus WEB-INF.
		return deploymentFolder + File.separator + WAR_PRIVATE_FOLDER;
	}

	/*
	 * Get the Private Resource folder for an application.
	 */
	public String __getPrivateResourcePath(String applicationName) {
		return getPrivateResourcePath(applicationName);
	}


	/*
	 * Get the full path for an resource
	 */
	public String getPath(String componentName, String resourceType, String fileName) {

		  String deploymentFolder = getLocalDeploymentFolderPath (componentName);
		  if (deploymentFolder==null) {
		   	ApplicationResourcePair pair = PrtUtils.getApplicationResourcePair(componentName);
		   	deploymentFolder = getLocalDeploymentFolderPath (pair.application);

		   	if (deploymentFolder==null) {
				 throw new ResourceManagerException("Could not find neither the application with the name " + componentName + " nor the application with the name " + pair.application + " in the list of the deployed applications.");
		   	}
		  }

		  // File names that already lie inside the deployment folder come back unchanged.
		  return getFullPath(deploymentFolder, resourceType, fileName);
	}

	/*
	 * Get the Resource for an application.
	 */
	public IResource getResource(String componentName, String resourceType, String resourcePath) {
		// "system" in any letter case goes to the system folder, with no web container lookup.
		if (componentName.equalsIgnoreCase(SYSTEM)) {
			return getSystemResource(resourceType, resourcePath);
		}

		try {
			ApplicationResourcePair pair = PrtUtils.getApplicationResourcePair(componentName);
			String webApplication = pair.application;
			String componentShortName = pair.resource;
		    String deploymentFolder = getLocalDeploymentFolderPath (webApplication);
		    // Falls back to the full component name as the application; the resource part from the
		    // split no longer applies, so "default" is used.
		    if (deploymentFolder==null) {
		    	webApplication = componentName;
		    	deploymentFolder = getLocalDeploymentFolderPath (webApplication);
		    	if (deploymentFolder==null) {
		    		throw new ResourceManagerException("Could not find neither the application with the name " + webApplication + " nor the application with the name " + pair.application + " in the list of the deployed applications.");
		    	}
		    	componentShortName = "default";
		    }

	      	// The absolute path is built from the original resourcePath before that variable is
	      	// changed to the relative form.
	      	String absolutePath = getFullPath(deploymentFolder, resourceType, resourcePath);
	      	resourcePath = getRelativePath(deploymentFolder, resourcePath);

	      	IResource resource = newResource(resourceType);
	      	ResourceInformation ri = new ResourceInformation(webApplication, componentShortName, resourceType, absolutePath, resourcePath);
	      	resource.init(ri);
	      	return resource;
		} catch (ResourceManagerException rme) {
			// The resource name recorded is whatever resourcePath holds when the error occurs, so
			// it is the relative form once that has been computed.
			rme.setComponentName(componentName);
			rme.setResourceName(resourcePath);
			throw rme;
		}
	}

	/* **** Service level **** */

	/**
	 * Return the web path for a service
	 */
	public String getWebServicePath(String contextPath, String serviceName) {
		// Only serviceName is used for the lookup.
		return getWebResourcePath(serviceName);
	}

	/**
	 * Return the public service path for a web service
	 */
	public String getPublicServicePath(String serviceName) {
		return getPublicResourcePath(serviceName);
	}

	/**
	 * Return the private service path for a web service
	 */
	public String getPrivateServicePath(String serviceName) {
		return getPrivateResourcePath(serviceName);
	}

   /**
	 * Return a service resource object
	 */
	public IResource getServiceResource(String serviceName, String resourceType, String resourcePath) {
			// Services resolve exactly like components, including the "system" shortcut.
			return getResource(serviceName, resourceType, resourcePath);
	}

	/**
	 * Each location type maps to one of the folder getters. Types that lead to deployment, lib,
	 * classes, pcd or temp folders create those folders on first use.
	 */
	public String getPath(IPortalRuntimeResources.LocationType locationType) {
		String path;
		if (locationType == IPortalRuntimeResources.LT_SYSTEM_DEPLOYMENT) {
			path = getDeploymentHome();
		} else if (locationType == IPortalRuntimeResources.LT_PUBLIC_RESOURCES ||
                   locationType == IPortalRuntimeResources.LT_PUBLIC_SERVICES ||
                   locationType == IPortalRuntimeResources.LT_PUBLIC_DEPLOYMENT) {
			path = getPublicResourceHome();
		} else if (locationType == IPortalRuntimeResources.LT_PRIVATE_RESOURCES ||
                   locationType == IPortalRuntimeResources.LT_PRIVATE_SERVICES ||
                   locationType == IPortalRuntimeResources.LT_SYSTEM_HOME ||
                   locationType == IPortalRuntimeResources.LT_PRIVATE_DEPLOYMENT) {
			// LT_SYSTEM_HOME maps to the private home, not the system resource folder.
			path = getPrivateResourceHome();
		} else if (locationType == IPortalRuntimeResources.LT_SYSTEM_RESOURCES) {
			path = getSystemResourceHome();
		} else if (locationType == IPortalRuntimeResources.LT_SYSTEM_DEPLOYMENT_PCD) {
			path = getDeploymentPcdHome();
		} else if (locationType == IPortalRuntimeResources.LT_SYSTEM_DEPLOYMENT_TEMP) {
			path = getDeploymentTempHome();
		} else if (locationType ==  IPortalRuntimeResources.LT_PRT_LIBS){
			path = getPrivateLibFolder();
		} else if (locationType ==  IPortalRuntimeResources.LT_PRT_CLASSES){
			path = getPrivateClassesFolder();
		} else {
			// Any other location type gives null instead of an exception.
			path =  null;
		}
		return path;
	}

	/**
	 * Like the two checks below, this needs init first, because securityMode is null before it
	 * runs.
	 */
	public boolean isInProductionMode() {
		return securityMode.equalsIgnoreCase(SECURITY_MODE_PRODUCTION);
	}
	public boolean isInDevelopmentMode() {
		if (securityMode.equalsIgnoreCase(SECURITY_MODE_DEVELOPMENT)){
			return true;
		};
		return false;
	}
	public boolean isInTestMode() {
		if (securityMode.equalsIgnoreCase(SECURITY_MODE_TEST)){
			return true;
		};
		return false;
	}

    public String getLocalDeploymentFolderPath(String applicationName) throws ResourceManagerException {
        // Returns null when the application is not deployed. Throws ResourceManagerException when
        // it is deployed but not started.
        try {
            // get_deployment_folder
            IWebModuleContext webModuleCtx = null;
            IWebModule webModule = null;
            // The lookup with the vendor name comes first, and the plain name is used only if that
            // finds nothing.
            webModule = wceContext.getWebModule(applicationName,"SAPPORTAL");
            if (webModule == null){
            	// try to find the application without the SAPPORTAL vendor
            	webModule = wceContext.getWebModule(applicationName);

            }
            if (webModule == null){
            	return null;
            }

            try {
            	// A deployed but stopped application has no module context, so this becomes a
            	// ResourceManagerException with the cause attached.
            	webModuleCtx = wceContext.getWebModuleContext(webModule);
            } catch (ApplicationNotStartedException anse) {
                    // the application containing the resource is not started
                    throw new ResourceManagerException("Application containing resource " + applicationName + " is not started.", anse);
            }

            // If the web container API lacks these methods, the NoSuchMethodError is caught and
            // the context-based lookup below is used instead.
            return webModuleCtx.getLocalDeploymentFolder().getAbsolutePath();

        } catch (NoSuchMethodError nsme) {
        	// older web container API without getWebModule
        	return getLocalDeploymentFolderPathDeprecated(applicationName);
        }
    }


    /**
     * Each key is cast to String, so a Properties object holding a non-String key throws
     * ClassCastException partway through, after earlier keys are already set.
     */
    public void updateProperties ( Properties properties ) throws ServiceException {
		// set all properties
    	Enumeration<Object> enumeration = properties.keys();
        while (enumeration.hasMoreElements()) {
          String key = (String)enumeration.nextElement();
            mm_workplaceProperties.setAttributeValue(key, properties.getProperty(key));
          }
        }


    /* *****************
     * Deprecated methods
     * ****************/

    private String getLocalDeploymentFolderPathDeprecated(String applicationName) throws ResourceManagerException {
        // get_deployment_folder
        IWebModuleContext webModuleCtx = null;
        // Gives the same results as the newer lookup, but with exceptions: not deployed under the
        // vendor name leads to a plain-name retry.
        try {
            webModuleCtx = wceContext.getWebModuleContext(applicationName,"SAPPORTAL");
        }
        catch (ApplicationNotDeployedException ande) {
        	// Only a not-deployed result on the plain name gives null; not started on either
        	// lookup throws.
        	try {
            	// try a second time to get the WMC.
        	   webModuleCtx = wceContext.getWebModuleContext(applicationName);
        	} catch (ApplicationNotDeployedException nde) {
                 // the application is not deployed
            	return null;
        	}
        	  catch (ApplicationNotStartedException nse) {
            	   throw new ResourceManagerException("Application containing resource " + applicationName + " is not started.", nse);
        	  }
        }
        catch (ApplicationNotStartedException anse) {
              throw new ResourceManagerException("Application " + applicationName + " is not started.", anse);
        }
        // Reached only when one of the two lookups returned a context.
        return webModuleCtx.getLocalDeploymentFolder().getAbsolutePath();
    }

}
