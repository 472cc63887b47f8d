package com.torberel.portal.prt.registry;

import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.jndisupport.InitialContext;
import com.torberel.portal.prt.jndisupport.JNDISupport;
import com.torberel.portal.prt.jndisupport.util.MemoryHierarchicalContext;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * This class represents the Portal Runtime Registry.
 */
public class PortalRegistry extends MemoryHierarchicalContext {

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed
     * registry to other threads.
     */
    private volatile static PortalRegistry mm_instance = null;

    /** The environment of this PortalRegistry. */
    protected Hashtable mm_environment;

    private static final String PRT_LOCATION_REG = "com.sap.portal.prt.registry";

    /**
     * The name of the PortalSecurityManager component.
     */
    private static final String PORTALSECMAN = "PortalSecurityManager";

    /**
     * Initializes a PortalRegistry.
     * 
     * @param aEnvironment the environment of the PortalRegistry.
     */
    public PortalRegistry(Hashtable aEnvironment) {
        super(aEnvironment);
    }

    /**
     * Initializes the registry data.
     */
    public void init() {

        try {
            /* top level contexts */
            createSubcontext("runtime");
            createSubcontext("runtime/clusters");
            createSubcontext("runtime/nonpersistent.modes");
            createSubcontext("runtime/urlbuilders");
            createSubcontext("runtime/hooks");
            createSubcontext("runtime/event");

            /* second level contexts */
            createSubcontext("runtime/hooks/node");
            createSubcontext("runtime/hooks/component");
            createSubcontext("runtime/hooks/document");
            createSubcontext("runtime/hooks/response");
            createSubcontext("runtime/hooks/deployment");
            createSubcontext("runtime/hooks/cache");
            createSubcontext("runtime/hooks/parameter");

            createSubcontext("runtime/repositories");

            createSubcontext("runtime/connections");

            createSubcontext("runtime/prt.modes");

            createSubcontext("runtime/event/request.listeners");

            createSubcontext("runtime/hooks/mode");

            createSubcontext ( "runtime/compiler" );
            createSubcontext ( "runtime/compiler/jsp" );
            createSubcontext ( "runtime/compiler/jsp/clusterinformation" );

            // rebind replaces any earlier factory under this key. shutdown unbinds the same key.
            Context t_factoriesContext = (Context) JNDISupport.getInstance().lookup("jndi/factories/context.factories");
            t_factoriesContext.rebind(PortalRegistryFactory.class.getName(), new PortalRegistryFactory());
        } catch (NamingException e) {
            Location.getLocation(PRT_LOCATION_REG).errorT(e.toString());
            // Only the message is carried over. The NamingException itself is logged above but not
            // chained.
            throw new IllegalStateException("Portal Registry initialization failed: " + e.getMessage());
        }
    }

    /**
     * Returns the current instance of the Portal Runtime
     * Registry.
     * @return the PortalRegistry instance
     */
    public static Context getInstance() {

        // Double-checked locking creates the singleton but never calls init(). Whoever creates it
        // first must call init before subcontexts like "runtime/hooks" exist.
        if (mm_instance == null) {
            synchronized (PortalRegistry.class) {
                if (mm_instance == null) {
                    mm_instance = new PortalRegistry(new Hashtable());
                }
            }
        }
        return mm_instance;
    }

    /**
     * Returns the PortalRegistry subcontext instance for the specified environment.
     * @param aEnvironment the environment of the returned PortalRegistry.
     * @return the Context instance representing the Portal Runtime Registry for the specified environment.
     */
    public Context getPortalRegistryContext(Hashtable aEnvironment) throws NamingException {
        // Each call constructs a new PortalRegistry with the given environment and does not run
        // init() on it.
        return new PortalRegistry(aEnvironment);
    }

    /**
     * Creates a new instance of the Portal Runtime Registry with default environment and returns
     * the initial naming context this instance. The returned context is an instance of class com.torberel.portal.prt.jndisupport.InitialContext.
     * @return the new initial context for the new registry instance.
     * @exception NamingException if the new registry instance does not exist.
     */
    public static Context getInitialContext() throws NamingException {
        return getInitialContext(null);
    }

    /**
     * Creates a new instance of the Portal Runtime Registry for the specified environment. The specified 
     * environment is merged with default environment and the stated values are defined as the environment
     * of the created registry. The environment is also the 
     * for the initial context which will be returned from this method.
     * @param aEnvironment the new environment of the created Portal Runtime Registry.
     * @return the new initial context for the new registry instance with the specified environment.
     * @exception NamingException if the new registry instance does not exist.
     */
    public static Context getInitialContext(Hashtable aEnvironment) throws NamingException {
        // The caller's table is modified in place and then used as the environment of the new
        // context.
        aEnvironment = mergeWithDefaultEnvironment(aEnvironment);
        return new InitialContext(aEnvironment);
    }

