package com.torberel.portal.navigation;

/**
 * Personalization of the initial navigation nodes (key
 * <code>com.sap.portal.navigation.service.InitialNodesPersonalizationService</code>).
 */
public interface IInitialNodesPersonalizationService {

    /**
     * @return whether users may personalize tab sets
     */
    public boolean isTabsetsEnabled();
}
