package com.sap.portal.search;

import java.util.Hashtable;

/**
 * A search provider of the portal.
 */
public interface ISearchProvider {

    /**
     * @param environment the search environment; the key <code>ComponentRequest</code> holds the
     *        portal component request
     * @return whether the provider applies in this environment
     */
    public boolean isApplicable(Hashtable environment);
}
