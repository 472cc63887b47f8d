/*
 * Adapts a security-service ACL to the portal's admin IAcl interface for one object named by
 * fullPath. Each method casts its Object arguments to IPrincipal and delegates to the wrapped
 * service ACL. Mutating calls first require the caller to hold the owner permission, checked
 * through isAllowed with umTrace on, and turn any UMException into PermissionsException. Read
 * calls instead swallow the exception, emit a debug trace and return false, null or an empty list.
 * Entries coming back from the service are wrapped in AclEntry, and removeAclEntry unwraps them
 * again.
 */
package com.sap.portal.pcm.extension.acl;

import com.sap.portal.pcm.admin.acl.IAcl;
import com.sap.portal.pcm.admin.acl.IAclEntry;
import com.sap.portal.pcm.admin.acl.PermissionsException;
import com.sap.portal.pcm.extension.jndi.log.Logger;
import com.sap.portal.pcm.extension.jndi.log.Logger.PcmExtensionTraceLevel;
import com.sap.security.api.IPrincipal;
import com.sap.security.api.UMException;

import java.util.ArrayList;
import java.util.List;

public class Acl implements IAcl {

    /**
     * The id for the PCM permissions application.
     */
    public static final String PCM_APPLICATION_ID = "";

    /**
     * The permission that allow one to write the ACL.
     */
    public static final String PCM_PERMISSION_WRITE_ACL = "owner";

    /**
     * Service ACL that every call delegates to; it is set only by the constructor, so passing null
     * there makes the first method call throw NullPointerException.
     */
    private com.sap.security.api.acl.IAcl serviceAcl = null;

    /**
     * In this class it is used only to label trace messages; getObjectId asks the service instead.
     */
    public final String fullPath;

    public Acl(final com.sap.security.api.acl.IAcl acl, final String fullPath) {
        serviceAcl = acl;
        this.fullPath = fullPath;
    }

