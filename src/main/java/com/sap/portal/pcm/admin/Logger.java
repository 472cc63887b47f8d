/*
 * Wraps the portal runtime logger for the content-model code. Every call looks up the runtime
 * logger named LOGGER_NAME and uses the default runtime logger when that one is missing. Each
 * instance keeps a buffer that starts with a " [className] " prefix. Calls that take a Throwable,
 * and the debug, throwing, entering and exiting calls, append the text to that prefix under a
 * lock, log it, and then cut the buffer back to the prefix. The int-coded message overloads check
 * the level through levelIsActive, join their fragments only if the level is on, and pass the
 * result to the ILogger-taking message methods.
 */
package com.sap.portal.pcm.admin;

import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.logger.Level;
import com.torberel.portal.prt.runtime.PortalRuntime;

/**
 * Both constructors are protected, so instances come from getLogger or from a subclass.
 */
public class Logger {

	public final static String LOGGER_NAME = "pcm_default_impl_logger";
	
	/**
	 * Positions 0 to classNameLength-1 hold the prefix and anything after them is the message
	 * being built. Every logging call on this instance shares the buffer, which is why each use is
	 * synchronized on it.
	 */
	protected StringBuffer msgBuffer;
	/**
	 * The no-arg constructor leaves this at 0, so such an instance's buffer starts empty and its
	 * messages carry no prefix.
	 */
	protected int classNameLength = 0;
	/**
	 * Only the starting capacity; the StringBuffer grows past 200 characters when a longer message
	 * is appended.
	 */
	protected final static int MSG_BUFSIZE = 200;
	
	//---------------- factory ---------------------------------
	public static Logger getLogger(String aClassName) {

	    // A new instance is built on each call and none is cached, so separate callers never share
	    // a buffer or its lock.
	    return new Logger(aClassName);
	}

	//---------------- constructors ----------------------------
	protected Logger() {
		msgBuffer = new StringBuffer(MSG_BUFSIZE);
	}

	protected Logger(String aClassName) {
		this();
		// For aClassName "Foo" the buffer becomes " [Foo] ", so classNameLength is 7 and every
		// prefixed message starts with those 7 characters.
		msgBuffer.append(" [").append(aClassName).append("] ");
		classNameLength = msgBuffer.length();
	}

	public Level getLogLevel() {

		// Reports the level of whichever logger getPrtLogger resolves right now, so it follows any
		// runtime change of level.
		return getPrtLogger().getLevel();
	}

	public boolean isInfo() {
	    
	    ILogger logger = getPrtLogger();
	    
	    // Only levels ALL and INFO count, so an active logger set to WARNING or SEVERE makes this
	    // false.
	    return logger.isActive()
		    && (Level.ALL.equals(logger.getLevel()) || Level.INFO
			    .equals(logger.getLevel()));
	}

	public boolean isInfo(ILogger pLogger) {

	    return pLogger.isActive()
		    && (Level.ALL.equals(pLogger.getLevel()) || Level.INFO
			    .equals(pLogger.getLevel()));
	}

	public boolean isDebug() {

	    ILogger logger = getPrtLogger();

	    // Debug output has no level of its own here; it counts as enabled only when the active
	    // logger is at ALL.
	    return logger.isActive() && Level.ALL.equals(logger.getLevel());
	}

	public boolean isDebug(ILogger pLogger) {

	    return pLogger.isActive() && Level.ALL.equals(pLogger.getLevel());
	}

	/**
	 * This is true for level ALL, INFO or WARNING on an active logger.
	 */
	public boolean isWarning() {

	    ILogger logger = getPrtLogger();
	    
		// Each wider check adds one level to the narrower set, so a logger set to SEVERE still
		// gives false here.
		return logger.isActive()
			&& (Level.ALL.equals(logger.getLevel()) || Level.INFO.equals(logger.getLevel())
				|| Level.WARNING.equals(logger.getLevel()));
	}

