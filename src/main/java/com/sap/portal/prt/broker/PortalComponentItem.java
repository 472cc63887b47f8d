package com.sap.portal.prt.broker;

import com.sap.portal.prt.component.PortalComponentConfig;
import com.sap.portal.prt.component.PortalComponentInitContext;
import com.sap.portal.prt.core.PortalSecurityManager;
import com.sap.portal.prt.core.RequestDispatcherFactory;
import com.sap.portal.prt.om.IObjectBroker;
import com.sap.portal.prt.om.IReferenceHandle;
import com.sap.portal.prt.om.ObjectID;
import com.sap.portal.prt.om.ReferenceType;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentConfig;
import com.torberel.portal.prt.component.IPortalComponentInit;
import com.torberel.portal.prt.component.IPortalComponentInitContext;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.deployment.descriptor.IComponent;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The PortalComponentItem class represents a portal component object
 * to be used by the ObjectsManager for managing objects and their caching.
 * It extends the PortalItem class which implements the IObjectHandle
 * interface and the load() and unload() methods defined in this
 * interface.
 */
public class PortalComponentItem extends PortalItem implements IPortalComponentItem
{

	/**
	 * the full name of this PCD, in the format <module name>.<pcd name>
	 */
	private String mm_fullName = null;

	/**
	 * the short name of this PCD.
	 */
	private String mm_subName = null;

	/**
	 * the name of this PCD's module.
	 */
	protected String mm_baseName = null;

	/**
	 * the portal component type (portal component context or simple portal component)
	 */
	protected short mm_portalComponentType = 0;

	/**
	 * the class name of the portal component.
	 */
	protected String mm_className = null;

	/**
	 * the resource bundle name of the corresponding to this portal component.
	 */
	private String mm_resourceBundleName = null;

	/**
	 * Authentication requirement - 0, 1 , 2
	 */
	private String mm_AuthRequirement = null;

	/**
	 * Portal security zone.
	 */
	private String mm_securityZone = null;

	/**
	 * The instance of the portal component
	 */
	protected IPortalComponent mm_portalComponentInstance;

	/**
	 * The configuration of the portal component.
	 */
	private IConfiguration mm_configuration = null;

	/**
	 * Creates an instance of <code>PortalComponentItem</code>.
	 * @param broker Instance of the <code>IObjectBroker</code> interface.
	 * @param portalModuleName The name of the portal module containing the component.
	 * @param componentName The short name of the component.
	 */
	public PortalComponentItem (IObjectBroker broker, String portalModuleName, String componentName)
		throws PortalComponentNotFoundException
	{
		super (broker);
		// The key is "<module>.<component>", e.g. module "app" and component "comp" give
		// "app.comp". Neither part is checked, so a null module name yields "null.comp".
		mm_fullName = portalModuleName + '.' + componentName;
		mm_subName = componentName;
		mm_baseName = portalModuleName;
	}

	/**
	 * Creates and initializes the component on first call, so this can throw the same
	 * instantiation exceptions as getComponentInstance.
	 */
	public Object getObjectAs()
	{
		return getComponentInstance();
	}


	/**
	 * Returns the portal component name.
	 * @return The full portal component name.
	 */
	public String getPortalComponentName()
	{
		return mm_fullName;
	}

	public String getPortalModuleName()
	{
		return getBaseName();
	}


	/**
	 * Returns the full class name of the portal component.
	 * @return The portal component class.
	 */
	public String getClassName()
	{
		return mm_className;
	}

	/**
	 * Returns the module name of the portal component.
	 * @return The portal application name.
	 */
	public String getBaseName()
	{
		return mm_baseName;
	}

	/**
	 * Returns the short name of the portal component.
	 * @return The short portal component name.
	 */
	public String getSubName()
	{
		return mm_subName;
	}

	/**
	 * Returns the type (portal component context or simple portal
	 * component) of the portal component.
	 * @return The portal component type.
	 */
	public short getPortalComponentType()
	{
		return mm_portalComponentType;
	}

