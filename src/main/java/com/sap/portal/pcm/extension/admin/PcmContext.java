/*
 * Exposes the IPcmContext view of a node, where only search is supported. It forwards the filter,
 * its arguments and the search controls to the wrapped ContextImpl. Lookup, bind, rebind, unbind,
 * list, listBindings and lookupLink all throw UnsupportedOperationException.
 */
package com.sap.portal.pcm.extension.admin;

import com.sap.portal.pcm.admin.IPcmContext;
import com.sap.portal.pcm.extension.jndi.ContextImpl;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class PcmContext implements IPcmContext {

    private final ContextImpl context;

    public PcmContext(ContextImpl ctx) {
        this.context = ctx;
    }

    public Object lookup(String name) throws NamingException {
        throw new UnsupportedOperationException();
    }

    public void bind(String name, Object value) throws NamingException {
        throw new UnsupportedOperationException();
    }

    public void rebind(String name, Object value) throws NamingException {
        throw new UnsupportedOperationException();
    }

    public void unbind(String name) throws NamingException {
        throw new UnsupportedOperationException();
    }

    public NamingEnumeration<NameClassPair> list() throws NamingException {
        throw new UnsupportedOperationException();
    }

    public NamingEnumeration<Binding> listBindings() throws NamingException {
        throw new UnsupportedOperationException();
    }

    public Object lookupLink(String name) throws NamingException {
        throw new UnsupportedOperationException();
    }

    public NamingEnumeration<SearchResult> search(String name,
            String filterExpr,
            Object[] filterArgs,
            SearchControls cons) throws NamingException {
        // The name argument is not passed on, so the search always runs relative to the wrapped
        // context itself.
        return context.search(filterExpr, filterArgs, cons);
    }

}