	public boolean isWarning(ILogger pLogger) {

		return pLogger.isActive()
			&& (Level.ALL.equals(pLogger.getLevel()) || Level.INFO.equals(pLogger.getLevel())
				|| Level.WARNING.equals(pLogger.getLevel()));
	}

	/**
	 * This is true for level ALL, INFO, WARNING or SEVERE on an active logger.
	 */
	public boolean isSevere() {

	    ILogger logger = getPrtLogger();
	    
	    // Any level other than these four gives false, even on an active logger.
	    return logger.isActive()
			&& (Level.ALL.equals(logger.getLevel()) || Level.INFO.equals(logger.getLevel())
				|| Level.WARNING.equals(logger.getLevel()) || Level.SEVERE
				.equals(logger.getLevel()));
	}

	public boolean isSevere(ILogger pLogger) {

		return pLogger.isActive()
			&& (Level.ALL.equals(pLogger.getLevel()) || Level.INFO.equals(pLogger.getLevel())
				|| Level.WARNING.equals(pLogger.getLevel()) || Level.SEVERE
				.equals(pLogger.getLevel()));
	}

	public void info(String aMsg) {
	    
	    ILogger logger = getPrtLogger();
	    // No prefix and no buffer are used here; the text goes to the runtime logger exactly as
	    // given.
	    logger.info(aMsg);
	}
	
	public void info(String aMsg, Throwable aThrowable) {

		ILogger logger = getPrtLogger();
		// The append, log and truncate steps must run as one unit. Without the lock, two threads
		// on the same instance could mix their texts or cut the buffer while the other is still
		// logging.
		synchronized (msgBuffer) {
			msgBuffer.append(aMsg);
			logger.info(aThrowable, msgBuffer.toString());
			msgBuffer.setLength(classNameLength);
		}
	}

	/**
	 * The caller's logger is written to directly and no level is checked here; the message(...)
	 * overloads do that check before they get here.
	 */
	public void info(ILogger logger, String aMsg, Throwable aThrowable) {

		synchronized (msgBuffer) {
			msgBuffer.append(aMsg);
			logger.info(aThrowable, msgBuffer.toString());
			msgBuffer.setLength(classNameLength);
		}
	}
	
	public void warning(String aMsg) {

	    ILogger logger = getPrtLogger();
	    // Unlike the Throwable variant, this passes the text without the class-name prefix.
	    logger.warning(aMsg);
	}

	public void warning(String aMsg, Throwable aThrowable) {

		ILogger logger = getPrtLogger();
		synchronized (msgBuffer) {
			msgBuffer.append(aMsg);
			logger.warning(aThrowable, msgBuffer.toString());
			msgBuffer.setLength(classNameLength);
		}
	}

	public void warning(ILogger logger, String aMsg, Throwable aThrowable) {

		synchronized (msgBuffer) {
			msgBuffer.append(aMsg);
			logger.warning(aThrowable, msgBuffer.toString());
			msgBuffer.setLength(classNameLength);
		}
	}

	public void severe(String aMsg) {

	    ILogger logger = getPrtLogger();
	    // Like info(String) and warning(String), this skips the prefix buffer.
	    logger.severe(aMsg);
	}

	public void severe(String aMsg, Throwable aThrowable) {

		ILogger logger = getPrtLogger();
		synchronized (msgBuffer) {
			msgBuffer.append(aMsg);
			logger.severe(aThrowable, msgBuffer.toString());
			msgBuffer.setLength(classNameLength);
		}
	}

	public void severe(ILogger logger, String aMsg, Throwable aThrowable) {

		synchronized (msgBuffer) {
			msgBuffer.append(aMsg);
			logger.severe(aThrowable, msgBuffer.toString());
			msgBuffer.setLength(classNameLength);
		}
	}

	public void debug(String aMsg) {
	    
	    ILogger logger = getPrtLogger();

	    // Debug text is written at info level, and isDebug is not checked first, so it appears
	    // whenever the runtime logger takes info messages.
	    synchronized (msgBuffer) {
			msgBuffer.append(aMsg);
			logger.info(msgBuffer.toString());
			msgBuffer.setLength(classNameLength);
		}
	}
	
