/* Stand-in for the generic creator application, the host of the object handlers: runs one handler on a set of
   attributes against the PCD and hands back the report. */
package com.sap.portal.genericcreator;

import com.sap.portal.genericcreator.handlers.AbstractFlatObjectHandler;
import com.sap.security.api.IPrincipal;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

/**
 * Creates objects through the handlers of their types.
 */
public class GenericCreator {

    /**
     * Creates the object the attributes (name to values) describe, as the user, in the PCD.
     *
     * @return the messages the handler reported, oldest first
     */
    public static List<String> create(AbstractFlatObjectHandler handler, final Map<String, String[]> attributes,
            IPrincipal user) throws NamingException {
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        handler.createObject(new InitialDirContext(env), new IGCAttributes() {
            public IGCAttribute get(String name) {
                final String[] values = attributes.get(name);
                return values == null ? null : new IGCAttribute() {
                    public String[] getValues() {
                        return values;
                    }
                };
            }
        }, user);
        return Reporter.takeMessages();
    }
}
