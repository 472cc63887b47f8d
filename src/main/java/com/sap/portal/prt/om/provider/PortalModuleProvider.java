/*
 * Resolves a portal module name to a PortalModuleItem through the web container extension context
 * passed to the constructor. getObjectHandle asks that context for the module's web module context
 * and wraps it with the broker stored by init. Once destroy has cleared the context, every lookup
 * fails: the resulting NullPointerException is caught and rethrown as ObjectNotAvailableException.
 */
package com.sap.portal.prt.om.provider;

import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModuleContext;
import com.sap.portal.prt.broker.PortalModuleItem;
import com.sap.portal.prt.om.IObjectBroker;
import com.sap.portal.prt.om.IObjectHandle;
import com.sap.portal.prt.om.IObjectProvider;
import com.sap.portal.prt.om.ObjectNotAvailableException;

/**
 * A factory for the PortalModuleItems.
 */
public class PortalModuleProvider implements IObjectProvider
{
    private IWebContainerExtensionContext mm_wceCtx = null;
    private IObjectBroker mm_broker;

    public PortalModuleProvider(IWebContainerExtensionContext wceCtx)
    {
        mm_wceCtx = wceCtx;
    }

    public void destroy()
    {
        mm_wceCtx = null;
    }

    public IObjectHandle getObjectHandle(String objectID) throws ObjectNotAvailableException
    {
        IWebModuleContext wmCtx = null;
        try
        {
            wmCtx = mm_wceCtx.getWebModuleContext(objectID);
            if (wmCtx == null)
                throw new ObjectNotAvailableException(
                        "Portal Module:" + objectID + " was not found. Web Module Context is null");
        } catch (Exception t)
        {
            // Also catches the null-context exception thrown just above, so callers always see the
            // generic "was not found." message with the first exception as cause.
            throw new ObjectNotAvailableException("Portal Module:" + objectID + " was not found.", t);
        }

        return new PortalModuleItem(wmCtx, mm_broker);
    }

    public void init(IObjectBroker broker)
    {
        mm_broker = broker;
    }
}
