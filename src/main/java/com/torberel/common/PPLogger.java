package com.torberel.common;

import com.sap.tc.logging.Location;

/**
 * Traces of one portal area to its logging location, each naming the method (sub-location) it comes from.
 * Severities are those of {@link TracingConsts}.
 */
public class PPLogger
{
    private final Location m_location;

    /**
     * @param categoryName the log category of the area (its traces go to the location only)
     * @param locationName the name of the logging location
     */
    public PPLogger(String categoryName, String locationName)
    {
        m_location = Location.getLocation(locationName);
    }

    /** Whether traces of this severity are written. */
    public boolean beTraced(int severity)
    {
        return m_location.beLogged(severity);
    }

    /** Traces a {@link java.text.MessageFormat} message with its arguments. */
    public void trace(int severity, String subLocation, String message, Object... args)
    {
        m_location.logT(severity, subLocation, message, args);
    }

    public void traceThrowableT(int severity, String message, Throwable throwable)
    {
        m_location.traceThrowableT(severity, message, throwable);
    }
}
