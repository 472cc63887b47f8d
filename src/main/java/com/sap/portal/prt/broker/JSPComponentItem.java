package com.sap.portal.prt.broker;

import com.sap.portal.prt.om.IObjectBroker;
import com.sap.portal.prt.om.ObjectID;
import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.servlets_jsp.JSPProcessor;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.service.logger.SAPLogger;

/**
 * This class represents a portal component that is implemented as JSP.<br>
 * The key for a virtual item looks like: <i>&lt;full jsp path and file name&gt;</i>@<i>&lt;full
 * component name&gt;</i>. <br>
 * <br>
 * Example: <i>/myportal/startup.jsp@myportal.sample.pageproperties</i> defines a component named
 * <i>myportal.sample.pageproperties</i> that is embeded into the JSP resource <i>/myportal/startup.jsp</i>.
 *
 */
public class JSPComponentItem extends PortalComponentItem {

    /**
     * The JSP processor that processes the JSP file and returns the generated class name.
     */
    private JSPProcessor jspProcessor;

    /**
     * States whether this item is virtual.
     */
    private boolean mm_virtualComponent;

    /**
     * The JSP file name of this component.
     */
    private String mm_jspFileName;

    /**
     * The name of the class that was last retrieved.
     */
    private String mm_lastRetrievedClassName;

    /**
     * The constructor.
     * 
     * @param objectBroker The object broker.
     * @param portalModuleName The associated portal module.
     * @param portalComponentSubName The component sub name.
     * @param jspFileName The JSP file name of this component.
     * 
     * @param isVirtualComponent Whether this item is part of a virtual component.
     * 
     * @throws PortalComponentNotFoundException
     */
    public JSPComponentItem(IObjectBroker objectBroker, String portalModuleName, String portalComponentSubName,
            String jspFileName, boolean isVirtualComponent) throws PortalComponentNotFoundException {

        // call the super class
        super(objectBroker, portalModuleName, portalComponentSubName);

        // set the jsp file name
        mm_jspFileName = jspFileName;

        // store whether this item is virtual
        mm_virtualComponent = isVirtualComponent;

        // create the jsp processor
        jspProcessor = new JSPProcessor(this);
    }

    /**
     * @return Returns whether this is a virtual component.
     */
    public boolean isVirtualComponent() {
        // Fixed at construction. It decides the form of the key and of both object IDs.
        return mm_virtualComponent;
    }

    /**
     * Unloads the object.<br>
     * 
     */
    public void unload(boolean forced) {
        // The guard avoids building the message string unless this log level is active.
        if (SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300)) {
            SAPLogger.LOC_BROKER.infoT("Releasing JSPComponentItem. " + this.toString());
        }

        // inform the super class
        super.unload(forced);
    }

    /**
     * Returns that this component item is based on a JSP.
     * 
     */
    public short getPortalComponentType() {
        // Returned for virtual and non-virtual items alike.
        return IPortalComponentItem.PORTALCOMPONENTTYPE_JSPNATIVE;
    }

    /**
     * Registration is not supported for this item.
     * 
     * @param jspFileName The name of the jsp file.
     * @param className The generated java class name to register.
     * @exception PortalComponentException
     */
    public void register(String jspFileName, String className) throws PortalComponentException {
        // we do not allow to use this method
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the source object ID. For a virtual component it is the ID of the portal component itself.
     * 
     */
    public ObjectID getSourceObjectID() {
        if (isVirtualComponent()) {
            // The source of a virtual item is the plain component name, e.g.
            // "myportal.sample.pageproperties", while its own ID uses the longer key from getKey.
            return new ObjectID(PortalAppBroker.PORTAL_COMPONENT_BROKER_ID, getPortalComponentName());
        }
        else {
            // Non-virtual items use the IDs and key of PortalComponentItem unchanged.
            return super.getSourceObjectID();
        }
    }

    /**
     * Returns the object ID. For a virtual component it is built from the key of this item.
     * 
     */
    public ObjectID getObjectID() {
        if (isVirtualComponent()) {
            return new ObjectID(PortalAppBroker.PORTAL_COMPONENT_BROKER_ID, getKey());
        }
        else {
            return super.getObjectID();
        }
    }

    /**
     * Returns the key of this object.
     * 
     * @return Returns the key of this object.
     */
    public String getKey() {
        if (isVirtualComponent()) {
            return mm_jspFileName + IJSPResourceBroker.JSP_FILE_NAME_SEPERATOR + super.getKey();
        }
        else {
            return super.getKey();
        }
    }

    /** Returns the generated java class name of this component. */
    public String getClassName() {
        // return the last retrieved name of the class
        return mm_lastRetrievedClassName;
    }

    /** Return the JSP file name of this item. */
    public String getJspFileName() {
        // getClassName stays null until getComponentInstance has processed the JSP once.
        return mm_jspFileName;
    }

    /**
     * Processes the JSP file and stores the new class name when no class name is known yet or the
     * resource manager is not in production mode.
     * 
     * @return Return the IPortalComponent instance created from the (re)compiled JSP file.
     * @throws PortalComponentInstantiationException Thrown if the component could not be instantiated.
     */
    public IPortalComponent getComponentInstance() throws PortalComponentInstantiationException,
            PortalComponentNotFoundException {
        // now check if we need to compile again
        if (mm_lastRetrievedClassName == null || !ResourceManager.getInstance().isInProductionMode()) {
            // must be the first time we are here or else we want a new compile ?
            mm_lastRetrievedClassName = jspProcessor.processJsp();
        }

        // The class name is fresh here. processJsp runs on the first call and on every call
        // outside production mode. A cached instance of a different class is dropped so the super
        // class works from the new class, and an unchanged name keeps the cached instance.
        if (mm_portalComponentInstance != null) { // see if we have an instance
            // we might have to invalidate the instance
            if (!mm_portalComponentInstance.getClass().getName().equals(mm_lastRetrievedClassName)) {
                // we have a different name of classes which means we got a new class and we should release the
                // instance
                mm_portalComponentInstance = null;
            }
        }

        // After a class change the super class sees a null instance.
        return super.getComponentInstance();
    }
}
