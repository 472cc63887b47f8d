/* Stand-in for the user management of the application server: the entry point to its factories, over a plain user store read from a settings file. */
package com.sap.security.api;

import com.sap.security.api.acl.AclManager;
import com.sap.security.api.acl.IAclManager;
import com.sap.security.api.srvUser.IServiceUserFactory;
import com.sap.security.api.umap.IUserMapping;

/**
 * Hands out the factories of the user store. The store is read from the file named by the system
 * property {@link #STORE_PROPERTY} or else from the class-path resource <code>/umstore.properties</code>
 * (its format is described at its top), and read again when the property changes.
 */
public class UMFactory {

    /** System property naming a settings file to read the store from. */
    public static final String STORE_PROPERTY = "umstore.file";

    private static UserStore mm_store;

    private static synchronized UserStore getStore() {
        String file = System.getProperty(STORE_PROPERTY);
        if (mm_store == null || (file == null ? mm_store.getFile() != null : !file.equals(mm_store.getFile()))) {
            mm_store = new UserStore(file);
        }
        return mm_store;
    }

    public static IUserFactory getUserFactory() {
        return getStore();
    }

    public static IGroupFactory getGroupFactory() {
        return getStore();
    }

    public static IServiceUserFactory getServiceUserFactory() {
        return getStore();
    }

    public static IAnonymousUserFactory getAnonymousUserFactory() {
        return getStore();
    }

    /**
     * The stand-in has no sign-in: every call runs as the store's anonymous user.
     */
    public static IAuthenticator getAuthenticator() {
        return getStore();
    }

    /** Same as {@link #getAuthenticator()}. */
    public static IAuthenticator getLogonAuthenticator() {
        return getStore();
    }

    public static IUserMapping getUserMapping() {
        return getStore();
    }

    /**
     * @return the access control lists of the application, kept in memory
     */
    public static IAclManager getAclManager(String application) {
        return AclManager.forApplication(application);
    }
}
