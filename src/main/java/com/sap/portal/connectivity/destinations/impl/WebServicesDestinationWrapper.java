package com.sap.portal.connectivity.destinations.impl;

import com.sap.portal.connectivity.destinations.IDestinationWrapper;
import com.sap.security.api.IUser;

import java.util.HashMap;
import java.util.Map;

class WebServicesDestinationWrapper implements IDestinationWrapper {

    private String name;
    private int type;
    /**
     * Only name and type are kept. The destination argument is not stored.
     */
    WebServicesDestinationWrapper(final String name, final int type,
            final com.sap.engine.services.webservices.espbase.query.WSLogicalDestination destination) {
        this.name = name;
        this.type = type;
    }

    /**
     * @return the name of the wrapped destination
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * @return the type of the wrapped destination
     */
    @Override
    public int getType() {
        return this.type;
    }

    /**
     * Returns an empty map of additional information
     */
    @Override
    public Map<String, String> getAdditionalInformation() {
        // A new map on every call, so changes by one caller never reach another.
        return new HashMap<String, String>();
    }

    /**
     * @return the source of web services destinations
     */
    @Override
    public int getSource() {

        // Fixed for every instance, whatever the name or type.
        return 2;
    }

    /**
     * @return always true
     */
    @Override
    public boolean hintAreCredentialsSet(final IUser user) {
        // The user is never examined, so this returns true for any user, including null.
        Logger.traceInfo(
                "WebServicesDestinationWrapper.hintAreCredentialsSet() for name ''{0}''",
                this.name);

        return true;
    }
}
