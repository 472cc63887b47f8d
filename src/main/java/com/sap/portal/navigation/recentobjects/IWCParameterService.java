package com.sap.portal.navigation.recentobjects;

/**
 * Internal service to provide the current work center
 */
public interface IWCParameterService {
    /**
     * Same string as IRecentObjectsService.KEY; keep the two in step.
     */
    public static final String KEY = "com.sap.portal.navigation.recentobjects.impl.recentobjects";

    /**
     * @return The work center to be used to store recent objects for the user
     */
    public String getWorkcenterParameter();
}
