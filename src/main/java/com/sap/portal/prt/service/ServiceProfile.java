/*
 * Wraps a service's profile configuration, giving property reads, a name listing, writes and
 * persistence. setProperty writes straight into the wrapped IConfiguration, and store works only
 * when that configuration is an IStorableConfiguration.
 */
package com.sap.portal.prt.service;

import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.deployment.descriptor.IPropertyList;
import com.torberel.portal.prt.deployment.descriptor.IStorableConfiguration;
import com.torberel.portal.prt.runtime.PortalException;
import com.torberel.portal.prt.service.IServiceProfile;

import java.util.Enumeration;
import java.util.Vector;

import javax.naming.NamingException;

public class ServiceProfile implements IServiceProfile
{
    IConfiguration mm_profile;

    public ServiceProfile(IConfiguration profile)
    {
        mm_profile = profile;
    }

    public String getProperty(String propertyName)
    {
        return mm_profile.getPropertyValue(propertyName);
    }

    public Enumeration getProperties()
    {
        IPropertyList list = mm_profile.getProperties();
        // Names are copied into a new Vector, so later changes to the profile do not show in the
        // returned enumeration.
        Vector names = new Vector(list.getLength());
        for (int i = 0; i < list.getLength(); i++)
            names.add(list.item(i).getName());
        return names.elements();
    }

    public void setProperty(String propertyName, String propertyValue)
    {
        mm_profile.setPropertyValue(propertyName, propertyValue);
    }

    /**
     * Throws PortalException in two cases: when the configuration cannot be stored, and when the
     * store fails, wrapping the NamingException.
     */
    public void store() throws PortalException
    {
        if (mm_profile instanceof IStorableConfiguration) {
            try {
                ((IStorableConfiguration) mm_profile).store();
            } catch (NamingException e) {
                throw new PortalException("Store operation failed!", e);
            }
        } else {
            throw new PortalException(
                "Unsupported operation on core applications: access is denied");
        }
    }

}
