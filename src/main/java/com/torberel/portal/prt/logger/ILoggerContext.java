package com.torberel.portal.prt.logger;

/**
 * Gives the portal's loggers by name; the runtime holds one.
 */
public interface ILoggerContext
{
    /** @return the folder the logger definitions are read from */
    public String getPath();

    /** @return the logger of the given name */
    public ILogger getLogger(String aLoggerName);

    /** @return the default logger */
    public ILogger getLogger();
}
