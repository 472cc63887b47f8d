/*
 * Holds shared constants for portal runtime names. It also provides two helpers: one splits a root
 * context name into application and resource, and one strips portal request wrappers.
 */
package com.sap.portal.prt.util;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;

public final class PrtUtils
{
    public static final String WEB_CONTAINER_API = "tc~je~webcontainer~api";
    public static final String PRTC_API = "SAPJ2EE::library:tc~epbc~prtc~api";
    public static final String PRTC_BASIS = "SAPJ2EE::library:tc~epbc~prtc~basis";
    public static final String PRTC_CORE = "SAPJ2EE::service:tc~epbc~prtc~core";
    public static final String DEPLOYMENT_DESCRIPTOR = "portalapp.xml";
    public static final String ALIAS_LIST = "AliasList";
    public static final String TYPE_PORTAL = "SAPPORTAL";
    public static final String DEFAULT_COMPONENT_NAME = "default";
    public static final String IRJ_APPLICATION = "irj";
    public static final String SYSTEM_REF = "system";
    public static final String WCE_PROVIDER_NAME = "Portal";
    public static final String VENDOR = "sap.com";
    

    public static final String[] REMOVED_APPLICATIONS = new String[]
    {
        "inqmy",
        "com.sap.portal.runtime.system.inqmy",
        "com.sap.tc~epbc~prt~api"
    };

    // Utilities
    public static ApplicationResourcePair getApplicationResourcePair(String rootContextName)
    {
        // Lets code outside the package build pairs, since the ApplicationResourcePair constructor
        // is package-private.
        return new ApplicationResourcePair(rootContextName);
    }

    /**
     * Gets the underlying Request object
     */
    public static javax.servlet.ServletRequest unwrapRequest(final javax.servlet.ServletRequest wrappedRequest)
    {
        // Peels only PortalServletRequestWrapper layers and stops at the first request of any
        // other type, so a portal wrapper under a different wrapper stays in place. A null
        // argument fails the instanceof test and is returned as null.
        ServletRequest unWrappedRequest = wrappedRequest;
        while (unWrappedRequest instanceof PortalServletRequestWrapper)
        {
            unWrappedRequest = ((ServletRequestWrapper) unWrappedRequest).getRequest();
        }
        return unWrappedRequest;
    }

}
