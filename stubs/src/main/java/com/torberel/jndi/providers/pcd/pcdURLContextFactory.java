/* Stand-in for the PCD server's JNDI provider: resolves "pcd:" URLs for initial contexts that list com.torberel.jndi.providers as URL package prefix. */
package com.torberel.jndi.providers.pcd;

import com.sap.tc.pcd.gl.PcdService;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

/**
 * The URL context factory of the "pcd" scheme: the root context of the PCD, or the object a
 * "pcd:" URL names.
 */
public class pcdURLContextFactory implements ObjectFactory {

    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
        Context root = (Context) PcdService.getInstance().getRoot(environment);
        return obj instanceof String ? root.lookup((String) obj) : root;
    }
}
