package com.torberel.portal.prt.jndisupport;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.ObjectFactory;

/**
 * Initial context of the portal. It first takes the factories registered in
 * {@link JNDISupport}: the initial context factory bound under the class name given by
 * {@link Context#INITIAL_CONTEXT_FACTORY}, and for a URL name the URL context factory bound
 * under its scheme. Other names go to the standard JNDI lookup of factories.
 */
public class InitialContext extends javax.naming.InitialContext {

    public InitialContext() throws NamingException {
        super();
    }

    public InitialContext(Hashtable environment) throws NamingException {
        super(environment);
    }

    protected Context getDefaultInitCtx() throws NamingException {
        if (!gotDefault && myProps != null) {
            Object factory = JNDISupport.getFactory(JNDISupport.CONTEXT_FACTORIES,
                                                    (String) myProps.get(Context.INITIAL_CONTEXT_FACTORY));
            if (factory instanceof InitialContextFactory) {
                defaultInitCtx = ((InitialContextFactory) factory).getInitialContext(myProps);
                gotDefault = true;
            }
        }
        return super.getDefaultInitCtx();
    }

    protected Context getURLOrDefaultInitCtx(String name) throws NamingException {
        Context urlContext = getURLContext(name);
        return urlContext != null ? urlContext : super.getURLOrDefaultInitCtx(name);
    }

    protected Context getURLOrDefaultInitCtx(Name name) throws NamingException {
        Context urlContext = name.size() > 0 ? getURLContext(name.get(0)) : null;
        return urlContext != null ? urlContext : super.getURLOrDefaultInitCtx(name);
    }

    /**
     * @return the context of the registered URL context factory for the scheme of the name
     *  ("pcd" for "pcd:/a/b"), or <code>null</code>.
     */
    private Context getURLContext(String name) throws NamingException {
        int colon = name.indexOf(':');
        int slash = name.indexOf('/');
        if (colon <= 0 || (slash != -1 && slash < colon)) {
            return null;
        }
        Object factory = JNDISupport.getFactory(JNDISupport.URL_CONTEXT_FACTORIES, name.substring(0, colon));
        if (!(factory instanceof ObjectFactory)) {
            return null;
        }
        try {
            return (Context) ((ObjectFactory) factory).getObjectInstance(null, null, null, myProps);
        } catch (NamingException e) {
            throw e;
        } catch (Exception e) {
            NamingException ne = new NamingException("URL context factory failed for " + name);
            ne.setRootCause(e);
            throw ne;
        }
    }
}
