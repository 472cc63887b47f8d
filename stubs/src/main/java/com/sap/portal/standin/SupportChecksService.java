/* Stand-in for the portal applications that register the support tests the data collector's modules list: registers
   them as test MBeans when started. */
package com.sap.portal.standin;

import com.torberel.portal.prt.service.IServiceContext;

import java.io.File;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Registers the support tests: the health check invokers read the portal runtime's health check bean, the delayed
 * deployment tests the folders of the portal archive container (service "com.sap.portal.prt.sapj2ee") under the
 * engine's work folder <code>engine.work.dir</code>.
 */
public class SupportChecksService extends StandInService {

    public void init(IServiceContext serviceContext) {
        super.init(serviceContext);
        ObjectName healthCheck;
        try {
            healthCheck = new ObjectName("com.sap:name=PortalPRTServices,type=PortalStateMonitor");
        } catch (MalformedObjectNameException e) {
            throw new IllegalStateException(e);
        }
        File persistent = new File(System.getProperty("engine.work.dir"), "com.sap.portal.prt.sapj2ee/persistent");
        new HealthCheckInvoker("ruleCollectionTest", healthCheck, "PRTServicesStatus").register();
        new HealthCheckInvoker("bdlHCInvoker", healthCheck, "PRTServicesStatus").register();
        new HealthCheckInvoker("obnCompletenessHCInvoker", healthCheck, "PRTServicesStatus").register();
        new DelayedDeploymentCheck("delayedDeploymentTest", new File(persistent, "delayedDeployment_EPA")).register();
        new DelayedDeploymentCheck("delayedDeploymentHCInvoker", new File(persistent, "delayedDeployment_EPA")).register();
        new DelayedDeploymentCheck("pgaDeploymentHCInvoker", new File(persistent, "delayedDeployment_PGA")).register();
    }
}
