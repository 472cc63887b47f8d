package com.sap.portal.prt.bridge.service.managers;

import com.sap.portal.prt.bridge.service.ProviderDescriptor;

/**
 * Interface of PRTBridgeVersionManager
 *
 * This interface declare methods relative to :
 *
 * - get the current version of the PRTBridge
 *
 */
public interface IPRTBridgeVersionManager extends IPRTManager {




   	
    /**
     * Returns the prtbridge current version descriptor.
     *
     * @return The prtbridge Provider Descriptor obtained from the container.
     */
    public ProviderDescriptor getPRTBridgeVersionLocal();


    
    /**
     * Returns the prtbridge  manifeste version .
     *
     * @return A String of the implementation version of the J2EE Application.
     */
    public String getPRTBridgeManifestVersion();    
}
