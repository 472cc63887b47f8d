/*
 * Supplies loggers with their environment: the path is the ResourceManager's system resource home.
 * Both getLogger methods forward to the LoggerManager singleton, so the context holds no loggers
 * itself. Only the name belongs to the instance, and the no-argument constructor leaves it null.
 */
package com.sap.portal.prt.logger;

import com.sap.portal.prt.resource.ResourceManager;
import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.logger.ILoggerContext;

public class LoggerContext implements ILoggerContext
{
    public LoggerContext()
    {    
    }
    
    public LoggerContext(String aLoggerName)
    {    
        mm_loggerName = aLoggerName;
    }
    
    /**
     * @see com.torberel.portal.prt.logger.ILoggerContext#getPath()
     */
    public String getPath()
    {
        return ResourceManager.getInstance().getSystemResourceHome(); 
    }
    
    public ILogger getLogger(String aLoggerName)
    {
        return LoggerManager.getInstance().getLogger(aLoggerName);
    }
    
    public ILogger getLogger()
    {
        return LoggerManager.getInstance().getLogger();
    }
    
    public String getName()
    {
        return mm_loggerName;
    }
    
    protected String mm_loggerName;
}
