package com.torberel.portal.prt.jndisupport;

import com.torberel.portal.prt.jndisupport.util.MemoryHierarchicalContext;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Holds the naming factories that portal modules register, in the in-memory context
 * returned by {@link #getInstance()}:
 * <ul>
 * <li><code>jndi/factories/context.factories</code>: initial context factories, bound under
 *  their class names;</li>
 * <li><code>jndi/factories/object.factories</code> and <code>state.factories</code>: object and
 *  state factories, bound under their class names;</li>
 * <li><code>jndi/factories/url.context.factories</code>: URL context factories, bound under
 *  their URL scheme.</li>
 * </ul>
 * {@link InitialContext} creates its contexts through these factories.
 */
public class JNDISupport {

    static final String CONTEXT_FACTORIES = "jndi/factories/context.factories";
    static final String URL_CONTEXT_FACTORIES = "jndi/factories/url.context.factories";

    private static MemoryHierarchicalContext mm_instance = null;

    /**
     * @return the context of the factory lists, created with its empty lists on first use.
     */
    public static synchronized Context getInstance() {
        if (mm_instance == null) {
            MemoryHierarchicalContext root = new MemoryHierarchicalContext(new Hashtable());
            try {
                root.createSubcontext("jndi");
                root.createSubcontext("jndi/factories");
                root.createSubcontext(CONTEXT_FACTORIES);
                root.createSubcontext("jndi/factories/object.factories");
                root.createSubcontext("jndi/factories/state.factories");
                root.createSubcontext(URL_CONTEXT_FACTORIES);
            } catch (NamingException e) {
                throw new IllegalStateException("JNDI support initialization failed: " + e.getMessage());
            }
            mm_instance = root;
        }
        return mm_instance;
    }

    /**
     * Drops every registered factory; the next {@link #getInstance()} starts with empty lists.
     */
    public static synchronized void destroyInstance() {
        if (mm_instance != null) {
            mm_instance.cleanHierarchy();
            mm_instance = null;
        }
    }

    /**
     * @return the factory bound under the name in the given list, or <code>null</code>.
     */
    static Object getFactory(String list, String name) {
        if (name == null) {
            return null;
        }
        try {
            return ((Context) getInstance().lookup(list)).lookup(name);
        } catch (NamingException e) {
            return null;
        }
    }
}
