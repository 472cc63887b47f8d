/* Stand-in for the PCD server's JNDI provider: initial contexts on the in-memory portal content directory. */
package com.torberel.portal.pcd.gl;

import com.sap.tc.pcd.gl.PcdService;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Gives the root context of the PCD; it also serves the PCD service under "com.sap.tc.pcd.gl.srv".
 */
public class PcdInitialContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable environment) throws NamingException {
        return (Context) PcdService.getInstance().getRoot(environment);
    }
}
