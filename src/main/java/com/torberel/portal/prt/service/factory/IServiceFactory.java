package com.torberel.portal.prt.service.factory;

import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;
import com.torberel.portal.prt.service.IServiceId;

/**
 * Old-style service that hands out instances of a product class.
 */
public interface IServiceFactory extends IService {

    /**
     * @param context the service context.
     * @param serviceName the full name of the service.
     * @param className the class of the instances.
     * @param poolSize the number of instances to keep.
     */
    public void init(IServiceContext context, String serviceName, String className, int poolSize);

    public IService get(IServiceId serviceId);

    public IService get(IServiceConfiguration configuration);
}
