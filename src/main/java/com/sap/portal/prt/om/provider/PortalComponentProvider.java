/*
 * Maps a component ID to a JSP, servlet or plain portal component item. getObjectHandle strips an
 * optional "file@" JSP prefix, normalizes the rest and splits it at the last dot into module and
 * component name. The item type then comes either from that prefix or from the component's
 * ComponentType property in the module descriptor. The static name helpers are also used by
 * CachablePortalComponentProvider, and init must store the broker before items are built.
 */
package com.sap.portal.prt.om.provider;

import com.sap.portal.prt.broker.JSPComponentItem;
import com.sap.portal.prt.broker.PortalComponentItem;
import com.sap.portal.prt.broker.ServletComponentItem;
import com.sap.portal.prt.container.PortalModuleDescriptorManager;
import com.sap.portal.prt.om.IObjectBroker;
import com.sap.portal.prt.om.IObjectHandle;
import com.sap.portal.prt.om.IObjectProvider;
import com.sap.portal.prt.om.ObjectNotAvailableException;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.service.logger.SAPLogger;

/**
 * A provider for the portal components, in general.
 */
public class PortalComponentProvider implements IObjectProvider
{
    private IObjectBroker mm_broker;
    /**
     * Key read from the component configuration; its value chooses the item class.
     */
    private static String COMPONENT_TRYPE_PROPERTY = "ComponentType";
    private static String COMPONENT_TRYPE_JSP = "jspnative";
    private static String COMPONENT_TRYPE_SERVLET = "servlet";

    public void destroy()
    {
    }

    public IObjectHandle getObjectHandle(String objectID) throws ObjectNotAvailableException
    {
        boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);
        if (isInfoActive) SAPLogger.LOC_BROKER.infoT("[PortalComponentProvider] getObjectHandle: " + objectID); 
        String fullName = objectID;
        boolean isJSPFile = false;
        //a JSP file name before '@' precedes the component name
        if (fullName.indexOf("@") != -1){
            fullName = fullName.substring(fullName.indexOf("@")+1);
            isJSPFile = true;
        }
        fullName = getNormalizedPortalComponentName(fullName);
        String baseName = getComponentPortalModuleName(fullName);
        String subName = getSubName(fullName);
        
        PortalComponentItem componentItem = null;
        if (isJSPFile){
            if (isInfoActive) SAPLogger.LOC_BROKER.infoT("[PortalComponentProvider] The component type is: JSP file");
            String jspFileName = objectID.substring(0, objectID.indexOf("@"));
            // The last argument is true for a JSP named in the ID and false for one named by the
            // component's JSP property.
            componentItem = new JSPComponentItem(mm_broker,baseName, subName, jspFileName, true);
        } else {
            IConfiguration componentConfig = PortalModuleDescriptorManager.getInstance().get(baseName).getComponent(subName).getConfiguration();
            // A missing property or any value other than jspnative or servlet fails both equals
            // checks and yields a plain PortalComponentItem.
            String compType = componentConfig.getPropertyValue(COMPONENT_TRYPE_PROPERTY);
            if (isInfoActive) SAPLogger.LOC_BROKER.infoT("[PortalComponentProvider] The component type is: " + compType);
            if (COMPONENT_TRYPE_JSP.equals(compType)){
                if (isInfoActive) SAPLogger.LOC_BROKER.infoT("[PortalComponentProvider] Creating JSP Component Item");
                String jspFileName = componentConfig.getPropertyValue("JSP");
                // A missing or empty JSP property ends the lookup with an exception instead of
                // building an item.
                if (jspFileName == null || ((jspFileName != null) && jspFileName.length() == 0)){
                    throw new ObjectNotAvailableException("Component " + fullName + " : JSP file name missing. Please check you profile.");
                }
                componentItem = new JSPComponentItem(mm_broker, baseName, subName, jspFileName, false);
            } else if (COMPONENT_TRYPE_SERVLET.equals(compType)){
                if (isInfoActive) SAPLogger.LOC_BROKER.infoT("[PortalComponentProvider] Creating Servlet Component Item");
                componentItem = new ServletComponentItem(mm_broker, baseName, subName);
            } else {
                if (isInfoActive) SAPLogger.LOC_BROKER.infoT("[PortalComponentProvider] Creating Portal Component Item");
                componentItem = new PortalComponentItem(mm_broker, baseName, subName);
            }
        }
        return componentItem;
    }

    public void init(IObjectBroker broker)
    {
        mm_broker = broker;
    }

    /**
     * Appends ".default" to a name with no dot, so "mod" addresses component "default" of module
     * "mod"; names with a dot, and null, come back unchanged.
     */
    public static String getNormalizedPortalComponentName(String fullName)
    {
        if (fullName != null)
        {
            int p = fullName.indexOf('.');
            if (p == -1)
                return fullName + '.' + "default";
        }
        return fullName;
    }

    /**
     * Text after the last dot: "a.b.c" gives "c", "a." gives an empty string; null when there is
     * no dot or the input is null.
     */
    public static String getSubName(String fullName)
    {
        if (fullName != null)
        {
            int p = fullName.lastIndexOf('.');
            if (p >= 0) return fullName.substring(++p);
        }
        return null;
    }

    /**
     * Text before the last dot: "a.b.c" gives "a.b"; a name with no dot comes back whole and null
     * stays null.
     */
    public static String getComponentPortalModuleName(String fullName)
    {
        if (fullName != null)
        {
            int p = fullName.lastIndexOf('.');
            if (p >= 0) return fullName.substring(0, p);
        }
        return fullName;
    }
}
