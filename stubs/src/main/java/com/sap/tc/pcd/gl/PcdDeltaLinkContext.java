/* Stand-in for the PCD server: the JNDI view of a delta link of the in-memory portal content directory. */
package com.sap.tc.pcd.gl;

import com.torberel.portal.pcd.gl.IDeltaLink;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * A delta link: it shows its target's attributes overlaid with its own.
 */
public class PcdDeltaLinkContext extends PcdContext implements IDeltaLink {

    PcdDeltaLinkContext(PcdService service, PcdNode node, Hashtable env) {
        super(service, node, env);
    }

    public Name getTargetAsName() {
        try {
            return new CompositeName(m_node.m_dlTarget);
        } catch (NamingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public Name setTarget(Name target, boolean keepData) throws NamingException {
        return setTarget(str(target), keepData);
    }

    /** Points the link to another target; without keepData its own attributes are dropped. */
    public Name setTarget(String target, boolean keepData) throws NamingException {
        synchronized (m_service) {
            Name old = getTargetAsName();
            m_node.m_dlTarget = resolve("pcd:" + nin(target)).nin();
            if (!keepData) {
                m_node.m_attrs = new PcdAttributes();
            }
            return old;
        }
    }
}