	public void debug(String aMsg, Throwable aThrowable) {

		ILogger logger = getPrtLogger();
		synchronized (msgBuffer) {
			msgBuffer.append(aMsg);
			logger.info(aThrowable, msgBuffer.toString());
			msgBuffer.setLength(classNameLength);
		}
	}

	public void throwing(String aMsg, Throwable aThrowable) {

		// Logged only when the logger is at ALL; the throwable is then written at info level.
		if (isDebug()) {

			ILogger logger = getPrtLogger();
			synchronized (msgBuffer) {
				msgBuffer.append(aMsg);
				logger.info(aThrowable, msgBuffer.toString());
				msgBuffer.setLength(classNameLength);
			}
		}
	}

	public void entering(String aMethodName) {

		if (isDebug()) {

			ILogger logger = getPrtLogger();
			synchronized (msgBuffer) {
			    // For the class "Foo" and the method "bar" the logged text is " [Foo] Entering
			    // method bar".
			    msgBuffer.append("Entering method ").append(aMethodName);
			    logger.info(msgBuffer.toString());
			    msgBuffer.setLength(classNameLength);
			}
		}
	}

	public void exiting(String aMethodName) {

		if (isDebug()) {
	
			ILogger logger = getPrtLogger();
			synchronized (msgBuffer) {
			    msgBuffer.append("Exiting method ").append(aMethodName);
			    logger.info(msgBuffer.toString());
			    // Cutting back to classNameLength, not to 0, keeps the prefix in place for the
			    // next call.
			    msgBuffer.setLength(classNameLength);
			}
		}
	}


	private ILogger getPrtLogger()
	{
	    // The lookup runs on every call, so a logger registered under this name later is picked up
	    // with no change to the instance.
	    ILogger prtLogger = PortalRuntime.getLogger(LOGGER_NAME);
	    
	    if (prtLogger == null)
	        prtLogger = PortalRuntime.getLogger();
	    
	    return prtLogger;
	}
	// MESSAGE LOGGING
	// typed constants
    public class PcmLogLevel
    {
        /**
         * These codes are the pLevel values that levelIsActive and message accept; any other int
         * is treated as an unknown level.
         */
        public static final int INFO = 0;
        public static final int WARNING = 1;
        public static final int SEVERE = 2;
    }
    
    public boolean levelIsActive (ILogger pLogger, final int pLevel)
    {
        // An unknown code keeps false, so the message overloads that check this log nothing for
        // it.
        boolean levelActive = false;
        
        switch (pLevel)
        {
           case PcmLogLevel.INFO :
               levelActive = isInfo(pLogger);
        break;
           
        case PcmLogLevel.WARNING :
            levelActive = isWarning(pLogger);
        break;
        
        case PcmLogLevel.SEVERE :
            levelActive = isSevere(pLogger);
        break;
           
            default:
                levelActive = false;
                break;
        }
        
        return levelActive;
    }
    
    // ============= version with ILogger passed in =========================
    
    public void message (ILogger pLogger, final int pLevel, String pMessage, Throwable pThrowable)
    {
        // Here an unknown level is dropped without any output. The text gets the class-name prefix
        // through the Throwable-taking info, warning and severe methods.
        switch (pLevel)
        {
        case PcmLogLevel.INFO :
            info(pLogger, pMessage, pThrowable);
            break;
        
        case PcmLogLevel.WARNING :
            warning(pLogger, pMessage, pThrowable);
            break;

        case PcmLogLevel.SEVERE :
            severe(pLogger, pMessage, pThrowable);
            break;
        }
    }
    
