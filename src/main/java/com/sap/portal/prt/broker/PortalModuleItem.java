/*
 * Represents one deployed portal web module inside the object broker, tying its web module context
 * to a descriptor obtained from PortalModuleDescriptorManager. The constructor reads the module
 * and application names and tries to read a version attribute through JNDI. init resets the
 * descriptor, the recorded bindings and the bundle cache. prepareLoad loads the descriptor, then
 * binds registry entries, instantiates JNDI factories and creates service entries, recording each
 * registry and JNDI binding in a list. load starts services flagged for startup with thread data
 * set, and unload undoes the recorded bindings and service entries before dropping the context and
 * descriptor.
 */
package com.sap.portal.prt.broker;

import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;
import com.sap.portal.prt.component.PortalResourceBundleForBestPerformance;
import com.sap.portal.prt.container.PortalModuleDescriptorManager;
import com.sap.portal.prt.core.PortalJNDIHelper;
import com.sap.portal.prt.core.bundle.ResourceBundleHelper;
import com.sap.portal.prt.om.IObjectBroker;
import com.sap.portal.prt.om.IReferenceHandle;
import com.sap.portal.prt.om.ObjectID;
import com.sap.portal.prt.om.ReferenceType;
import com.sap.portal.prt.service.ServiceManager;
import com.sap.security.api.IPrincipal;
import com.sap.security.api.UMFactory;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.deployment.descriptor.IEntry;
import com.torberel.portal.prt.deployment.descriptor.IEntryList;
import com.torberel.portal.prt.deployment.descriptor.IService;
import com.torberel.portal.prt.deployment.descriptor.IServiceList;
import com.torberel.portal.prt.jndisupport.JNDISupport;
import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.registry.runtime.IResourceBundleProvider;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

public class PortalModuleItem extends PortalItem {

	// the information stored by the class

	private String  						mm_moduleName          	= null; // this should always be physical name
	private String  						mm_applicationName 		= null; // the name of the application (for display purposes)
	/**
	 * Starts as DEFAULT_VERSION and is replaced only when the constructor finds the version
	 * attribute for this module.
	 */
	private String							mm_localVersion			= DEFAULT_VERSION;
	private IWebModuleContext       		mm_webModuleCtx         = null; // the Web Module's context
	private IApplication					mm_portalModuleDescriptor = null;  // the portal module's descriptor
	/**
	 * Keyed by bundle name plus locale suffix; created in setDefaultValues and set to null by
	 * unload, which is why getResourceBundle tests it before use.
	 */
	private java.util.Map<String,ResourceBundle>	mm_loadedBundles        = null; // the localized strings for this module
	/**
	 * Name/object pairs for each registry subcontext or binding this module created, built lazily
	 * so cleanEntries can unbind exactly those names.
	 */
	private List                            mm_listEntries          = null;
	/**
	 * Full JNDI names paired with the factory instances bound under them; cleanJNDISupport unbinds
	 * a name only while it still holds that same instance.
	 */
	private List                            mm_listJNDIFactories    = null;
	
	public static String MODE = "mode"; // the thread data key for the mode in which a portal module is processed
	/**
	 * LOAD is the value load() stores under MODE while it starts services; UNLOAD is declared with
	 * it but is not stored by this class.
	 */
	public static String LOAD = "load"; 
	public static String UNLOAD = "unload"; 
	/**
	 * Thread data keys under which load() publishes the module and application names while startup
	 * services are created.
	 */
	public static String MODULE_NAME = "module_name"; 
	public static String APPLICATION_NAME = "application_name"; 
	private static final String DEFAULT_VERSION = "default_version"; 

	/**
	 * Name of the attribute that holds a module's version, read from the entry named after the
	 * module.
	 */
	final static public String MODULES_VESRION_ATTRIBUTE_NAME = "portalModulesVersionAttrName";
	final static public String MODULES_VESRION_PCD_SUBCONTEXT = "portalModulesVersion";
	final static public String BASIC_PCD_CONTEXT = "pcd:/com.sap.portal.system";
	/**
	 * Joins BASIC_PCD_CONTEXT and the version subcontext with a slash; loadLocalVersionStoredInPCD
	 * looks this path up as a directory context.
	 */
	final static public String MODULES_VESRION_FULL_PCD_PATH = BASIC_PCD_CONTEXT + "/" + MODULES_VESRION_PCD_SUBCONTEXT;


