/*
 * Answers permission questions for one node. isAllowed checks the currently logged-in user, not
 * the passed principal, through the context's hasPermission, and returns false after tracing any
 * PermissionsException. Permission ids come from the provider's map when it supplies one,
 * otherwise from the static default map with its single "admin_read" entry. Titles are always
 * looked up in that static map, whatever the locale.
 */
package com.sap.portal.pcm.extension.admin;

import com.sap.portal.pcm.admin.IPermission;
import com.sap.portal.pcm.admin.PermissionDescriptor;
import com.sap.portal.pcm.admin.acl.PermissionsException;
import com.sap.portal.pcm.extension.jndi.ContextImpl;
import com.sap.portal.pcm.extension.jndi.log.Logger;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MetaDataBasedPermission implements IPermission {

    /**
     * Default id-to-title table, shared by every instance and filled once by the static
     * initializer.
     */
    private static Map PERMISSIONS = new HashMap();
    
    static {
        PERMISSIONS.put("admin_read", "Read");
    }
    
    private final ContextImpl context;

    public MetaDataBasedPermission(ContextImpl context) {
        this.context = context;
    }

    public boolean isAllowed(Object principal, String permissionId) {
        
        // The principal argument is not consulted. The check uses the user the authenticator
        // reports as logged in.
        IUser user = UMFactory.getAuthenticator().getLoggedInUser();
        try {
            if (context.hasPermission(permissionId, user)) {
                return true;
            }
        } catch (PermissionsException e) {
            // The message with user and object id is built only when ERROR tracing is enabled. A
            // failed check then falls through to false.
            if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.ERROR)) {
                Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.ERROR,
                        "MetaDataBasedPermission",
                        e,
                        "IAclManager.isAllowed failed for user - "
                        + user.getDisplayName()
                        + " objectId - "
                        + context.fullPath);
            }
        }

        return false;
    }

    public String[] getAllPermissions() {
        Map permissionsMap = context.provider.getPermissionsMap();
        if (permissionsMap != null) {
            Set keys = permissionsMap.keySet();
            // Array order follows the provider map's key iteration order.
            return (String[]) keys.toArray(new String[keys.size()]);
        }
        Set keys = PERMISSIONS.keySet();
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    public String getPermissionTitle(String id, Locale locale)
            throws UnsupportedOperationException {
        // Titles come only from the static table, so ids that appear only in the provider map get
        // null. The locale plays no part.
        return (String) PERMISSIONS.get(id);
    }

    public PermissionDescriptor getAllowedPermissions(Object principal, Locale locale) {
        throw new UnsupportedOperationException();
    }

}