    public void message (ILogger pLogger, final int pLevel, String pMessage)
    {
        // This variant calls the ILogger directly, so its output has no class-name prefix and
        // never takes the buffer lock.
        switch (pLevel)
        {
        case PcmLogLevel.INFO :
            pLogger.info(pMessage);
            break;
        
        case PcmLogLevel.WARNING :
            pLogger.warning(pMessage);
            break;
            
        case PcmLogLevel.SEVERE :
            pLogger.severe(pMessage);
            break;
        }
    }
    
    
    // ============= version without ILogger passed in =====================
    public void message (final int pLevel, String pMsg, Throwable pThrowable)
    {
    		// The logger is looked up once and reused, so the level check and the write go to the
    		// same logger.
    		ILogger logger = getPrtLogger();
        if (levelIsActive(logger, pLevel))
            message (logger, pLevel, pMsg, pThrowable);
    }

    public void message (final int pLevel, String pMsg)
    {
    		ILogger logger = getPrtLogger();
        if (levelIsActive(logger, pLevel))
            message (logger, pLevel, pMsg);
    }

    
    // two message fragments
    public void message (int pLevel, String pMsg1, String pMsg2, Throwable pThrowable)
    {
        ILogger logger = getPrtLogger();
        
        // The fragments are joined only after the check passes, so a disabled level never pays for
        // building the string.
        if (levelIsActive(logger, pLevel))
        	message (logger, pLevel, pMsg1 + pMsg2, pThrowable);
    }
    
