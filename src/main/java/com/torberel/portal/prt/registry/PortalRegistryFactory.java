package com.torberel.portal.prt.registry;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Initial context factory whose initial context is the Portal Runtime Registry.
 */
public class PortalRegistryFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable environment) throws NamingException {
        return PortalRegistry.getInstance();
    }
}
