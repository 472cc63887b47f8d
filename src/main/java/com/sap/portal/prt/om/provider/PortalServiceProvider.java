/*
 * Builds a PortalServiceItem from a service ID of the form module|service, split at the last '|'
 * by the two static helpers, using the broker stored by init.
 */
package com.sap.portal.prt.om.provider;

import com.sap.portal.prt.broker.PortalServiceItem;
import com.sap.portal.prt.om.IObjectBroker;
import com.sap.portal.prt.om.IObjectHandle;
import com.sap.portal.prt.om.IObjectProvider;
import com.sap.portal.prt.om.ObjectNotAvailableException;

/**
 * A factory for PortalServiceItems.
 */
public class PortalServiceProvider implements IObjectProvider
{
    private IObjectBroker mm_broker;

    public void destroy()
    {

    }

    public IObjectHandle getObjectHandle(String objectID) throws ObjectNotAvailableException
    {
        // An ID without '|' yields the whole ID as module name and null as service name.
        return new PortalServiceItem(mm_broker, getServicePortalModuleName(objectID), getSubName(objectID));
    }

    public void init(IObjectBroker broker)
    {
        mm_broker = broker;
    }

    /**
     * "a|b|svc" gives "a|b"; with no '|' the whole name is returned, and null input throws
     * NullPointerException, unlike getSubName.
     */
    public static String getServicePortalModuleName(String fullName)
    {
        int pos = fullName.lastIndexOf('|');
        if (pos != -1) return fullName.substring(0, pos);
        return fullName;
    }

    /**
     * "a|b|svc" gives "svc"; null when the name has no '|' or is null.
     */
    public static String getSubName(String fullName)
    {
        if (fullName != null)
        {
            int p = fullName.lastIndexOf('|');
            if (p >= 0) return fullName.substring(++p);
        }
        return null;
    }

}
