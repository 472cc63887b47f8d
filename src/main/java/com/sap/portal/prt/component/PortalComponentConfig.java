/*
 * Presents a deployment configuration through the component config interface: property names are
 * collected from its property list, and values are looked up by key.
 */
package com.sap.portal.prt.component;

import com.torberel.portal.prt.component.IPortalComponentConfig;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.deployment.descriptor.IPropertyList;

import java.util.Enumeration;
import java.util.Vector;

public class PortalComponentConfig implements IPortalComponentConfig {

    private IConfiguration mm_config = null;

    public PortalComponentConfig(IConfiguration config) {
        mm_config = config;
    }

    public Enumeration getProperties() {
        IPropertyList list = mm_config.getProperties();

        // Sized to the list length; the enumeration is a snapshot of the names at call time.
        Vector v = new Vector(list.getLength());

        // vector fuellen mit allen Propertynamen
        for (int i = 0; i < list.getLength(); i++) {
            v.add(list.item(i).getName());
        }

        return v.elements();
    }
    
    public String getProperty(String key) {
        // Returned as the configuration gives it, with no default substituted.
        String value = mm_config.getPropertyValue(key);
            return value;                        
    }    
}
