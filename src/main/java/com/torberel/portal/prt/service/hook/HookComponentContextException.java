package com.torberel.portal.prt.service.hook;

import com.torberel.portal.prt.component.IPortalComponentContext;

/**
 * Thrown by a node hook to have the node built with another component context.
 */
public class HookComponentContextException extends HookException {

    private final IPortalComponentContext m_componentContext;

    /**
     * @param componentContext the context to use instead; <code>null</code> for the error
     *  component.
     */
    public HookComponentContextException(String message, IPortalComponentContext componentContext) {
        super(message);
        m_componentContext = componentContext;
    }

    public IPortalComponentContext getComponentContext() {
        return m_componentContext;
    }
}
