/*
 * Implements the portal ILogger on top of a SAP logging Location, which getLocation() resolves
 * lazily from the location name, or else from the output file name, and then caches. Portal levels
 * are converted to SAP severities by parsToSAPLevel when a level is set or a throwable is traced.
 * parsToPRTLevel converts the Location's effective severity back for getLevel. Plain messages are
 * routed by level int to the Location's info, error, warning or debug methods, and the info
 * shortcuts first ask beInfo(). writeMessageToFile is a separate path that writes one timestamped
 * message straight to the output file.
 */
package com.sap.portal.prt.logger;

import com.sap.tc.logging.Location;
import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.logger.ILoggerContext;
import com.torberel.portal.prt.logger.Level;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Implementation of ILogger interface based on SAP Logging API
 */

public class LoggerBridge implements ILogger{

	private static final SimpleDateFormat FORMATTER_YMD = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance is only used inside a block
	 * synchronized on itself.
	 */
	private static final SimpleDateFormat FORMATTER_YMDHMS = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    protected static final int LOGGER_LIMIT = 800000;
    
	protected String m_path;
	protected Location m_location;
	protected String m_locationName;
	protected int m_maxSize = LOGGER_LIMIT;
	protected boolean m_isOpen = false;
	protected boolean m_isAppend = true;
	protected Level m_prtLevel;
    protected boolean m_prtIsActive;

    protected File m_file;
    protected String m_loggerName;
    
    private ILoggerContext m_loggerContext;
    private Hashtable m_parameters;

    public void initialize(Hashtable parameters, ILoggerContext loggerContext)
	{
        m_parameters = parameters;
        m_loggerContext = loggerContext;
	}

    public void setActive(boolean isActive)
    {
        m_prtIsActive = isActive;
    }

    public boolean isActive() 
    {
        // Active unless the effective severity is 701, which is the value parsToSAPLevel returns
        // for level ints it does not map. So a setLevel with such a level makes this return false.
        return getLocation().getEffectiveSeverity() != 701 ? true : false;
    }
    
    public void setLocationName(String locationName) 
    {
        m_locationName = locationName;
    }
    
    public String getLocationName() 
    {
        return m_locationName;
    }
    
    protected Location getLocation()
    {
        // The Location is resolved once and then cached; a later setLocationName or setOutputFile
        // does not change it, so the name must be set before the first call.
        if (m_location == null)
        {
            // Without an explicit name, the output file's name is used and also stored as the
            // location name.
            if (m_locationName == null && m_file != null)
            {
                m_locationName = m_file.getName();
            }
            m_location = Location.getLocation(m_locationName);
        }
            
        return m_location;    
    }
    
	public void setPattern(String pattern){}

    public String getPattern()
	{
		return "";
	}

	public void setName(String loggerName){
		m_loggerName= loggerName;
	}

	public String getName(){
		return m_loggerName;
	}
	

	public void setOutputFile(File outputFile){
		m_file = outputFile;
	}

	public void setLevel(Level level){
		// Example: a level whose intValue is 2 becomes severity 400, and getLevel then maps 400
		// back to WARNING.
		m_prtLevel = level;		
		getLocation().setEffectiveSeverity(parsToSAPLevel(level));
	}

	public Level getLevel(){
		// The level is read back from the Location's severity, so m_prtLevel is not consulted
		// here.
		return parsToPRTLevel(getLocation().getEffectiveSeverity());
	}

    public void log(Object originator, Throwable throwable, String text, Level level) 
    {       
        // A null level is treated as INFO.
        if (level == null)
	        level = Level.INFO;
        
        if (throwable != null)
        {
            // With a throwable, the switch below is skipped, and the converted severity goes to
            // traceThrowableT together with the text.
            int saplevel = parsToSAPLevel(level); 
		    getLocation().traceThrowableT(saplevel, text, throwable);	            
        }
        else 
        {
            int levelNumber = level.intValue();
            // Level ints -1 and 3 both log as info; any other unmapped int falls to the default
            // case.
            switch (levelNumber)
            {
                case -1 :
                getLocation().infoT(text);
            	    break;
                case 1 :
                getLocation().errorT(text);
            	    break;
                case 2 : 
                getLocation().warningT(text);
            	    break;
                case 3 : 
                getLocation().infoT(text);
            	    break;
                case 4 : 
                getLocation().debugT(text);
            	    break;
                default: 
                // Example: a level with intValue 7 is logged as a warning with the text followed
                // by "(specified level not found: 7)".
                getLocation().warningT(text + " (specified level not found: " + level.intValue() + ")");
                    break;
            }
        }
    }
    
