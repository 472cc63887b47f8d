/*
 * Gives the logging library's debug, path and error severities as int constants for PPLogger's
 * severity parameters.
 */
package com.torberel.common;

import com.sap.tc.logging.Severity;

/**
 * Trace severities for {@link PPLogger}.
 */
public interface TracingConsts
{
    public static final int DEBUG = Severity.DEBUG;
    public static final int PATH = Severity.PATH;
    public static final int ERROR = Severity.ERROR;
}
