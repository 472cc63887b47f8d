package com.torberel.portal.pcd.gl;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Static access to the PCD generic layer service, which the PCD's JNDI provider serves under
 * SERVICE_NAME.
 */
public final class PcdAccess {

    /** The JNDI name of the PCD service. */
    public static final String SERVICE_NAME = "com.sap.tc.pcd.gl.srv";

    private PcdAccess() {
    }

    public static IPcdUtils getPcdUtils() {
        return ((IPcdGlService) getService()).getPcdUtils();
    }

    public static IPcdAdministration getAdministration() {
        return (IPcdAdministration) getService();
    }

    private static Object getService() {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        try {
            return new InitialContext(env).lookup(SERVICE_NAME);
        } catch (NamingException e) {
            throw new IllegalStateException("PCD service not available: " + e.getMessage(), e);
        }
    }
}
