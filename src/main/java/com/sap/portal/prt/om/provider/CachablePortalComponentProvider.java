/*
 * Turns a component ID into a cachable component item, without the '@' JSP prefix handling or type
 * lookup of the general provider. The ID is normalized and split into module and component name by
 * the static helpers of PortalComponentProvider, and the item is built with the broker kept by
 * init. So init must run before getObjectHandle, or items receive a null broker.
 */
package com.sap.portal.prt.om.provider;

import com.sap.portal.prt.broker.CachablePortalComponentItem;
import com.sap.portal.prt.om.IObjectBroker;
import com.sap.portal.prt.om.IObjectHandle;
import com.sap.portal.prt.om.IObjectProvider;
import com.sap.portal.prt.om.ObjectNotAvailableException;
import com.torberel.portal.prt.service.logger.SAPLogger;

/**
 * A provider for portal components that returns cachable component items.
 */
public class CachablePortalComponentProvider implements IObjectProvider
{
    private IObjectBroker mm_broker;

    public void destroy()
    {
    }

    public IObjectHandle getObjectHandle(String objectID) throws ObjectNotAvailableException
    {
        boolean isInfoActive = SAPLogger.isLevelActive(SAPLogger.LOC_BROKER, 300);
        if (isInfoActive) SAPLogger.LOC_BROKER.infoT("[CachablePortalComponentProvider] getObjectHandle: " + objectID); 
        String fullName = objectID;
        // A dotless ID such as "mod" becomes "mod.default", giving base "mod" and sub "default";
        // "a.b.c" gives base "a.b" and sub "c".
        fullName = PortalComponentProvider.getNormalizedPortalComponentName(fullName);
        String baseName = PortalComponentProvider.getComponentPortalModuleName(fullName);
        String subName = PortalComponentProvider.getSubName(fullName);
        
        CachablePortalComponentItem componentItem = null;
        componentItem = new CachablePortalComponentItem(mm_broker, baseName, subName);       
        return componentItem;
    }

    public void init(IObjectBroker broker)
    {
        mm_broker = broker;
    }
}
