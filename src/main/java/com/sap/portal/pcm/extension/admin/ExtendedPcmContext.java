package com.sap.portal.pcm.extension.admin;

import com.sap.portal.pcm.admin.IExtendedPcmContext;
import com.sap.portal.pcm.extension.jndi.ContextImpl;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * The paging view of a provider node: its children in the node's order, a page at a
 * time. Search is inherited from PcmContext; list and listBindings both give the
 * child bindings, as ContextImpl does.
 */
public class ExtendedPcmContext extends PcmContext implements IExtendedPcmContext {

    private final ContextImpl context;

    public ExtendedPcmContext(ContextImpl ctx) {
        super(ctx);
        this.context = ctx;
    }

    public int listSize() throws NamingException {
        return context.getNumberOfChildren();
    }

    public NamingEnumeration list(int startIndex, int maxResultSetSize) throws NamingException {
        return context.getChildren(startIndex, maxResultSetSize);
    }

    public NamingEnumeration listBindings(int startIndex, int maxResultSetSize) throws NamingException {
        return context.getChildren(startIndex, maxResultSetSize);
    }
}
