/*
 * Gathers the runtime's trace locations from the SAP logging library, one per area and all fetched
 * once when the class loads, plus the system server category for administrator messages.
 * isLevelActive lets callers test a location's severity before building a message.
 */
package com.torberel.portal.prt.service.logger;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * The trace locations of the portal runtime, one per area (named <code>com.sap.portal.prt.&lt;area&gt;</code>),
 * and the category its administrator messages go to.
 */
public final class SAPLogger
{
    /**
     * All these locations share the prefix com.sap.portal.prt, so each sits below that location in
     * the library's dot-separated location hierarchy.
     */
    public static final Location LOC_ASYNC = Location.getLocation("com.sap.portal.prt.async");
    public static final Location LOC_BROKER = Location.getLocation("com.sap.portal.prt.broker");
    public static final Location LOC_CACHE = Location.getLocation("com.sap.portal.prt.cache");
    public static final Location LOC_DEPLOYMENT = Location.getLocation("com.sap.portal.prt.deployment");
    public static final Location LOC_DISPATCHER = Location.getLocation("com.sap.portal.prt.dispatcher");
    public static final Location LOC_EVENTS = Location.getLocation("com.sap.portal.prt.events");
    public static final Location LOC_EXTENSION = Location.getLocation("com.sap.portal.prt.extension");
    public static final Location LOC_FACILITIES = Location.getLocation("com.sap.portal.prt.facilities");
    public static final Location LOC_LOADER = Location.getLocation("com.sap.portal.prt.loader");
    public static final Location LOC_NAMING = Location.getLocation("com.sap.portal.prt.naming");
    public static final Location LOC_NOTIFICATION = Location.getLocation("com.sap.portal.prt.notification");
    public static final Location LOC_NWA = Location.getLocation("com.sap.portal.prt.nwa");
    public static final Location LOC_POM = Location.getLocation("com.sap.portal.prt.pom");
    public static final Location LOC_REQUEST = Location.getLocation("com.sap.portal.prt.request");
    public static final Location LOC_RESOURCE = Location.getLocation("com.sap.portal.prt.resource");
    public static final Location LOC_RUNTIME = Location.getLocation("com.sap.portal.prt.runtime");
    public static final Location LOC_SERVICES = Location.getLocation("com.sap.portal.prt.services");
    /**
     * The area part of this name is servlets_jsp, which differs from the constant's shorter
     * SERVLET_JSP.
     */
    public static final Location LOC_SERVLET_JSP = Location.getLocation("com.sap.portal.prt.servlets_jsp");

    /** Category of the runtime's messages to the administrator. */
    public static final Category CAT_SERVER = Category.SYS_SERVER;

    /**
     * Private and empty, so the class only serves its static members.
     */
    private SAPLogger()
    {
    }

    /**
     * Tells whether a message of the given severity (see <code>com.sap.tc.logging.Severity</code>) is written
     * at the location.
     */
    public static boolean isLevelActive(Location location, int severity)
    {
        // Returns what Location.beLogged reports for the severity at this location, so callers can
        // skip the cost of formatting a message that would be dropped.
        return location.beLogged(severity);
    }
}
