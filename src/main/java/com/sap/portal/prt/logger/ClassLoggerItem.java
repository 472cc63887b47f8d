/*
 * Wraps a logger that is looked up by class name from the LoggerManager singleton, and forwards
 * the ILogger calls to it. The lookup is lazy: each delegating method first calls refresh(), which
 * loads the logger when the item is not ready. invalidate() clears the ready flag, so the next
 * call looks the logger up again. All the log, warning, info and severe overloads funnel into the
 * four-argument log, so each message triggers one refresh check.
 */
package com.sap.portal.prt.logger;

import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.logger.ILoggerContext;
import com.torberel.portal.prt.logger.Level;

import java.util.Hashtable;

public class ClassLoggerItem implements ILoggerItem, ILogger
{
    /**
     * No lookup is done here; mm_logger stays null until the first refresh().
     */
    public ClassLoggerItem(String className)
    {
        mm_className = className;
        mm_logger = null;
    }

    private void load()
    {
        // Asks the manager for the current logger of this class name, and the result replaces any
        // earlier one.
        mm_logger = LoggerManager.getInstance().__getLoggerForClass(mm_className);

    }

    /**
     * Only the flag is cleared; the old logger stays assigned, so refresh() can keep using it
     * while the manager is refreshing.
     */
    public void invalidate()
    {
        mm_ready = false;
    }

    /**
     * While the manager is refreshing, no lookup happens and the previously loaded logger stays in
     * use, if one was loaded. mm_ready is set after load(), so a call never sees the item as ready
     * before its logger is assigned.
     */
    protected void refresh()
    {
        if (!mm_ready)
        {
            // In this case mm_ready stays false, so a later call retries the lookup once
            // refreshing is over. If no logger has been loaded yet, the lookup happens even while
            // refreshing.
            if (LoggerManager.getInstance().isRefreshing() && mm_logger != null)
                return;

            load();
            mm_ready = true;
        }
    }

    /**
     * Volatile, so an invalidate() on one thread is seen by the next refresh() on another.
     */
    protected volatile boolean mm_ready = false;

    protected String mm_className;

    protected ILogger mm_logger = null;

    public void initialize(Hashtable parameters, ILoggerContext loggerContext)
    {
        // This wrapper takes its delegate from LoggerManager rather than from parameters, so this
        // always throws.
        throw new UnsupportedOperationException();
    }

    public boolean isActive()
    {
        refresh();
        return mm_logger.isActive();
    }    
    
    public void setActive(boolean flag)
    {
        refresh();
        mm_logger.setActive(flag);
    }    
        
    public Level getLevel()
    {
        refresh();
        return mm_logger.getLevel();
    }
    
    public void setLevel(Level level)
    {
        refresh();
        mm_logger.setLevel(level);
    }

    public String getPattern() 
    {
        refresh();
        return mm_logger.getPattern();
    }
    
    public void setPattern(String pattern)
    {
        refresh();
        mm_logger.setPattern(pattern);
    }

    public void setLocationName(String name)
    {
        refresh();
        mm_logger.setLocationName(name);
    }
    
    public String getLocationName()
    {
        refresh();
        return mm_logger.getLocationName();
    }
    
    public void log(Object originator, Throwable throwable, String text, Level level) 
    {        
        refresh();
        // Every overload above and below reaches this line, with null passed for any originator or
        // throwable that the overload does not take.
        mm_logger.log(originator, throwable, text, level);
    }
    
    public void log(String text, Level level)
    {
        log(null, null, text, level);
    }
   
    public void log(Throwable throwable, String text, Level level)
    {
        log(null, throwable, text, level);
    }
   
    public void log(Object originator, String text, Level level)
    {
        log(originator, null, text, level);
    }

    public void warning(String text)
    {
        log(text, Level.WARNING);
    }

    public void warning(Throwable throwable, String text)
    {
        log(throwable, text, Level.WARNING);
    }

    public void warning(Object originator, String text)
    {
        log(originator, text, Level.WARNING);
    }

    public void warning(Object originator, Throwable throwable, String text)
    {
        log(originator, throwable, text, Level.WARNING);
    }

    public void info(String text)
    {
        log(text, Level.INFO);
    }

    public void info(Throwable throwable, String text)
    {
        log(throwable, text, Level.INFO);
    }
   
    public void info(Object originator, String text)
    {
        log(originator, text, Level.INFO);
    }
   
    public void info(Object originator, Throwable throwable, String text)
    {
        log(originator, throwable, text, Level.INFO);
    }
   
    public void severe(String text)
    {
        log(text, Level.SEVERE);
    }

    public void severe(Throwable throwable, String text)
    {
        log(throwable, text, Level.SEVERE);
    }

    public void severe(Object originator, String text)
    {
        log(originator, text, Level.SEVERE);
    }

    public void severe(Object originator, Throwable throwable, String text)
    {
        log(originator, throwable, text, Level.SEVERE);
    }
   
}
