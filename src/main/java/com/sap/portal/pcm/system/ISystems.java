package com.sap.portal.pcm.system;

import com.sap.portal.pcm.IObjectsManager;
import com.sap.security.api.IPrincipal;

import java.util.List;

/**
 * Aliases here span every system. getAliases returns default plus secondary aliases, and
 * getDefaultAliases returns only the defaults. isDefaultAlias tells the two kinds apart. The
 * object variants return raw Lists, so the caller must cast their elements.
 */
public interface ISystems
    extends IObjectsManager
{
    /**
     * The Registered key
     */
    public static final String KEY = "com.sap.portal.ivs.systemlandscapeservice.systemsrv";

    /**
     * OClass type used in the landscape groups
     */
    public static final String OCLASS = "com.torberel.portal.system";

    /**
     * Returns all systems' default aliases.
     */
    public String[] getDefaultAliases();

    /**
     * Returns a list of all default alias objects in the system.
     */
    public List getDefaultAliasObjects();

    /**
     * Return aliases list filtered according to the principal's permissions.
     *
     * @param principal The principal, in whose context the list is returned.
     * @param searchMappingData Search for aliases that have mapping data in this principal's context.
     *
     */
    public List getAliasesObjects(IPrincipal principal, boolean searchMappingData);

    /**
     * Returns all systems' aliases (= default aliases + secondary aliases).
     */
    public String[] getAliases();

    /**
     * Return aliases list filtered according to the principal's permissions.
     *
     * @param principal The principal, in whose context the list is returned.
     * @param searchMappingData Search for aliases that have mapping data in this principal's context.
     *
     * @return String[] with the aliases
     */
    public String[] getAliases(IPrincipal principal, boolean searchMappingData);

    /**
     * Returns the Systems's system ID for the given alias.
     *
     * @param alias
     *
     * @return String
     */
    public String getSystemId(String alias);

    /**
     * Returns <code>true</code> if the given alias is a default alias, <code>false</code> otherwise.
     *
     * @param alias
     *
     * @return true if the alias is a default alias, false otherwise.
     */
    public boolean isDefaultAlias(String alias);
}