    public void message (int pLevel, String pMsg1, String pMsg2)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        	message (logger, pLevel, pMsg1 + pMsg2);
    }
    
    
    // three message fragments
    public void message (int pLevel, String pMsg1, String pMsg2, String pMsg3, Throwable pThrowable)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// The capacity is the exact total length, so the buffer needs no growth. A null
        	// fragment throws NullPointerException here, while the two-fragment overloads turn it
        	// into the text "null".
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3);
        	message (logger, pLevel, sb.toString(), pThrowable);
        }
    }
    
    public void message (int pLevel, String pMsg1, String pMsg2, String pMsg3)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// Same pattern as the Throwable variant above, ending in the direct ILogger call that
        	// has no prefix.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3);
        	message (logger, pLevel, sb.toString());
        }
    }
    
    
    // four message fragments
     public void message (int pLevel, String pMsg1, String pMsg2, String pMsg3, String pMsg4, Throwable pThrowable)   
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// With fragments of 3, 4, 5 and 6 characters the buffer is sized to 18, and the joined
        	// text is passed on unchanged.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4);
        	message (logger, pLevel, sb.toString(), pThrowable);
        }
    }
    
    public void message (int pLevel, String pMsg1, String pMsg2, String pMsg3, String pMsg4)   
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// Fragments are appended in parameter order with no separator, so callers must supply
        	// their own spacing.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4);
        	message (logger, pLevel, sb.toString());
        }
    }
    
    // five message fragments
    public void message (int pLevel, String pMsg1, 
                        String pMsg2, String pMsg3, String pMsg4,
                        String pMsg5, 
                        Throwable pThrowable)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// Like the smaller overloads, this needs all five fragments to be non-null for the
        	// length sum to run.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length() + pMsg5.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4).append(pMsg5);
        	message (logger, pLevel, sb.toString(), pThrowable);
        }
    }
    
    public void message (int pLevel, String pMsg1, 
                        String pMsg2, String pMsg3, String pMsg4,
                        String pMsg5 )
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// The joined text goes to the ILogger-taking two-argument message, which writes
        	// without the class-name prefix.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length() + pMsg5.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4).append(pMsg5);
        	message (logger, pLevel, sb.toString());
        }
    }
    
    // six message fragments
    public void message (int pLevel, String pMsg1, 
                        String pMsg2, String pMsg3, String pMsg4,
                        String pMsg5, String pMsg6, 
                        Throwable pThrowable)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// The same check, size, join and pass steps as before, extended to six fragments.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length() + pMsg5.length() + pMsg6.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4).append(pMsg5).append(pMsg6);
        	message (logger, pLevel, sb.toString(), pThrowable);
        }
    }
    
    public void message (int pLevel, String pMsg1, 
                        String pMsg2, String pMsg3, String pMsg4,
                        String pMsg5, String pMsg6)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// Six fragments are joined with no separator; any null among them fails at length()
        	// before anything is logged.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length() + pMsg5.length() + pMsg6.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4).append(pMsg5).append(pMsg6);
        	message (logger, pLevel, sb.toString());
        }
    }
    
    // seven message fragments
    public void message (int pLevel, String pMsg1, 
                        String pMsg2, String pMsg3, String pMsg4,
                        String pMsg5, String pMsg6, String pMsg7, 
                        Throwable pThrowable)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// The seven-fragment version keeps the order: check the level, size the buffer from
        	// the summed lengths, then join.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length() + pMsg5.length() + pMsg6.length() + pMsg7.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4).append(pMsg5).append(pMsg6).append(pMsg7);
        	message (logger, pLevel, sb.toString(), pThrowable);
        }
    }
    
    public void message (int pLevel, String pMsg1, 
                        String pMsg2, String pMsg3, String pMsg4,
                        String pMsg5, String pMsg6, String pMsg7)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// The result goes on without the throwable, so only the plain ILogger call is made.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length() + pMsg5.length() + pMsg6.length() + pMsg7.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4).append(pMsg5).append(pMsg6).append(pMsg7);
        	message (logger, pLevel, sb.toString());
        }
    }
    
    // eight message fragments
    public void message (int pLevel, String pMsg1, 
                        String pMsg2, String pMsg3, String pMsg4,
                        String pMsg5, String pMsg6, String pMsg7, String pMsg8, 
                        Throwable pThrowable)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// Eight fragments are summed into one capacity; the level check before this keeps
        	// disabled levels from doing the work.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length() + pMsg5.length() + pMsg6.length() + pMsg7.length() + pMsg8.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4).append(pMsg5).append(pMsg6).append(pMsg7).append(pMsg8);
        	message (logger, pLevel, sb.toString(), pThrowable);
        }
    }
    
    public void message (int pLevel, String pMsg1, 
                        String pMsg2, String pMsg3, String pMsg4,
                        String pMsg5, String pMsg6, String pMsg7, String pMsg8)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// Same as the eight-fragment version above but without a throwable, so the output
        	// carries no class-name prefix.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length() + pMsg5.length() + pMsg6.length() + pMsg7.length() + pMsg8.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4).append(pMsg5).append(pMsg6).append(pMsg7).append(pMsg8);
        	message (logger, pLevel, sb.toString());
        }
    }
    
    // nine message fragments
    public void message (int pLevel, String pMsg1, 
                        String pMsg2, String pMsg3, String pMsg4,
                        String pMsg5, String pMsg6, String pMsg7, String pMsg8, String pMsg9, 
                        Throwable pThrowable)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// Nine fragments are joined in order, and the throwable is passed to the prefixed
        	// Throwable-taking path.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length() + pMsg5.length() + pMsg6.length() + pMsg7.length() + pMsg8.length() + pMsg9.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4).append(pMsg5).append(pMsg6).append(pMsg7).append(pMsg8).append(pMsg9);
        	message (logger, pLevel, sb.toString(), pThrowable);
        }
    }
    
    public void message (int pLevel, String pMsg1, 
                        String pMsg2, String pMsg3, String pMsg4,
                        String pMsg5, String pMsg6, String pMsg7, String pMsg8, String pMsg9)
    {
        ILogger logger = getPrtLogger();
        
        if (levelIsActive(logger, pLevel))
        {
        	// This is the largest fragment count; longer messages must be joined by the caller
        	// before calling a smaller overload.
        	StringBuffer sb = new StringBuffer (pMsg1.length() + pMsg2.length() + pMsg3.length() + pMsg4.length() + pMsg5.length() + pMsg6.length() + pMsg7.length() + pMsg8.length() + pMsg9.length());
        	sb.append(pMsg1).append(pMsg2).append(pMsg3).append(pMsg4).append(pMsg5).append(pMsg6).append(pMsg7).append(pMsg8).append(pMsg9);
        	message (logger, pLevel, sb.toString());
        }
    }

}