	/**
	 * The names are read at once, so wmCtx and its web module must be non-null; the version lookup
	 * also runs here, and any failure in it leaves DEFAULT_VERSION in place.
	 */
	public PortalModuleItem(IWebModuleContext wmCtx, IObjectBroker broker) {
		super(broker); // set broker;
		mm_webModuleCtx    = wmCtx;
		mm_moduleName  = mm_webModuleCtx.getWebModule().getModuleName();
		mm_applicationName = mm_webModuleCtx.getWebModule().getApplicationName();
		loadLocalVersionStoredInPCD();
	}

	//*****************************************************
	// Portal Application implementation
	//*****************************************************

	public Object getObjectAs() {
		// Returns the web module context, which is null once unload has run.
		return mm_webModuleCtx;
	}

	@Override
	public void init(IReferenceHandle referenceHandle) {
		// set the initial state
		super.init(referenceHandle);
		setDefaultValues();
		// Runs after the base init and after setDefaultValues, so every init starts from an empty
		// descriptor, empty binding lists and a fresh bundle cache.
		referenceHandle.setReferenceType(ReferenceType.STRONG);
	}

	@Override
	public void prepareLoad() {
		// The level check is done once and reused for both info messages.
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);
		
		String appName = getPortalModuleName();

		try {

			if ( SAPLogger.LOC_BROKER.bePath()) {
				SAPLogger.LOC_BROKER.infoT( "[" + appName + "] - prepareLoad - begin");
			}
			if (isInfoActive) {
				SAPLogger.LOC_BROKER.infoT("[PortalModuleItem.prepareLoad] preparing portal application: " + appName);
			}
			// The descriptor must be loaded first: registerEntries reads its name and entries, and
			// registerServices reads its service list.
			loadDeploymentDescriptor();

			// A null from the descriptor manager ends preparation here, before any entry, factory
			// or service is registered.
			if (mm_portalModuleDescriptor == null) {
				throw new PortalRuntimeException("Could not load the deployment descriptor for: " + appName);
			}

			registerEntries();
			initJNDISupport();
			registerServices();
			if (isInfoActive) {
				SAPLogger.LOC_BROKER.infoT("[PortalModuleItem.prepareLoad] prepared portal application: " + appName);
			}
		}catch (PortalModuleNotFoundException pnf) {
			throw pnf;
		}catch (Exception e) {
			throw new PortalRuntimeException("[PortalModuleItem.prepareLoad]: " + appName, e);
		}finally {
			if(SAPLogger.LOC_BROKER.bePath())
			{
				SAPLogger.LOC_BROKER.infoT("[" + appName + "] - prepareLoad - end");
			}
		}
		// Reached only when every step above succeeded, since each failure path throws.
		super.prepareLoad();
	}

	@Override
	public void load() {

		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);
		

		if (isInfoActive) {
			SAPLogger.LOC_BROKER.infoT("[PortalModuleItem.load] load portal Module: " + getPortalModuleName());
		}

		//start all service load on startup services
		List serviceNames = getLoadOnStartupServiceNames();
		if (isInfoActive) {
			SAPLogger.LOC_BROKER.infoT("[PortalModuleItem.load] Found " + serviceNames.size() + "Load on Startup service for Portal Module: " + getPortalModuleName());
		}
		// Thread data is set only when at least one startup service exists, and is removed after
		// the loop.
		if (serviceNames.size() > 0) {
			// put data in the thread storage
			PortalAppBroker.getInstance().putThreadData(MODE, LOAD);
			PortalAppBroker.getInstance().putThreadData(MODULE_NAME, this.getPortalModuleName());
			PortalAppBroker.getInstance().putThreadData(APPLICATION_NAME, this.getPortalApplicationName());
			long ms = 0;
			for (int i=0; i < serviceNames.size(); ++i) {
				if (isInfoActive) {
					SAPLogger.LOC_BROKER.infoT("[PortalModuleItem.load] Start loading Service: " + (String)serviceNames.get(i) + "For Portal Module: " + getPortalModuleName());
					// The start time is taken only when info logging is on, the only case in which
					// the elapsed time is printed.
					ms = System.currentTimeMillis();
				}
				// A failing service is traced and the loop goes on to the next name, so one bad
				// service does not stop the others.
				try {
					ServiceManager.getInstance().get((String)serviceNames.get(i));
				}catch (Exception e) {
					SAPLogger.LOC_BROKER.traceThrowableT(500, "Could not start portal service: " + (String)serviceNames.get(i) , e);
				}
				if (isInfoActive) {
					SAPLogger.LOC_BROKER.infoT("[PortalModuleItem.load] Finished loading Service: " + (String)serviceNames.get(i) + " For Portal Module: " + getPortalModuleName() + " startup time (ms): " + (new Long(System.currentTimeMillis() - ms)).toString());
				}
			}
			// remove the data from the thread storage
			PortalAppBroker.getInstance().removeThreadData();
		}
		super.load();
	}

	@Override
	public void unload(boolean forced) {
		
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);

		if (isInfoActive) {
			SAPLogger.LOC_BROKER.infoT( "[PortalModuleItem.unload] start unload portal Module: " + getPortalModuleName());
		}
		
		// Dependents are removed before this module's bindings disappear.
		removeDependents();

		releaseResources();
		// Must run before the descriptor is cleared below, because it walks the descriptor's
		// service list to remove the same entries registerServices created.
		unRegisterServices();

		// With the cache set to null, getResourceBundle still works but no longer caches;
		// getDeploymentDescriptor would reload the descriptor through the manager.
		mm_loadedBundles       = null;
		mm_webModuleCtx    = null;
		mm_portalModuleDescriptor = null;

		super.unload(forced);
		
		if (isInfoActive) {
			// The module name is not cleared, so this message still carries it.
			SAPLogger.LOC_BROKER.infoT( "[PortalModuleItem.unload] finished unload portal Module: " + getPortalModuleName());
		}
	}


	//*****************************************************
	// Portal Module info
	//*****************************************************

	@Override
	public String getPortalModuleName() {
		// The physical module name, also used as the broker key and in every log prefix.
		return mm_moduleName;
	}

	public String getPortalApplicationName() {
		return mm_applicationName;
	}
	
	//*****************************************************
	// Internal helper functions
	//*****************************************************
	protected void setDefaultValues() {
		if(SAPLogger.LOC_BROKER.bePath())
		{
			SAPLogger.LOC_BROKER.infoT("[" + getPortalModuleName() + "] - defaulting");
		}
		// define the default state
		mm_portalModuleDescriptor  = null;

		mm_listEntries             = null;
		mm_listJNDIFactories       = null;
		// The synchronized wrapper makes single get and put calls atomic; two callers missing the
		// same key may both build a bundle, and the later put replaces the earlier.
		mm_loadedBundles           = Collections.synchronizedMap(new java.util.HashMap<String,ResourceBundle>());
	}

	@Override
	public String getKey() {
		// The module name serves as the key, and getObjectID pairs it with the broker id.
		return getPortalModuleName();
	}

	//*******************************************************************
	// Releases the resources held by this object
	//*******************************************************************
	protected void releaseResources() {
		// Registry entries are unbound first, then the JNDI factories bound by initJNDISupport.
		cleanEntries();
		cleanJNDISupport();
	}

	//*******************************************************************
	// Returns true if this is a system module, false in other case
	//*******************************************************************
	public boolean isSystem() {
		// Always false for this class; the method is public and not final, so a subclass can
		// override it.
		return false;
	}

	//*******************************************************************
	// Returns a IApplication with the information in the portal module
	//********************************************************************
	public IApplication getDeploymentDescriptor() {

		// The field is copied to a local so a concurrent unload nulling it cannot affect the check
		// and return.
		IApplication descriptor = mm_portalModuleDescriptor;
		if (descriptor!=null) {
			return descriptor;
		}

		// Lazy reload: the descriptor may be null after init or unload, so the manager is asked
		// again.
		loadDeploymentDescriptor();

		descriptor = mm_portalModuleDescriptor;
		if (descriptor!=null) {
			return descriptor;
		}

		// could not obtain deployment container
		throw new PortalModuleNotFoundException(getPortalModuleName());
	}

	//********************************************************************
	// Returns true if the portal module does not change
	//********************************************************************
	public boolean isConsistent() {
		// a portal module is immutable, so it always is consistent
		return true;
	}

	//********************************************************************
	// loads the portal module descriptor object
	//********************************************************************
	protected void loadDeploymentDescriptor() {

		// The field is overwritten even when the manager returns null, which prepareLoad and
		// getDeploymentDescriptor both test for.
		String portalModuleName = getPortalModuleName();

		// get resources from the manager

		mm_portalModuleDescriptor =  PortalModuleDescriptorManager.getInstance().get(portalModuleName);
	}
	//********************************************************************
	// Returns the descriptor for this portal module. If a descriptor is not
	// available null is returned.
	//********************************************************************
	public IApplication getPortalModuleDescriptor() {
		// Unlike getDeploymentDescriptor this does not reload, so it returns null before
		// prepareLoad or after unload.
		return mm_portalModuleDescriptor;
	}
	//********************************************************************
	// Returns the portal module configuration object from the descriptor
	//********************************************************************
	public IConfiguration getPortalModuleConfig() {
		// Needs a loaded descriptor; with none loaded the call on the null field throws
		// NullPointerException.
		return mm_portalModuleDescriptor.getConfiguration();
	}

	//********************************************************************
	// finds the resource bundle for the given locale
	//********************************************************************
	
	public ResourceBundle getResourceBundle(String bundleName, Locale locale) {

		// A null locale yields null rather than a default bundle.
		if (locale == null) {
			return null;
		}
  
		// the full name of the required bundle : bundle name + locale

		String fullBundleNane = null;

		// Example: bundle "messages" with German Germany gives the cache key "messages_de_DE",
		// while the root locale, whose toString is empty, gives plain "messages".
		if ("".equals(locale.toString())) {
			fullBundleNane = bundleName;
		} else {
			fullBundleNane = bundleName + "_" + locale;
		}

		// check if the bundle is already in the cache
		ResourceBundle bundle = null;
		
		// A local copy, because unload may set the field to null while this runs.
		java.util.Map<String,ResourceBundle> loadedBundles = mm_loadedBundles;
		if (loadedBundles != null) {
			bundle = (ResourceBundle)loadedBundles.get(fullBundleNane);
		}
		if (bundle == null) { // bundle is not in the cache
			ResourceBundle bundleFromClassLoader = null;

			try {
				// Looks up through the module's core loader, private first; a missing bundle only
				// leaves this source null.
				bundleFromClassLoader = ResourceBundle.getBundle(bundleName, locale, getCoreLoader());
			}catch (MissingResourceException mre) {
				// we ignore this exception, it just tells us there is no resource for this locale,...maybe there is in the next resource bundle
				if(SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 400))
				{
					SAPLogger.LOC_BROKER.traceThrowableT(400, "Could not find resource bundle: " + bundleName + " - " + locale, mre);
				}
			}
			// check if the bundle might be in the registry
			ResourceBundle bundleFromRepository = null;
			IResourceBundleProvider provider = null;
			try {
				// The registry provider is a second, independent source; a naming failure leaves
				// the provider null and only the class loader result is used.
				provider = ResourceBundleHelper.getInstance().getResourceBundleProvider(getPortalModuleName(), bundleName);
			}catch(NamingException e) {
				if(SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 400))
				{
					SAPLogger.LOC_BROKER.traceThrowableT(400, "Could not find resource bundle: " + bundleName + " - " + locale, e);
				}
				
			}
			if (provider != null) {
				bundleFromRepository = provider.getResourceBundle(locale);
			}
			// Both sources may be null here, and the combined bundle is still cached, so a miss is
			// not looked up again on later calls.
			bundle = new PortalResourceBundleForBestPerformance(bundleFromClassLoader,bundleFromRepository);
			if (loadedBundles != null) {
				loadedBundles.put(fullBundleNane,bundle);
			}
		}
		return bundle;
	}

	//***  gets the class loader as private
	public ClassLoader getCoreLoader() {
		// Prefers the private class loader and falls back to the public one when the context has
		// none.
		ClassLoader classLoader = mm_webModuleCtx.getPrivateClassLoader();
		if (classLoader == null) { // take the default
			classLoader = mm_webModuleCtx.getPublicClassLoader();
		}
		return classLoader;
	}

	//*** returns the public class loader
	public ClassLoader getAPILoader() {
		return mm_webModuleCtx.getPublicClassLoader();
	}

	private List getLoadOnStartupServiceNames() {
		// No descriptor yields the shared empty list, so load() starts nothing.
		if (mm_portalModuleDescriptor == null) {
			return Collections.EMPTY_LIST;
		}
		ArrayList loadOnStratupServices = new ArrayList();
		IServiceList serviceList = mm_portalModuleDescriptor.getServices();
		if (serviceList == null) {
			return loadOnStratupServices;
		}
		for (int i=0; i < serviceList.getLength(); ++i) {
			IService service = (IService)serviceList.item(i);
			// Example: module "m" with service "s" whose startup property is "TRUE" adds "m.s";
			// the comparison ignores case, and any other value skips the service.
			if ("true".equalsIgnoreCase(service.getConfiguration().getPropertyValue("startup"))) {
				loadOnStratupServices.add(getPortalModuleName() + "." + service.getName());
			}
		}
		return loadOnStratupServices;
	}

	private void registerServices() {
		if (mm_portalModuleDescriptor!=null) {
			IServiceList serviceList = mm_portalModuleDescriptor.getServices();
			if (serviceList != null) {
				ServiceManager serviceManager = ServiceManager.getInstance();
				for (int i=0; i < serviceList.getLength(); ++i) {
					IService service = (IService)serviceList.item(i);
					// Each service is registered with module name, service name and alias;
					// unRegisterServices passes the same three values to removeEntries.
					serviceManager.createEntries(getPortalModuleName(), service.getName(), service.getAlias());
				}
			}
		}
	}

	private void unRegisterServices() {
		if (mm_portalModuleDescriptor!=null) {
			IServiceList serviceList = mm_portalModuleDescriptor.getServices();
			if (serviceList != null) {
				ServiceManager serviceManager = ServiceManager.getInstance();
				for (int i=0; i < serviceList.getLength(); ++i) {
					IService service = (IService)serviceList.item(i);
					serviceManager.removeEntries(getPortalModuleName(), service.getName(), service.getAlias());
				}
			}
		}
	}

	public IWebModuleContext getWebModuleCtx() {
		return mm_webModuleCtx;
	}

	public void initJNDISupport() {
		// JNDI properties are read for this module from its local deployment folder; null means no
		// factories are set up.
		File file = mm_webModuleCtx.getLocalDeploymentFolder();
		Properties jndiProperties = PortalJNDIHelper.getJNDIProperties(getPortalModuleName(), file);
		if (jndiProperties != null) {
			initJNDISupport(jndiProperties);
		}
	}

	protected void initJNDISupport(Properties jndiProperties) {
		
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);
		if (isInfoActive) {
			SAPLogger.LOC_BROKER.infoT("[PortalModuleItem.initJNDISupport] init JNDI Supprt for " + getPortalModuleName());
		}
		// Each of the five blocks below has its own try, so a failed lookup or binding in one is
		// logged and the rest still run.
		Context jndiSupport = JNDISupport.getInstance();

		String factoryList;
		Context context;

		// Retrieve a reference to the factories subcontext for context factories.
		try {
			// A colon-separated list of factory class names; each is instantiated with the core
			// loader and bound under its own class name.
			factoryList = jndiProperties.getProperty("java.naming.factory.initial", "");
			context = (Context)jndiSupport.lookup("jndi/factories/context.factories");
			createInstancesAndBindToContext(factoryList,getCoreLoader(),context);
		}catch(Exception e) {
			SAPLogger.LOC_BROKER.traceThrowableT(500, "Operation failed in registering JNDI Factories to the portal registry", e);
		}
		
		// Retrieve a reference to the factories subcontext for object factories.
		try {
			factoryList = jndiProperties.getProperty("java.naming.factory.object", "");
			context = (Context)jndiSupport.lookup("jndi/factories/object.factories");
			createInstancesAndBindToContext(factoryList,getCoreLoader(),context);
		}catch(Exception e) {
			SAPLogger.LOC_BROKER.traceThrowableT(500, "Operation failed in registering JNDI Factories to the portal registry", e);
		}
		
		// Retrieve a reference to the factories subcontext for state factories.
		try {
			factoryList = jndiProperties.getProperty("java.naming.factory.state", "");
			context = (Context)jndiSupport.lookup("jndi/factories/state.factories");
			createInstancesAndBindToContext(factoryList,getCoreLoader(),context);
		}catch(Exception e) { 
			SAPLogger.LOC_BROKER.traceThrowableT(500, "Operation failed in registering JNDI Factories to the portal registry", e);
		}
		
		// Retrieve a reference to the factories subcontext for URL context factories.
		String packageList = jndiProperties.getProperty("java.naming.factory.url.pkgs", "");
		String scheme;
		try {
			context = (Context)jndiSupport.lookup("jndi/factories/url.context.factories");
			// Example: scheme "x" with package list "p.q" creates p.q.x.xURLContextFactory and
			// binds it under the name "x".
			scheme = jndiProperties.getProperty("com.torberel.portal.prt.jndisupport.scheme", "");
			createURLContextFactoryAndBindToContext(scheme, packageList, getCoreLoader(), context);
		}catch(Exception e) {
			SAPLogger.CAT_SERVER.logThrowableT(500, SAPLogger.LOC_BROKER, "Operation failed", e);
		}
		
		try {
			context = (Context)jndiSupport.lookup("jndi/factories/url.context.factories");
			String schemes = jndiProperties.getProperty("com.torberel.portal.prt.jndisupport.schemes", "");
			StringTokenizer st = new StringTokenizer(schemes, ":");
			while (st.hasMoreTokens()) {
				scheme = st.nextToken().trim();
				createURLContextFactoryAndBindToContext(scheme, packageList, getCoreLoader(), context);
			}
		}catch(Exception e) {
			SAPLogger.CAT_SERVER.logThrowableT(500, SAPLogger.LOC_BROKER, "Operation failed", e);
		}


	}

	private void cleanJNDISupport() {
		// Each recorded name is looked up again and unbound only if the lookup returns the very
		// instance bound here, so a later rebind of that name by other code is left in place.
		if (mm_listJNDIFactories != null) {
			for (int i=0; i < mm_listJNDIFactories.size(); ++i) {
				try {
					NameValuePair nvp = (NameValuePair)mm_listJNDIFactories.get(i);
					String name = nvp.getName();
					Object o = JNDISupport.getInstance().lookup(name);
					if (nvp.getValue() == o) {
						if (SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300)) {
							SAPLogger.LOC_BROKER.infoT("[JNDI Support] unbinding object: " + name);
						}
						JNDISupport.getInstance().unbind(name);
					}
				}catch(Exception e) {
					SAPLogger.LOC_BROKER.traceThrowableT(500, "Operation failed", e);
				}
			}
			// Cleared even when some unbinds failed, so those names are no longer tracked.
			mm_listJNDIFactories.clear();
		}
	}

	protected void createURLContextFactoryAndBindToContext(String scheme, String packageList, ClassLoader loader, Context context) {
		// A blank scheme binds nothing, which is the case when the scheme property is absent and
		// defaults to an empty string.
		if (scheme.trim().length() == 0) {
			return;
		}
		// Instantiate the factory and bind it into the context.
		StringTokenizer st = new StringTokenizer(packageList, ":");
		while (st.hasMoreTokens()) {
			String packageName = st.nextToken().trim();
			if (packageList.length() != 0) {
				// The factory class is expected at package, scheme, and scheme followed by
				// URLContextFactory.
				String className = packageName + "." + scheme + "." + scheme + "URLContextFactory";
				Object o = createInstance(className, loader);
				if (o != null) {
					bindToContext(scheme, o, context);
				}
			}
		}
	}

	protected void createInstancesAndBindToContext(String factoryList, ClassLoader loader, Context context) {
		// empty list handled correctly
		StringTokenizer st = new StringTokenizer(factoryList, ":");
		while (st.hasMoreTokens()) {
			String className = st.nextToken().trim();
			Object o = createInstance(className, loader);
			if (o != null) {
				bindToContext(className, o, context);
			}
		}
	}

	protected void bindToContext(String name, Object o, Context context) {
		try {
			// rebind replaces any object already bound under the name.
			context.rebind(name, o);
			// The full name is built from the context's name in namespace, so cleanJNDISupport can
			// look it up from the JNDISupport root.
			NameValuePair nvp = new NameValuePair(context.getNameInNamespace() + "/" + name, o);
			if (mm_listJNDIFactories==null) {
				mm_listJNDIFactories = new ArrayList();
			}
			mm_listJNDIFactories.add(nvp);
		}catch(NamingException e) {
			SAPLogger.LOC_BROKER.traceThrowableT(500, "Operation failed", e);
		}
	}

	protected Object createInstance(String className, ClassLoader loader) {
		Object o = null;
		try {
			if (SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300)) {
				SAPLogger.LOC_BROKER.infoT("[JNDI Support] trying to create instance of: " + className);
			}
			// Loads and initializes the class through the given loader and calls its no-argument
			// constructor; any failure is traced and null is returned, which makes callers skip
			// binding.
			o = Class.forName(className, true, loader).newInstance();
		}catch(Exception e) {
			SAPLogger.LOC_BROKER.traceThrowableT(500, "Can't create instance of class: " + className, e);
		}
		return o;
	}
	
	private void registerEntries() {
		if (SAPLogger.LOC_BROKER.bePath()) {
			SAPLogger.LOC_BROKER.infoT("[" + getPortalModuleName() + "] - registerEntries - begin");
		}
		try {
			IEntryList list = getEntries();

			if (list != null) {
				for (int i=0;i < list.getLength();i++) {

					IEntry entry = (IEntry)list.item(i);

					String path         = entry.getPath();
					// The application name comes from the descriptor, which prepareLoad guarantees
					// is loaded before this runs.
					String appName      = mm_portalModuleDescriptor.getName();
					String entryName    = entry.getName();
					String entryType    = entry.getType();
					String entryRebind  = entry.getRebind();

					// A subcontext entry only creates the subcontext at its path; its name and
					// rebind flag are not used, and a naming failure is logged at info level.
					if ("subcontext".equalsIgnoreCase(entryType)) {
						if(SAPLogger.LOC_BROKER.bePath()) {
							SAPLogger.LOC_BROKER.infoT("[" + getPortalModuleName() + "] - registry bind - context - " + path);
						}
						try {
							createSubcontext(path);
						}catch(NamingException e) {
							if (SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300)) {
								SAPLogger.LOC_BROKER.infoT("[PortalModuleItem.registerEntries]  unable to register the entry: " + path);
							}
						}
					}else {
						// Example: application "app" with entry "comp" of type component binds
						// "app.comp"; any other type binds "app|comp".
						if (entryName!=null) { // configure component reference , complete with portal module information
							if ("component".equalsIgnoreCase(entryType)) {
								entryName = appName + "." + entryName;
							} else { // configure "link" or "url" , complete the value with the Portal application name
								entryName = appName + "|" + entryName;
							}
						}
						if(SAPLogger.LOC_BROKER.bePath()) {
							SAPLogger.LOC_BROKER.infoT("[" + getPortalModuleName() + "] - registry bind - (" + entryType + ") - " + path + "=" + entryName);
						}
						// Entries lacking a path or a name are skipped without a message.
						if (path != null && entryName != null) {
							boolean rebind=true;
							// With rebind set to "false" an existing binding at the path is kept;
							// a failed lookup counts as absent, so the entry is bound.
							if ("false".equalsIgnoreCase(entryRebind)) {
								Object o = null;
								try{
									o=PortalRegistry.getInstance().lookup(path);
								}catch(NamingException e) {}
								if (o != null) {   // Do not rebind if already exist
									rebind=false;
									if (SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300)) {
										SAPLogger.LOC_BROKER.infoT("[PortalModuleItem.registerEntries] unable to register the entry: " + path + " - " + entryName + " because the entry already exist");
									}
								}
							}
							if (rebind) {
								try {
									// bindEntry records the pair only after rebind succeeds, so
									// cleanEntries never unbinds a name this module did not bind.
									bindEntry(path,entryName);
								}catch(NamingException e) {
									if (SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 500)) {
										SAPLogger.LOC_BROKER.traceThrowableT(500, "[PortalModuleItem.registerEntries] unable to register the entry: " + path + " - " + entryName, e);
									}
								}
							}
						}
					}
				}
			}
		} finally {
			if (SAPLogger.LOC_BROKER.bePath()) {
				SAPLogger.LOC_BROKER.infoT("[" + getPortalModuleName() + "] - registerEntries - end");
			}
		}
	}

	/**
	 * Pairs a name with the object bound or created under it, for the two cleanup lists.
	 */
	private class NameValuePair {

		String mm_name;
		Object mm_value;

		public NameValuePair(String name, Object value) {
			mm_name = name;
			mm_value = value;
		}

		public String getName() {
			return mm_name;
		}

		public Object getValue() {
			return mm_value;
		}
	}

	private void createSubcontext(String name) throws NamingException{
		if (mm_listEntries==null) {
			mm_listEntries = new ArrayList();
		}
		// The created subcontext is recorded so cleanEntries unbinds its name later.
		Object o = PortalRegistry.getInstance().createSubcontext(name);
		NameValuePair nvp = new NameValuePair(name, o);
		mm_listEntries.add(nvp);
	}

	private void bindEntry(String name, Object value) throws NamingException {
		if (mm_listEntries==null) {
			mm_listEntries = new ArrayList();
		}
		PortalRegistry.getInstance().rebind(name,value);
		NameValuePair nvp = new NameValuePair(name, value);
		mm_listEntries.add(nvp);
	}

	/**
	 * Returns null before the descriptor is loaded or after unload.
	 */
	public IEntryList getEntries() {
		if (mm_portalModuleDescriptor!=null) {
			return mm_portalModuleDescriptor.getEntries();
		}else {
			return null;
		}
	}

	private void cleanEntries() {
		if (mm_listEntries != null) {
			String name = null;
			// Walks the list backwards to undo bindings in reverse creation order, so a subcontext
			// made earlier is unbound after names bound later, which may lie inside it.
			for (int i=mm_listEntries.size()-1; i >= 0; --i) {
				try {
					NameValuePair nvp = (NameValuePair)mm_listEntries.get(i);
					name = nvp.getName();
					PortalRegistry.getInstance().unbind(name);
				}catch (NameNotFoundException e) {
					SAPLogger.LOC_BROKER.infoT("cleanEntries for" + getKey() + " did not find name:" + name);
				}catch (Exception e) {
					SAPLogger.LOC_BROKER.traceThrowableT(500, "cleanEntries for" + getKey() + "failed", e);
				}
			}
			mm_listEntries.clear();
		}
	}

	@Override
	public ObjectID getObjectID() {
		// Combines the module broker id with the module name key.
		return new ObjectID(PortalAppBroker.PORTAL_MODULE_BROKER_ID, getKey());
	}

	@Override
	public ObjectID getSourceObjectID() {
		// Always null for this item.
		return null;
	}
	
	public String getLocalVersion() {
		return mm_localVersion;
	}
	
	/**
	* Loads local version of application stored in PCD in PCD context /com.sap.portal.system/portalModulesVersion
	*/
	private void loadLocalVersionStoredInPCD() {
		Object serviceUser = null;
		try {
			// The service user is fetched inside a privileged action; if that fails the method
			// returns and the version stays DEFAULT_VERSION.
			serviceUser = AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					return UMFactory.getServiceUserFactory().getServiceUser("pcd_service", false);
				}
			});
		} catch (PrivilegedActionException e1) {
			SAPLogger.LOC_BROKER.traceThrowableT(500, "Can't get service user needed for access to PCD for getting Portal module version", e1);
			return;
		}	
 
		Hashtable environment = new Hashtable();
		// The service user becomes the security principal, and the requested aspect property is
		// passed in the environment for the lookup.
		environment.put(Context.SECURITY_PRINCIPAL, (IPrincipal)serviceUser);
		environment.put("com.sap.portal.jndi.requested_aspect","com.sap.portal.pcd.gl.PersistencyAspect");
		InitialContext initialContext = null;
		DirContext versionContext = null;
		try {
			initialContext = new InitialContext(environment);
			versionContext = (DirContext)initialContext.lookup(MODULES_VESRION_FULL_PCD_PATH);
			
			// Reads the attributes of the entry named after the physical module name; an absent
			// version attribute keeps the default.
			Attributes attr = versionContext.getAttributes(mm_moduleName);
			Attribute versionAttribute = attr.get(MODULES_VESRION_ATTRIBUTE_NAME);
			
			if (versionAttribute != null) {
				mm_localVersion = (String)versionAttribute.get();
			}
			
		} catch (NamingException e) {
			SAPLogger.LOC_BROKER.traceThrowableT(400, "Failed to read version for Portal module " + mm_moduleName + "default version will be used for te module", e);
		} finally {
			// Closed in reverse order of opening; closeContext skips nulls, so a lookup that
			// failed early is handled.
			closeContext(versionContext);
			closeContext(initialContext);
		}
		
	}

	/**
	 * Closes a context if present and logs a naming failure instead of throwing, so cleanup in a
	 * finally block cannot mask the earlier outcome.
	 */
	private static void closeContext(Context context) {
		if (context != null) {
			try {
				context.close();
			} catch (NamingException e) {
				SAPLogger.LOC_BROKER.traceThrowableT(400, "Failed to close naming context", e);
			}
		}
	}

}
