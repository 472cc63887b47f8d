/*
 * Lets the logger subsystem see uploaded applications by creating a LoggerExtractor when an upload
 * begins and ignoring every other event.
 */
package com.sap.portal.prt.logger;

import com.sap.portal.prt.container.PortalModuleDescriptorManager;
import com.sap.portal.prt.deployment.hook.DeploymentEvent;
import com.torberel.portal.prt.deployment.hook.DeploymentEventType;
import com.torberel.portal.prt.deployment.hook.DeploymentHookException;
import com.torberel.portal.prt.deployment.hook.IDeploymentEvent;
import com.torberel.portal.prt.deployment.hook.IDeploymentHandler;
import com.torberel.portal.prt.deployment.hook.IDeploymentHook;

public class LoggerDeploymentHook implements IDeploymentHook 
{
    private PortalModuleDescriptorManager pmdManager;

    public LoggerDeploymentHook(PortalModuleDescriptorManager pmdManager) 
    {
        this.pmdManager = pmdManager; 
    }

    /**
     * @see com.torberel.portal.prt.deployment.hook.IDeploymentHook#createHandler(com.torberel.portal.prt.deployment.hook.IDeploymentEvent)
     */
    public IDeploymentHandler createHandler(IDeploymentEvent event) throws DeploymentHookException 
    {
        // Only a DeploymentEvent of type BEGIN_UPLOAD gets a handler, bound to the event's
        // application name. For any other event null is returned, so no handler is attached.
        if (event instanceof DeploymentEvent && event.getType() == DeploymentEventType.BEGIN_UPLOAD)     
        {
            return new LoggerExtractor(event.getApplicationName());
        }
        return null;
    }

   
}
