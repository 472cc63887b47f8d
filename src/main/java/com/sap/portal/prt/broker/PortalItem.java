package com.sap.portal.prt.broker;

import com.sap.portal.prt.om.DependenciesManager;
import com.sap.portal.prt.om.Dependency;
import com.sap.portal.prt.om.IObjectBroker;
import com.sap.portal.prt.om.IObjectHandle;
import com.sap.portal.prt.om.IReferenceHandle;
import com.sap.portal.prt.om.ObjectID;
import com.sap.portal.prt.om.ObjectNotAvailableException;
import com.sap.portal.prt.om.ObjectsManager;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.List;

/**
 * The PortalItem is the base class for deriving concrete
 * Portal resources, e.g. Portal services or Portal components.
 * It implements the IObjectHandle interface to support the
 * lifecycle management of portal resources. In addition
 * it supports a common membership to the portal module to which
 * a portal resource belongs.
 *
 */
public abstract class PortalItem implements IObjectHandle {

	/** The low-level type of the underlying object which is unknown. */
	public final static short NONE = -1;

	/** The low-level type of the underlying portal component. */
	public final static short PORTALCOMPONENT = 0;

	/** The low-level type of the underlying portal component context. */
	public final static short PORTALCOMPONENTCONTEXT = 1;

	/** The low-level type of the underlying portal service. */
	public final static short PORTALSERVICE = 3;

	/** The low-level type of the underlying portal application. */
	public final static short PORTALAPPLICATION = 4;

	/** The low-level type of the underlying cachable portal component. */
	public final static short CACHABLEPORTALCOMPONENT = 6;

	/** The low-level type of the underlying object */
	protected short m_type = NONE;

	/** The  portal application the component belongs */
	private PortalModuleItem mm_portalModuleItem = null;

	/**
	   * Constructor.
	   * @param objectBroker A reference to the object broker instance which
	   * is managing the life-cycle for this object handle
	 *
	 */
	public PortalItem(IObjectBroker objectBroker)
	{
		 
	}
	
	/**
	 * Returns the string key which is used to access this portal resource
	 * within the application broker's context.
	 *
	 * @return The key.
	 */
	public abstract String getKey();

	/**
	 * Registers the dependency of this portal resource on its source object.
	 */
	public void load() {
		
		// Level 300 is the info level; the key is logged only when it is active.
		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);
		
		if (isInfoActive){
			SAPLogger.LOC_BROKER.infoT("[PortalItem.load] Dependency handling for :" + getKey());
		}
		// A null source means the item has no container, and no dependency is recorded. unload
		// applies the same check, so the two stay symmetric.
		ObjectID src = getSourceObjectID();
		if (src != null){
			ObjectID dependent = getObjectID();
			DependenciesManager.getInstance().addDependency(src, dependent);
		}
	}

	/**
	 * Prepares the loading of this portal resource. The default
	 * implementation does nothing.
	 */
	public void prepareLoad(){
	}

	/**
	 * Removes the dependency of this portal resource on its source object.
	 */
	public void unload(boolean forced) {

		boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);
		
		if (isInfoActive){
			SAPLogger.LOC_BROKER.infoT("[PortalItem.unload] Dependency handling for :" + getKey());
		}
		ObjectID src = getSourceObjectID();
		if (src != null){
			ObjectID dependent = getObjectID();
			DependenciesManager.getInstance().removeDependency(src, dependent);
		}
	}



	/**
	 * Returns the portal module to which this portal resource belongs.
	 * This is a default method for concrete portal resources which
	 * belong to a portal module. If the concrete portal resource
	 * needs some application specific handling then this method
	 * needs to be overwritten.
	 * @return The portal module item to which this portal resource belongs.
	 * @exception PortalModuleItemException
	 */
	protected PortalModuleItem getPortalModuleItem()
	{
		// The module item is looked up on first use and then cached for the life of this object.
		if (mm_portalModuleItem == null)
		{
			String portalModuleName = getPortalModuleName();
			try
			{
				// The module broker's handle is assumed to be a PortalModuleItem. A missing module
				// is turned into the unchecked PortalModuleItemException.
				mm_portalModuleItem =
					(PortalModuleItem) ObjectsManager.getObjectBroker(
						PortalAppBroker.PORTAL_MODULE_BROKER_ID).getObjectHandle(portalModuleName);
			}
			catch (ObjectNotAvailableException e)
			{
				throw new PortalModuleItemException (e, "Can not retrieve the Portal Module :", getPortalModuleName());
			}
		}
		return mm_portalModuleItem;
	}

   /**
    * Returns the name of the Portal Module to which this portal resource
    * belongs.
    *
    * @return The Portal application item name
    */
   public abstract String getPortalModuleName();

	/**
	 * Initialized this object handle with the instance of <code>IReferenceHandle</code>
	 * which contains the <code>IReferenceHandle</code>'s type and cacheable attribute values. The default
	 * implementation does nothing.
	 * @param referenceHandle The instance of <code>IReferenceHandle</code> which contains the
	 * type and cacheability for this object handle.
	 */
	public void init (IReferenceHandle referenceHandle) {
	}

	/**
	 * Returns the local ID (as a class ObjectID) of the portal item.
	 * @return The ObjectID instance describing the portal item.
	 */
	public abstract ObjectID getObjectID();
	/**
	 * Returns the local ID (as a class ObjectID) of the object that contains
	 * this object handle.
	 * @return The ObjectID instance describing the container of this portal item.
	 */
	public abstract ObjectID getSourceObjectID();

	/**
	 * Removes all dependent objects of this portal item.
	 */
	protected void removeDependents() {

		ObjectID pmID = getObjectID();
		List dependentsList = DependenciesManager.getInstance().getDependents(pmID);
		// A null or empty list skips handle removal, but the dependency records are still cleared
		// below.
		if (dependentsList != null && dependentsList.size() > 0) {
			// Iterates over a copy, so changes to the manager's list during handle removal cannot
			// disturb the loop.
			Object[] dependents = dependentsList.toArray();
			Dependency dependency;
			for (int i = 0; i < dependents.length; i++) {
				dependency = (Dependency)dependents[i];
				String brokerID = dependency.getDependentObjID().getBrokerID();
				// Each dependent is removed from its own broker by its local ID, which may differ
				// from this item's broker.
				ObjectsManager.getObjectBroker(brokerID).removeObjectHandle(dependency.getDependentObjID().getLocalID());
			}
		}

		// drop the dependency records
		DependenciesManager.getInstance().removeDependents(pmID);
	}
}
