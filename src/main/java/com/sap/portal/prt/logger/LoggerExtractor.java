/*
 * Handles the entries of one application upload. Each entry whose name ends in logger.xml is
 * registered with LoggerManager as that application's component logger file.
 */
package com.sap.portal.prt.logger;

import com.torberel.portal.prt.deployment.hook.DeploymentHookException;
import com.torberel.portal.prt.deployment.hook.IDeploymentEntryEvent;
import com.torberel.portal.prt.deployment.hook.IDeploymentEvent;
import com.torberel.portal.prt.deployment.hook.IDeploymentHandler;

import java.io.FileInputStream;

public class LoggerExtractor implements IDeploymentHandler
{

    /**
     * @param appName name of the deployed application
     */
    public LoggerExtractor(String appName)
    {
        mm_appName = appName;
    }

    /**
     * @see com.torberel.portal.prt.deployment.hook.IDeploymentHandler#handleEvent(com.torberel.portal.prt.deployment.hook.IDeploymentEvent)
     */
    public boolean handleEvent(IDeploymentEvent event) throws DeploymentHookException
    {
        if (event instanceof IDeploymentEntryEvent)
        {
            IDeploymentEntryEvent entryEvent = (IDeploymentEntryEvent)event;            
            String entryName = entryEvent.getEntryName();
            
            // The match is on the suffix, so an entry named conf/portal-logger.xml also counts.
            if (entryName.endsWith("logger.xml"))
            {
                // The entry stream is cast to FileInputStream, so any other stream type throws
                // ClassCastException.
                LoggerManager.getInstance().addComponentLoggerFile(mm_appName, (FileInputStream)entryEvent.getInputStream());
            }       
            
            
        }

        // Returns false for every event, whether or not a logger file was found.
        return false;
    }

    String mm_appName;

}
