package com.sap.portal.pcm.remoteportal.producer;

import com.sap.security.api.IPrincipal;

/**
 * Alias lookups across all producers. Each pair of overloads differs only in filtering by a
 * principal and, optionally, by whether that principal has mapping data.
 */
public interface IProducersInformation
{
    /**
     * This lookup key differs from ISystems.KEY only in its last segment, which also differs in
     * case ("producerSrv" against "systemsrv"), so the two must not be swapped.
     */
    public static final String KEY = "com.sap.portal.ivs.systemlandscapeservice.producerSrv";

    /**
     * Method getAliases.
     *
     * @return String[]
     */
    public String[] getAliases();

    /**
     * Return aliases list filtered according to the principal's permissions.
     *
     * @param principal The principal, in whose context the list is returned.
     * @param searchMappingData Search for aliases that have mapping data in this principal's context.
     *
     * @return String[] with the producer aliases
     */
    public String[] getAliases(IPrincipal principal, boolean searchMappingData);

    /**
     * Method getSystemId.
     *
     * @param alias
     *
     * @return String
     */
    public String getSystemId(String alias);

    /**
     * <p>
     * Method getDefaultAliases.
     * </p>
     *
     * @return String[] A string array containing Default Aliases for all producers
     */
    public String[] getDefaultAliases();

    /**
     * <p>
     * Find the alias that is the default alias for the given alias.
     * </p>
     *
     * @param alias the alias to find the default alias for
     *
     * @return the default alias associated with the passed alias
     */
    public String getDefaultAlias(String alias);

    /**
     * <p>
     * The same as for the getDefaultAliases (see above) except the fact that
     * it filters the defaultAliases by the "access"
     * </p>
     *
     * @param principal the principal who is going to use default aliases
     * @param useMappingData flag indicates if the user has to have mapping
     * data for the default alias to get it in a result.<br>
     *
     * @return String[] array containing default aliases
     */
    public String[] getDefaultAliases(IPrincipal principal, boolean useMappingData);

}