    /**
     * Grants ownership to principal. The owner check runs before the service call, so a denied
     * caller gets PermissionsException without the service being asked to change anything. A
     * service failure is traced and rethrown wrapped. Both arguments must be IPrincipal instances,
     * or the cast throws ClassCastException.
     */
    public boolean addOwner(final Object caller, final Object principal) throws PermissionsException {
        boolean added = false;

        // isAllowed returns false when its own service call throws, so a service error during the
        // check is reported as access denied.
        if (!this.isAllowed((IPrincipal) caller, PCM_PERMISSION_WRITE_ACL, true)) {
            // The trace guard keeps the message string from being built unless debug tracing is
            // on.
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().trace(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        "Add owner failed for user - " + ((IPrincipal) caller).getDisplayName() + " objectId - "
                                + fullPath);
            }
            throw new PermissionsException("Add acl owner - access denied");
        }
        try {
            added = serviceAcl.addOwner((IPrincipal) caller, (IPrincipal) principal);
        } catch (UMException ex) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().traceThrowableT(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        ex,
                        "Add owner failed for user - " + ((IPrincipal) caller).getDisplayName() + " objectId - "
                                + fullPath);
            }
            throw new PermissionsException(ex);
        }

        return added;
    }

    /**
     * Uses the same owner check and wrapping as addOwner, except that a UMException from the
     * removal is rethrown without a trace entry.
     */
    public boolean removeOwner(final Object caller, final Object principal) throws PermissionsException {
        boolean removed = false;
        if (!this.isAllowed((IPrincipal) caller, PCM_PERMISSION_WRITE_ACL, true)) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().trace(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        "Remove owner failed for user - " + ((IPrincipal) caller).getDisplayName() + " objectId - "
                                + fullPath);
            }
            throw new PermissionsException("Remove acl owner - access denied");
        }
        try {
            removed = serviceAcl.removeOwner((IPrincipal) caller, (IPrincipal) principal);
        } catch (UMException e) {
            throw new PermissionsException(e);
        }
        return removed;
    }

    /**
     * Returns false both when principal is not an owner and when the service lookup throws; the
     * two cases differ only in the debug trace.
     */
    public boolean isOwner(final Object principal) {
        boolean isOwner = false;
        try {
            isOwner = serviceAcl.isOwner((IPrincipal) principal);
        } catch (UMException ex) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().traceThrowableT(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        ex,
                        "Is owner failed for user - " + ((IPrincipal) principal).getDisplayName() + " objectId - "
                                + fullPath);
            }
        }
        return isOwner;
    }

    /**
     * Returns whatever list the service gives, or null if the lookup throws, so callers must check
     * for null.
     */
    public List getOwners() {
        List owners = null;
        try {
            owners = serviceAcl.getOwners();
        } catch (UMException ex) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().traceThrowableT(PcmExtensionTraceLevel.DEBUG, "Acl", ex,
                        "getOwners() failed for objectId - " + fullPath);
            }
        }
        return owners;
    }

    /**
     * Builds an entry granting permission to principal. With permissionCheck false the owner check
     * is skipped entirely, which the three-argument overload never does. The service always
     * receives false as its last argument, and a null service result yields null rather than a
     * wrapper.
     */
    public IAclEntry createAclEntry(final Object caller, final Object principal, final String permission,
            final boolean permissionCheck) throws PermissionsException {
        IAclEntry aclEntry = null;
        com.sap.security.api.acl.IAclEntry serviceAclEntry = null;
        if (permissionCheck && !this.isAllowed((IPrincipal) caller, PCM_PERMISSION_WRITE_ACL, true)) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger()
                        .trace(PcmExtensionTraceLevel.DEBUG, "Acl",
                                "Is owner failed for user - " + ((IPrincipal) principal).getDisplayName() + " objectId - " + fullPath);
            }
            throw new PermissionsException("Create ACE - access denied");
        }
        try {
            serviceAclEntry = serviceAcl.createAclEntry((IPrincipal) caller, (IPrincipal) principal, permission, false);
        } catch (UMException ex) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().traceThrowableT(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        ex,
                        "create acl entry failed for user - " + ((IPrincipal) principal).getDisplayName() + " objectId - "
                                + fullPath);
            }
            throw new PermissionsException(ex);
        }
        if (serviceAclEntry != null) {
            aclEntry = new AclEntry(serviceAclEntry);
        }

        return aclEntry;
    }

    /**
     * Always enforces the owner check by passing true; the IPrincipal cast here fails early if
     * caller is some other type.
     */
    public IAclEntry createAclEntry(final Object caller, final Object principal, final String permission) throws PermissionsException {
        return createAclEntry((IPrincipal) caller, principal, permission, true);
    }

    /**
     * aclEntry must be this package's AclEntry, because it is cast to reach the underlying service
     * entry; any other IAclEntry implementation throws ClassCastException.
     */
    public boolean removeAclEntry(final Object caller, final IAclEntry aclEntry) throws PermissionsException {
        if (!this.isAllowed((IPrincipal) caller, PCM_PERMISSION_WRITE_ACL, true)) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().trace(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        "remove acl entry failed for user - " + ((IPrincipal) caller).getDisplayName() + " objectId - "
                                + fullPath);
            }
            throw new PermissionsException("Remove ACE - access denied");
        }
        boolean removed = false;
        try {
            removed = serviceAcl.removeAclEntry((IPrincipal) caller, ((AclEntry) aclEntry).getServiceAclEntry());
        } catch (UMException ex) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().traceThrowableT(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        ex,
                        "remove acl entry failed for user - " + ((IPrincipal) caller).getDisplayName() + " objectId - "
                                + fullPath);
            }
            throw new PermissionsException(ex);
        }
        return removed;
    }

    /**
     * Applies the service's reset after the owner check, wrapping any UMException in
     * PermissionsException once it has been traced.
     */
    public void resetAcl(final Object caller) throws PermissionsException {
        if (!this.isAllowed((IPrincipal) caller, PCM_PERMISSION_WRITE_ACL, true)) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().trace(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        "reset acl failed for user - " + ((IPrincipal) caller).getDisplayName() + " objectId - " + fullPath);
            }
            throw new PermissionsException("Reset ACL - access denied");
        }
        try {
            serviceAcl.resetAcl((IPrincipal) caller);
        } catch (UMException ex) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().traceThrowableT(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        ex,
                        "reset acl failed for user - " + ((IPrincipal) caller).getDisplayName() + " objectId - " + fullPath);
            }
            throw new PermissionsException(ex);
        }
    }

    /**
     * A failed lookup leaves the raw list null, which the conversion turns into an empty list, so
     * this method never returns null.
     */
    public List getAclEntries() {
        List listServiceAE = null;
        try {
            listServiceAE = serviceAcl.getAclEntries();
        } catch (UMException ex) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().traceThrowableT(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        ex,
                        "get acl entries failed for objectId - " + fullPath);
            }
        }
        List listAE = convertServiceToPCMAclEntries(listServiceAE);

        return listAE;
    }

    /**
     * Same as getAclEntries() but limited to one principal's entries, and it likewise returns an
     * empty list rather than null on failure.
     */
    public List getAclEntries(final Object principal) {
        List listServiceAE = null;
        try {
            listServiceAE = serviceAcl.getAclEntries((IPrincipal) principal);
        } catch (UMException ex) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().traceThrowableT(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        ex,
                        "get acl entries failed for user - " + ((IPrincipal) principal).getDisplayName() + " objectId - "
                                + fullPath);
            }
        }
        List listAE = convertServiceToPCMAclEntries(listServiceAE);

        return listAE;
    }

    /**
     * Wraps each service entry in AclEntry by index and keeps null elements as null, so the result
     * has the same size and order as the input. For example, three elements with a null in the
     * middle give [AclEntry, null, AclEntry].
     */
    private List convertServiceToPCMAclEntries(final List serviceAclEntries) {
        List<IAclEntry> listAE = new ArrayList<IAclEntry>();
        int countAclEntries = 0;
        com.sap.security.api.acl.IAclEntry serviceAclEntry = null;
        // a failed service lookup leaves the list null; treat it as empty
        if (serviceAclEntries != null) {
            countAclEntries = serviceAclEntries.size();
        }
        for (int i = 0; i < countAclEntries; i++) {
            serviceAclEntry = (com.sap.security.api.acl.IAclEntry) serviceAclEntries.get(i);
            if (serviceAclEntry != null) {
                listAE.add(new AclEntry(serviceAclEntry));
            } else {
                listAE.add(null);
            }

        }
        return listAE;
    }

    /**
     * Public check that passes umTrace false, so it calls the service's hasPermission rather than
     * its isAllowed.
     */
    public boolean isAllowed(final Object principal, final String permission) {
        return isAllowed(principal, permission, false);
    }

    /**
     * umTrace true selects the service's isAllowed, which every write guard in this class uses;
     * false selects hasPermission. Any UMException is traced and leaves the result false, so
     * errors deny access.
     */
    protected boolean isAllowed(final Object principal, final String permission, final boolean umTrace) {
        boolean allowed = false;
        try {
            if (umTrace) {
                allowed = serviceAcl.isAllowed((IPrincipal) principal, permission);
            } else {
                allowed = serviceAcl.hasPermission((IPrincipal) principal, permission);
            }
        } catch (UMException ex) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().traceThrowableT(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        ex,
                        "is allowed failed for user - " + ((IPrincipal) principal).getDisplayName() + " objectId - " + fullPath);
            }
        }
        return allowed;
    }

    /**
     * Returns null after tracing when the service throws UMException.
     */
    public String getObjectId() {
        try {
            return serviceAcl.getObjectId();
        } catch (UMException ex) {
            if (Logger.getLogger().beTraced(PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().traceThrowableT(
                        PcmExtensionTraceLevel.DEBUG,
                        "Acl",
                        ex,
                        "get Object id failed for objectId - " + fullPath);
            }
        }
        return null;
    }

}
