package com.torberel.portal.prt.service;

/**
 * A portal service: created by the runtime, initialised with its context, then used by key.
 */
public interface IService {

    /** First call after creation. */
    public void init(IServiceContext serviceContext);

    /** Called once the services started with this one are initialised. */
    public void afterInit();

    public void configure(IServiceConfiguration configuration);

    /** Called when the service is stopped. */
    public void destroy();

    /** Called when the runtime drops the instance. */
    public void release();

    /** @return the context given to {@link #init(IServiceContext)}. */
    public IServiceContext getContext();

    /** @return the key of the service. */
    public String getKey();
}
