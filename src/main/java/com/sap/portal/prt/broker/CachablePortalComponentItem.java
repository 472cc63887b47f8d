package com.sap.portal.prt.broker;

import com.sap.portal.prt.component.CachablePortalComponent;
import com.sap.portal.prt.om.IObjectBroker;
import com.sap.portal.prt.om.IReferenceHandle;
import com.sap.portal.prt.om.ObjectID;
import com.sap.portal.prt.om.ReferenceType;

/**
 * The CachablePortalComponentItem.
 */
public class CachablePortalComponentItem extends PortalItem {
	/**
	 * The key is "<module>.<sub>", e.g. module "a.b" with sub "c" gives "a.b.c". Only the
	 * three-argument constructor sets the names, so with the other one they stay null.
	 */
	private String mm_fullName = null;
	private String mm_subName = null;
	protected String mm_baseName = null;
	/**
	 * The internally used cachable component instance.
	 */
	protected CachablePortalComponent mm_cachablePortalComponent;

	/**
	 * The constructor.
	 *
	 * @param objectBroker The object broker.
	 * @param portalModuleName The associated portal module.
	 * @param componentName The component sub name.
	 *
	 * @throws PortalComponentNotFoundException Thrown if no portal component found.
	 */
	public CachablePortalComponentItem(IObjectBroker objectBroker, String portalModuleName, String componentName)
		throws PortalComponentNotFoundException {
		// store the object broker
		super(objectBroker);
		// set the name
		mm_fullName = portalModuleName + '.' + componentName;
		mm_subName = componentName;
		mm_baseName = portalModuleName;
	}

	/** Constructor */
	public CachablePortalComponentItem(IObjectBroker objectBroker) {
		// store the object broker
		super(objectBroker);
	}

	/** Returns the key of this object */
	public String getKey() {
		return mm_fullName;
	}

	/** Get the portal module name */
	public String getPortalModuleName() {
		return mm_baseName;
	}

	public void init(IReferenceHandle referenceHandle) {
		// call the super class (PortalItem)
		super.init(referenceHandle);
		// set the reference type
		referenceHandle.setReferenceType(ReferenceType.STRONG);
	}

	/** We need to override the getObjectID routine. It return ID of the CachablePortalComponent. */
	public ObjectID getObjectID() {
		// The item is identified under the cachable component broker, and its source (below) is
		// the owning portal module.
		return new ObjectID(PortalAppBroker.CACHABLE_PORTAL_COMPONENT_BROKER_ID, mm_fullName);
	}

	/** We need to override the getObjectID routine. It return ID of the PortalModule */
	public ObjectID getSourceObjectID() {
		return new ObjectID(PortalAppBroker.PORTAL_MODULE_BROKER_ID, mm_baseName);
	}

	/**
	 * Returns this object as instance of defined interface.
	 *
	 * @return Returns this object as instance of defined interface.
	 */
	public Object getObjectAs() {
		// No interface view is offered for this item.
		return null;
	}

	/**
	 * Prepares the loading and resource allocation.
	 */
	public void prepareLoad() {
		// create internal cachable portal component
		mm_cachablePortalComponent = new CachablePortalComponent(mm_fullName);
		// call the baseclass
		super.prepareLoad();
	}

	/**
	 * Unloads the object.
	 */
	public void unload(boolean forced) {
		// Requires prepareLoad to have run first; otherwise the component is null and this throws
		// NullPointerException.
		mm_cachablePortalComponent.invalidateLocally();
		super.unload(forced);
	}

	public CachablePortalComponent getCachableComponent() {
		// Null until prepareLoad has been called.
		return mm_cachablePortalComponent;
	}

}