    /**
     * merges the specified environment with the default environment of the Portal Runtime Registry.
     * @param aEnvironment the environment of the returned PortalRegistry.
     * @return the merged specified environment.
     */
    private static Hashtable mergeWithDefaultEnvironment(Hashtable aEnvironment) {

        // A null environment is replaced by a fresh table, so no-argument callers still get the
        // defaults.
        if (aEnvironment == null) aEnvironment = new Hashtable();

        // A factory the caller already set is kept. Only a missing one is filled in.
        if (aEnvironment.get(Context.INITIAL_CONTEXT_FACTORY) == null) // specify our own InitialContextFactory if
                                                                      // not specified!
            aEnvironment.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.prt.registry.PortalRegistryFactory");
        String t_pkgs = (String) aEnvironment.get(Context.URL_PKG_PREFIXES);
        // indexOf is a plain substring test. Example: "a.b" becomes
        // "com.torberel.jndi.providers:a.b", and a missing value becomes
        // "com.torberel.jndi.providers".
        if (t_pkgs != null && t_pkgs.indexOf("com.torberel.jndi.providers") == -1) {
            aEnvironment.put(Context.URL_PKG_PREFIXES, "com.torberel.jndi.providers:" + t_pkgs);
        } else if (t_pkgs == null) {
            aEnvironment.put(Context.URL_PKG_PREFIXES, "com.torberel.jndi.providers");
        }

        return aEnvironment;
    }

