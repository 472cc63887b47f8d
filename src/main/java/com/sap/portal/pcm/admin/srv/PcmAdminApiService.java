/*
 * Implements the portal service interface with every lifecycle method empty, so the service holds
 * no state.
 */
package com.sap.portal.pcm.admin.srv;

import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;

public class PcmAdminApiService implements IService {

    public PcmAdminApiService() {
    }

    public void init(IServiceContext ctx) {
    }

    public void afterInit() {
    }

    public void configure(IServiceConfiguration cfg) {
    }

    /**
     * Always null, since init keeps no reference to the context it is given.
     */
    public IServiceContext getContext() {
        return null;
    }

    public String getKey() {
        return null;
    }

    public void destroy() {
    }

    public void release() {
    }
}
