/* Stand-in for the service frame of the portal applications whose services the tree's components look up by key
   (look and feel, navigation, alias, AFP helper, user agent): keeps the service context the portal runtime hands in. */
package com.sap.portal.standin;

import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;

/**
 * Base of the stand-in portal services: the lifecycle calls of {@link IService}, and the
 * service's properties from its context.
 */
public abstract class StandInService implements IService {

    private IServiceContext m_context;

    public void init(IServiceContext serviceContext) {
        m_context = serviceContext;
    }

    public void afterInit() {
    }

    public void configure(IServiceConfiguration configuration) {
    }

    public void destroy() {
    }

    public void release() {
    }

    public IServiceContext getContext() {
        return m_context;
    }

    public String getKey() {
        return m_context == null ? null : m_context.getServiceName();
    }

    /** @return the service property, or the default when it is not set */
    protected String getProperty(String name, String defaultValue) {
        String value = m_context == null ? null : m_context.getPropertyValue(name);
        return value == null ? defaultValue : value;
    }
}