    /**
     * Provides the JNDI context of the portal configuration.
     * 
     * @return The JNDI context of the portal configuration datastore.
     * @exception NamingException if the context could not be found in the PCD.
     */
    public static Context getCentralConfigurationContext() throws NamingException {

        Hashtable t_environment = new Hashtable();
        t_environment.put(PortalRegistry.class.getName(), PortalRegistry.class.getClassLoader());
        
        try {
            /* PCD needs a principal, so use the "pcd_service" user if available */
            Object serviceUser = AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws UMException {
                    return UMFactory.getServiceUserFactory().getServiceUser("pcd_service", false);
                }
            });
            // Without a service user, the lookup below runs with no principal set.
            if (null != serviceUser)
                t_environment.put (Context.SECURITY_PRINCIPAL, serviceUser);
            Context t_initialContext = PortalRegistry.getInitialContext(t_environment);
            // A NamingException from this lookup propagates unchanged. Only privileged-action
            // failures are converted below.
            return (Context) t_initialContext.lookup("pcd:/com.sap.portal.system/configuration");
        } catch (PrivilegedActionException e) {
            // Only the message is kept; the underlying UMException is not chained.
            throw new PortalRegistryException(e.getMessage());
        }
    }

    /**
     * Unbinds a name. An empty name shuts the registry down.
     * @param aName the name.
     * @exception NamingException if the stated name does not exist.
     */
    public void unbind(Name aName) throws NamingException {

        // Unbinding the empty name tears down the whole registry and clears the singleton
        // reference.
        if (aName.isEmpty()) {
            shutdown();
            return;
        }

        // Only the first component is checked, so PortalSecurityManager and every name beneath it
        // are refused. A null first component is refused too.
        String t_componentName = aName.get(0);

        if (t_componentName != null && !t_componentName.equals(PORTALSECMAN)) {
            super.unbind(aName);
            return;
        }
        throw new NamingException("cannot unbind " + aName);
    }

    /**
     * Cleans up the Portal Runtime Registry. It performs the 
     * following procedures:
     * <ul>
     *   <li>invokes <code>cleanHierarchy()</code></li>
     *   <li>clears the <code>mm_shortcuts</code> structure.</li>
     *   <li>clears the <code>mm_environment</code> structure.</li>
     *   <li>sets the <code>mm_environment</code> structure to <code>null</code>.</li>
     *   <li>unbinds the com.torberel.portal.prt.registry.PortalRegistryFactory from
     *   <code>com.torberel.portal.prt.jndisupport.JNDISupport.getInstance()</code></li>
     *   <li>sets the <code>mm_instance</code> to <code>null</code>.</li>
     * </ul>
     */
    private void shutdown() {

        /* free space and contained contexts */
        cleanHierarchy();

        // Cached shortcuts point into the hierarchy just cleaned, so they must go as well.
        mm_shortcuts.clear();
        if (mm_environment != null) mm_environment.clear();
        // After shutdown the environment is null, so anything using it later must allow for that.
        mm_environment = null;

        // A failure to unbind the factory is only logged as a warning, so shutdown still
        // completes.
        try {
            Context t_factoriesContext = (Context) JNDISupport.getInstance().lookup("jndi/factories/context.factories");
            t_factoriesContext.unbind(PortalRegistryFactory.class.getName());
        } catch (NamingException e) {
            Location.getLocation(PRT_LOCATION_REG).warningT(e.toString());
        }

        /* free space */
        mm_instance = null;
    }

    /**
     * Rebinds a name.
     * @param aName the name.
     * @param aNewBoundObject the new object.
     */
    public void rebind(Name aName, Object aNewBoundObject) throws NamingException {
        // The empty name goes straight to the superclass with no protection check.
        if (aName.isEmpty()) {
            super.rebind(aName, aNewBoundObject);
            return;
        }

        String t_componentName = aName.get(0);

        if (t_componentName != null && !t_componentName.equals(PORTALSECMAN)) {
            super.rebind(aName, aNewBoundObject);
            return;
        }
        throw new NamingException("cannot rebind " + aName);
    }

    /**
     * binds a name.
     * @param aName the name.
     * @param aNewBoundObject the new object.
     */
    public void bind(Name aName, Object aNewBoundObject) throws NamingException {
        if (aName.isEmpty()) {
            super.bind(aName, aNewBoundObject);
            return;
        }

        String t_componentName = aName.get(0);

        if (t_componentName != null && !t_componentName.equals(PORTALSECMAN)) {
            super.bind(aName, aNewBoundObject);
            return;
        }
        // For protected names a bind succeeds only while lookup still returns null, so such a name
        // can be bound once but not replaced.
        if (this.lookup(aName) == null) {
            super.bind(aName, aNewBoundObject);
        } else {
            throw new NamingException("cannot bind " + aName);
        }
    }

    /**
     * binds a name.
     * @param aName the name.
     * @param aNewBoundObject the new object.
     */
    public void bind(String aName, Object aNewBoundObject) throws NamingException {
        // This overload compares the whole string, unlike the Name overload, which checks only the
        // first component.
        if (aName != null && !aName.equals(PORTALSECMAN)) {
            super.bind(aName, aNewBoundObject);
            return;
        }
        if (this.lookup(aName) == null) {
            super.bind(aName, aNewBoundObject);
        } else {
            throw new NamingException("cannot bind " + aName);
        }
    }

    /**
     * Unbinds a name.
     * @param aName the name.
     */
    public void unbind(String aName) throws NamingException {

        // The shortcut is removed before the protection check, so even a refused unbind evicts the
        // cached entry. Hashtable.remove throws NullPointerException for a null name.
        mm_shortcuts.remove(aName);

        if (aName != null && !aName.equals(PORTALSECMAN)) {
            super.unbind(aName);
            return;
        }
        throw new NamingException("cannot unbind " + aName);
    }

    /**
     * Rebinds a name.
     * @param aName the name.
     * @param aNewBoundObject the new object.
     */
    public void rebind(String aName, Object aNewBoundObject) throws NamingException {
        if (aName != null && !aName.equals(PORTALSECMAN)) {
            super.rebind(aName, aNewBoundObject);
            return;
        }
        throw new NamingException("cannot rebind " + aName);
    }

    /**
     * The collection of shortcut elements.
     */
    private Hashtable mm_shortcuts = new Hashtable();

    /**
     * Returns the shortcutted subcontext.
     * @param aShortcutName the name of the shortcutted subcontext.
     * @return the shortcutted subcontext or <code>null</code> there exist no object with the stated name.
     */
    public MemoryHierarchicalContext getShortcut(String aShortcutName) {

        // Hashtable.get throws NullPointerException for a null name. A cached entry is dropped
        // only by unbind(String) or shutdown; bind and rebind leave it in place.
        Object t_object = mm_shortcuts.get(aShortcutName);
        if (t_object == null) {
            try {
                t_object = lookup(aShortcutName);
                // A name bound to anything other than a context throws
                // UnsupportedOperationException instead of returning null, and nothing is cached.
                if (!(t_object instanceof MemoryHierarchicalContext)) {
                    throw new UnsupportedOperationException();
                }
                mm_shortcuts.put(aShortcutName, t_object);
            } catch (NamingException e) {
                // A failed lookup caches nothing, so the next call tries the lookup again.
                return null;
            }
        }
        return (MemoryHierarchicalContext) t_object;
    }

    /**
     * Returns the object found in a shortcut with the stated name.
     * @param aShortcutName the name of the shortcut.
     * @param aName the name of the object in the stated shortcut.
     * @return the found object or <code>null</code> if there exist no shortcutted object with the stated name.
     */
    public Object getObject(String aShortcutName, String aName) {

        MemoryHierarchicalContext t_shortcut = getShortcut(aShortcutName);
        if (t_shortcut == null) {
            return null;
        }

        return getChildObject(t_shortcut, aName);
    }

    /**
     * Returns the object names found in a shortcut with the stated name.
     * @param aShortcutName the name of the shortcut.
     * @return the found object names or an empty array if there exist no shortcutted object with the stated name.
     */
    public String[] getChildNames(String aShortcutName) {

        MemoryHierarchicalContext t_shortcut = getShortcut(aShortcutName);
        if (t_shortcut == null) {
            // Returns an empty array, never null, when the shortcut is missing.
            return new String[0];
        }

        return getChildNames(t_shortcut);
    }
}