	public void log(String text, Level level)
	{
        log (null, null, text, level);	    
	}

    public void log(Throwable throwable, String text, Level level)
	{
        log (null, throwable, text, level);
	}

    public void log(Object originator, String text, Level level)
	{
        log (originator, null, text, level);	    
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
	    // The whole log call is skipped when the location's beInfo() reports false.
	    if (getLocation().beInfo())
	        log(text, Level.INFO);
	}

	public void info(Throwable throwable, String text) 
	{
	    if (getLocation().beInfo())
		    log(throwable, text, Level.INFO);
	}

	public void info(Object originator, String text) 
	{
	    if (getLocation().beInfo())	    
	        log(originator, text, Level.INFO);
	}

	public void info(Object originator, Throwable throwable, String text) 
	{
	    if (getLocation().beInfo())	    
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

	private static final int LOG_DESTINATION_COUNT = 5;
	private static final String PORTAL_LOG_FILE_LOCATION = "./portal/portal.trc";

	public void writeMessageToFile(Object originator, Throwable throwable, String text)
	{
		// Nothing is written when no output file has been set.
		if (m_file != null)
		{
			Date currentDate = new Date(System.currentTimeMillis());

			String message;
			synchronized (FORMATTER_YMDHMS)
			{
				// The message starts with a timestamp line and then the text, followed by the
				// stack trace and the originator's toString() on further lines, all separated by
				// CRLF.
				message = FORMATTER_YMDHMS.format(currentDate) + "\r\n" + text;
			}

			if (throwable != null)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Autoflush makes sure the printed stack trace is in the buffer before it is read.
				PrintStream p = new PrintStream(baos, true);
				throwable.printStackTrace(p);

				String stacktrace = baos.toString();
				message += "\r\n" + stacktrace;
			}

			if (originator != null)
			{
				String s = originator.toString();
				message += "\r\n" + s;
			}

			// Failures on write and on close are both caught and dropped, and the stream is still
			// closed in the finally block.
			FileOutputStream fos = null;
			try
			{
				// Opened without the append flag, so the file's previous content is replaced and
				// the file holds only this message.
				fos = new FileOutputStream(m_file);
				fos.write(message.getBytes());
			}
			catch (IOException e)
			{}
			finally
			{
				try
				{
					if (fos != null)
					{
						fos.close();
					}
				}
				catch (IOException e)
				{}
			}
		}
	}

    public void registerSAPLocationInLogConfigurator()
    {
    }

    
	/**
	 * parsToPRTLevel is the inverse. All five mapped values round-trip, for example 1→500→SEVERE
	 * and 4→0→ALL, while the fallback 701 comes back as OFF.
	 */
	private int parsToSAPLevel(Level level) 
	{
		int levelNumber = level.intValue();
		switch (levelNumber)
		{
			case -1 :
				return 100;
			case 1 :
				return 500;
			case 2 :
				return 400;
			case 3 :
				return 300;
			case 4 :
				return 0;
			default:
				return 701;     
		}
	}

	private Level parsToPRTLevel(int severity) 
	{
		// Severities this class never produces (600, 200, 800) still map, and every unlisted value
		// falls through to OFF, the same result as 701.
		if (severity == 600 || severity == 500)
			return Level.SEVERE;
		else if (severity == 400)
			return Level.WARNING;
		else if (severity == 300)
			return Level.INFO;
		else if (severity == 100 || severity == 200 || severity == 800)
			return Level.SYSTEM;
		else if (severity == 0)
			return Level.ALL;
		else if (severity == 701)
			return Level.OFF;
		else
			return Level.OFF;
	}
}
