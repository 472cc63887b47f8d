/*
 * Reports a fixed element name and forwards service status, start and stop requests unchanged to
 * static PortalServiceRestarter methods, keeping no state besides that name.
 */
package com.sap.portal.prt.nwa.service.runtime;

import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalApplicationServices;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceRuntimeNode;

import javax.management.ObjectName;

public class SAP_ITSAMPortalRuntimeManagementService_Impl
    implements SAP_ITSAMPortalRuntimeManagementService
{
    /**
     * Never reassigned here, so getElementName always returns this value.
     */
    private String ElementName = "PortalRuntimeInstanceManagement";

    public String getElementName() {
        return ElementName;
    }
    
    public SAP_ITSAMPortalRuntimeManagementService_Impl() {
        super();
    }

    public SAP_ITSAMPortalApplicationServices[] GetServicesStatus(ObjectName ApplicationName) {
        return PortalServiceRestarter.GetServicesStatus(ApplicationName);
    }

    /**
     * The wrapper turns the returned array into CompositeData, one entry per element.
     */
    public SAP_ITSAMPortalServiceRuntimeNode[] StartService(ObjectName PortalApplicationName, String ServiceName) {
        return PortalServiceRestarter.StartServiceOnInstance(PortalApplicationName, ServiceName);
    }

    /**
     * Nothing is returned, so callers get no result from this call.
     */
    public void StopService(ObjectName PortalApplicationName, String ServiceName) {
        PortalServiceRestarter.StopServiceOnInstance(PortalApplicationName, ServiceName);
    }
}