	/**
	 * Returns the class loader of the portal application which
	 * contains this portal component.
	 * @return the class loader
	 */
	public ClassLoader getClassLoader()
	{
		return getPortalModuleItem().getCoreLoader();
	}

	public IPortalComponent getComponentInstance() throws PortalComponentInstantiationException, 
	PortalComponentNotFoundException
	{
		// The instance is created at most once per load. Later calls return the cached object
		// without running init again.
		if (mm_portalComponentInstance == null)
		{
			// Level 300 is the info level tested throughout this class; it is checked once here
			// and reused below.
			boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);
			IPortalComponent componentInstance;
			try
			{
				// The class named by ClassName may not implement IPortalComponent; that cast
				// failure is reported with the class and component names.
				componentInstance = (IPortalComponent)getInstanceInternal();
			}
			catch (ClassCastException ccex)
			{
				throw new PortalComponentException("Invalid Class cast : " + getClassName() + " for portal component " + getPortalComponentName() + " .", ccex);
			}

			try {
				// wrap the instance in the request dispatcher; the calls below go through it
				IPortalComponent dispatchComp = (IPortalComponent)RequestDispatcherFactory.getInstance().getRequestDispatcher(getBaseName(), componentInstance, IPortalComponent.class);

				// new initialization interface
				if (componentInstance instanceof IPortalComponentInit){
					// getConfiguration may return null here; it is passed into
					// PortalComponentConfig unchanged.
					IConfiguration configuration = getConfiguration();
					IPortalComponentConfig componentConfig = new PortalComponentConfig(configuration);
					IPortalComponentInitContext context = new PortalComponentInitContext(getBaseName(), getSubName(), componentConfig);
					((IPortalComponentInit)dispatchComp).init(context);
				}

				// plain init method
				dispatchComp.init();

			} catch (Exception e) {
				// Failures from the dispatcher or either init call are traced at level 500 and
				// rethrown, so the instance is not cached and the next call tries creation again.
				SAPLogger.LOC_BROKER.traceThrowableT(500,"[PortalComponentItem.getComponentInstance] component initialization failed:" + getPortalComponentName(),e);
				throw new PortalComponentInstantiationException (e, "Could not initialize implementation class ", getClassName(), 
						getPortalComponentName());
			}

			if (isInfoActive)
			{
				StringBuffer logMsg = new StringBuffer(56);
				logMsg.append("Accessing component instance " + mm_fullName);
				SAPLogger.LOC_BROKER.infoT(logMsg.toString() + " " + toString());
			}
			// Assigned only after the init attempts. If class loading or instantiation throws
			// above, the field stays null and the next call tries creation again.
			mm_portalComponentInstance = componentInstance;
		}
		return mm_portalComponentInstance;
	}

	/**
	 * Returns the portal component resource bundle.
	 * @param locale The locale for the resource bundle.
	 * @return The resource bundle.
	 */
	public ResourceBundle getResourceBundle(Locale locale)
	{
		// The bundle name is null before prepareLoad and after unload; it is passed on as is.
		return getPortalModuleItem().getResourceBundle(mm_resourceBundleName, locale);
	}

	public IConfiguration getConfiguration()
	{

		// Only a found configuration is cached. While the descriptor has no entry for mm_subName,
		// every call reads the descriptor again and returns null.
		if (mm_configuration == null) {
			IApplication descriptor = getPortalModuleItem().getDeploymentDescriptor();
			IComponent component = descriptor.getComponent(mm_subName);
			if (component != null) {
				mm_configuration = component.getConfiguration();
			}
		}
		return mm_configuration;
	}

	/**
	 * Returns the key of the portal component.
	 * @return The key (the full portal component name).
	 */
	public String getKey()
	{
		return mm_fullName;
	}

	/**
	 * Compute security zone of the component.
	 */
	private void computeSecurityZone() {
		PortalModuleItem applicationItem = getPortalModuleItem();
		// The zone comes from the module's deployment descriptor and the short component name, not
		// the full name.
		mm_securityZone = PortalSecurityManager.getInstance().computeSecurityZoneForComponent(applicationItem.getDeploymentDescriptor(), mm_subName);
	};

	/**
	 * Returns the security zone of this portal component
	 * 
	 * @return securityZone
	 */
	public String getSecurityZone() {

		return mm_securityZone;
	}

	/**
	 * Returns the Auth Requirement of this portal component
	 * 
	 * @return mm_AuthRequirement
	 */
	public String getAuthRequirement() {

		return mm_AuthRequirement;
	}

	/**
	 * Prepares the loading of the portal component: reads its configuration,
	 * security zone, class name and resource bundle name. The component
	 * instance itself is not created here.
	 */
	public void prepareLoad()
	{
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);

		if (isInfoActive)
		{
			SAPLogger.LOC_BROKER.infoT("[PortalComponentItem.prepareLoad] starting portal component: " + mm_fullName);
		}

		// retrieve the configuration data for this component
		IConfiguration componentConfig = getConfiguration();
		// A component missing from the module descriptor aborts preparation before the security
		// zone, class name or bundle name are set.
		if (componentConfig == null)
		{
			throw new PortalComponentNotFoundException (mm_fullName);
		}

		// compute security zone of component
		computeSecurityZone();

		// get authorisation requirement - this property is deprecated for EP6.0 components
		mm_AuthRequirement = componentConfig.getPropertyValue("AuthRequirement");
		// The property survives only when the module's AuthenticationPolicy is exactly "5.0". Any
		// other value, including null, logs a notice and clears it.
		if (mm_AuthRequirement != null){
			// check for EP version of application
			String authPolicy = getPortalModuleItem().getPortalModuleConfig().getPropertyValue("AuthenticationPolicy");
			if ("5.0".equals(authPolicy)){
				// no warning will be printed, property will be used
			} else {
				SAPLogger.LOC_BROKER.infoT("[PortalComponentItem.load] AuthRequirement property is deprecated for EP6.0 components, please check: " + mm_fullName);
				mm_AuthRequirement = null;
			}
		}

		// get package and class names
		if (mm_className == null) {
			// Read only when unset, so a value already placed in the protected field is kept.
			// unload clears it, so the next prepareLoad reads it again.
			mm_className = componentConfig.getPropertyValue("ClassName");
		}

		// resource bundle
		mm_resourceBundleName = componentConfig.getPropertyValue("ResourceBundleName");
		// Components without a ResourceBundleName fall back to the bundle name "localization".
		if (mm_resourceBundleName == null)
			mm_resourceBundleName = "localization";

		// let's the base class to finalize the loading of the component
		super.prepareLoad();

	}

	/**
	 * Does the loading of the portal component. It creates the component
	 * instance and lets the super class register the dependencies.
	 */
	public void load()
	{
		// The instance is created before super.load, so if creation throws, no dependency on the
		// module is recorded.
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);

		if (isInfoActive)
		{
			SAPLogger.LOC_BROKER.infoT("[PortalComponentItem.load] start loading portal component: " + mm_fullName);
		}

		// create the component instance
		getComponentInstance();

		// let's the base class to finalize the loading of the component
		super.load();

		if (isInfoActive)
		{
			SAPLogger.LOC_BROKER.infoT("[PortalComponentItem.load] finished loading portal component: " + mm_fullName);
		}
	}

	/**
	 * Does the unloading of the portal component. It removes all dependencies to other portal objects
	 * and removes itself.
	 *
	 * @param forced A flag which defines if it is forced or not
	 */
	public void unload(boolean forced)
	{
		
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);

		if (isInfoActive)
		{
			SAPLogger.LOC_BROKER.infoT("[PortalComponentItem.unload] start unload portal component: " + mm_fullName);
		}

		// remove dependents
		removeDependents();

		// release component
		try {
			// mm_portalComponentInstance is null if load never created it. Any exception from
			// wrapping or destroy is only traced, so unloading continues.
			IPortalComponent dispatchComp = (IPortalComponent)RequestDispatcherFactory.getInstance().getRequestDispatcher(getBaseName(), mm_portalComponentInstance, IPortalComponent.class);
			dispatchComp.destroy();
		} catch (Exception e) {
			SAPLogger.LOC_BROKER.traceThrowableT(500,"[PortalComponentItem.unload] exception caught releasing component " + getPortalComponentName(),e);
		}

		// reset
		mm_portalComponentInstance = null;
		mm_configuration = null;
		// Cleared so the next prepareLoad re-reads these values from the descriptor.
		mm_className = null;
		mm_resourceBundleName = null;

		super.unload(forced);

		if (isInfoActive)
		{
			SAPLogger.LOC_BROKER.infoT("[PortalComponentItem.unload] finished unload portal component: " + mm_fullName);
		}
	}

	/**
	 * Creates the instance of the portal component
	 */
	protected Object getInstanceInternal()
	{
		Object instance = null;

		try
		{
			String className = getClassName();
			// An empty or missing class name is rejected here. That exception is caught by the
			// generic handler below and rethrown as a PortalComponentInstantiationException.
			if ( (className == null) || (className.length() == 0) )
			{
				throw new PortalComponentException ("Invalid Class name : " + getClassName() + " for portal component " + getPortalComponentName() + " .");
			}
			// Passing true runs the class's static initializers now, using the loader of the
			// owning portal module.
			Class componentClass = Class.forName (getClassName(), true, getClassLoader());
			// Needs an accessible no-argument constructor; otherwise the instantiation or access
			// handlers below apply.
			instance = componentClass.newInstance();
			return instance;
		}
		catch (NoClassDefFoundError ncdf)
		{
			// NoClassDefFoundError is an Error, so the Exception handler would not catch it. Other
			// Errors pass through unwrapped.
			throw new PortalComponentInstantiationException (ncdf, "Linkage error while loading implementation class ", getClassName(), 
					getPortalComponentName());
		}
		catch (java.lang.ClassNotFoundException cnfe)
		{
			throw new PortalComponentInstantiationException (cnfe, "Could not find implementation class ", getClassName(), 
					getPortalComponentName());
		}
		catch (java.lang.InstantiationException iae)
		{
			throw new PortalComponentInstantiationException (iae, "Could not instantiate implementation class ", getClassName(), 
					getPortalComponentName());
		}
		catch (java.lang.IllegalAccessException iae)
		{
			throw new PortalComponentInstantiationException (iae, "Cannot access implementation class ", getClassName(), 
					getPortalComponentName());
		}
		catch (java.lang.Exception threx)
		{
			throw new PortalComponentInstantiationException (threx, "Could not instantiate implementation class ", getClassName(), 
					getPortalComponentName());
		}
	}

	/**
	 * Initializes this object handle with the instance of <code>IReferenceHandle</code>
	 * and sets its reference type to strong.
	 * @param referenceHandle The instance of <code>IReferenceHandle</code> which contains the
	 * type and cacheability for this object handle.
	 */
	public void init (IReferenceHandle referenceHandle) {
		super.init(referenceHandle);
		// Overrides whatever type super.init or the caller set, so the cached component is always
		// held by a strong reference.
		referenceHandle.setReferenceType(ReferenceType.STRONG);
	}

	public ObjectID getObjectID()
	{
		// For "app.comp" this is the component broker ID paired with "app.comp". Its source below
		// is the module broker ID with "app", which gives the module-to-component dependency.
		return new ObjectID(PortalAppBroker.PORTAL_COMPONENT_BROKER_ID, getPortalComponentName());
	}

	public ObjectID getSourceObjectID()
	{
		return new ObjectID(PortalAppBroker.PORTAL_MODULE_BROKER_ID, getBaseName());
	}

}
