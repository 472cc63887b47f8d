package com.sap.portal.smart.utility;

import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

/**
 * SMARTLogger wraps the logging category and location used by SMART.
 */
public class SMARTLogger {
	
	//category and location of this class obj
    private Category m_category = null;
    private Location m_location = null;
    private static SMARTLogger mm_smartLogger = null;

    SMARTLogger( )
    {
    	// Log messages go to the SYSTEM category, and trace messages go to the location below.
    	m_category = Category.SYSTEM;
        // IConstants.LOC_SMART_READER_WRITER_Srv is a different name, which callers pass only as a
        // sub-location string.
        m_location = Location.getLocation( "com.sap.portal.smart.srv" );    	
    }
    
    /**
     * Static function to get the smartLogger object
     * 
     * @return the shared logger, created on first use
     */
    public static SMARTLogger getLogger(){
    	if(mm_smartLogger == null){
    		mm_smartLogger = new SMARTLogger();
    	}    	
    	return mm_smartLogger;
    }
    
    /**
     * Returns the location of this logger
     * @return the location
     */
    public Location getLocation(){
    	return m_location;
    }


	 /*
      * log methods **************************************************************************
      */

     /**
      * Logs a message to the log file.
      */
     public void log( SMARTLogLevel severity, String message )
     {
     	// Only this overload records entering and exiting on the location. The other log methods
     	// do not.
     	m_location.entering( "Entering()" );
     	// The threshold comes from the category, so a message below its level is dropped before
     	// internalLog is called.
     	if( m_category.beLogged( severity.toInt() ) )
             internalLog( severity.toInt(), message, new String[0] );
     	
     	
     	m_location.exiting( "Exiting()" );
     }

     /**
      * Logs a message with format to the log file.
      */
     public void log( SMARTLogLevel severity, String messageFormat, String param1 )
     {
         if( m_category.beLogged( severity.toInt() ) )
             internalLog( severity.toInt(), messageFormat, new String[] { param1 } );
     }

     /**
      * Logs a message with format to the log file.
      */
     public void log( SMARTLogLevel severity, String messageFormat, String param1, String param2 )
     {
         if( m_category.beLogged( severity.toInt() ) )
             internalLog( severity.toInt(), messageFormat, new String[] { param1, param2} );
     }


     /*
      * trace methods **************************************************************************
      */

     /**
      * Writes a message to the trace file.
      *
      * @param smartTraceLevel
      * @param subLoc
      * @param trace
      */
     public void trace( SMARTTraceLevel smartTraceLevel, String subLoc, String trace )
     {
    	 	// Checks the location's threshold, and then internalTrace picks the output method by
    	 	// the numeric value.
    	 	if( m_location.beLogged( smartTraceLevel.toInt() ) )
    	 		internalTrace( smartTraceLevel.toInt(), subLoc, trace, new String[0] );
     }

     /**
      * Writes a message to the trace file.
      *
      * @param smartTracerLevel
      * @param subLoc
      * @param messageFormat
      * @param param1
      */
     public void trace( SMARTTraceLevel smartTracerLevel, String subLoc, String messageFormat, String param1 )
     {
         if( m_location.beLogged( smartTracerLevel.toInt() ) )
             internalTrace( smartTracerLevel.toInt(), subLoc, messageFormat, new String[] { param1 } );
     }

     

     /**
      * Writes a Throwable to the trace file.
      *
      * @param severity
      * @param subLoc
      * @param e
      */
     public void traceThrowableT( SMARTTraceLevel severity, String subLoc, Throwable e )
     {
    	 // No threshold check is made here. Callers check beTraced first, as IConstants does.
    	 m_location.traceThrowableT( severity.toInt(), subLoc, e );
     }
     
     /**
      * Writes a Throwable to the trace file with the message.
      *
      * @param severity
      * @param subLoc
      * @param e the Throwable
      * @param message the message
      */
     public void traceThrowableT( SMARTTraceLevel severity, String subLoc, Throwable e, String message )
     {
    	 // Location takes the message before the throwable, which is the reverse of this method's
    	 // parameter order.
    	 m_location.traceThrowableT( severity.toInt(), subLoc, message, e );
     }

     /*
      * beLogged methods *******************************************************************
      */

     /**
      * Determine if messages of the specified log level should be logged
      */
     public boolean beLogged( SMARTLogLevel severity )
     {
         return m_category.beLogged( severity.toInt() );
     }
    

     /*
      * beTraced methods *******************************************************************
      */

     /**
      * Determine if messages of the specified trace level should be traced
      * @param severity
      * @return boolean which tells if the trace level should be traced
      */
     public boolean beTraced( SMARTTraceLevel severity )
     {
         return m_location.beLogged( severity.toInt() );
     }
     

     /*
      * internal log methods ************************************************************
      */

     protected void internalLog( int severity, String messageFormat, String[] paramsArray )
     {

    		 // Each SMARTLogLevel value from 300 to 600 has its own branch. The default branch
    		 // only catches other ints passed in by a subclass, and writes them as debug when the
    		 // location has debug enabled.
    		 switch( severity )
    		 {
    		 	case 300                           :   m_category.infoT(  m_location, messageFormat, paramsArray );
                                                     break;
    		 	case 400                           :   m_category.warningT(  m_location, messageFormat, paramsArray );
                                                     break;
    		 	case 500                           :   m_category.errorT(  m_location, messageFormat, paramsArray );
                                                     break;
    		 	case 600                           :   m_category.fatalT(  m_location, messageFormat, paramsArray );
                                                     break;

    		 	default                            :   if( m_location.beDebug() )
    		 		                                    m_location.debugT(  messageFormat, paramsArray );
    		 }     		 
     }
     
     protected void internalTrace( int severity, String subLoc, String messageFormat, String[] paramsArray )
     {
    	 // Only 100, 200 and 500 have their own branch, PATH's 200 goes to pathT and ERROR's 500
    	 // goes to errorT. The SMARTTraceLevel value 300 falls to the default branch and is written
    	 // with debugT only when the location has debug enabled.
    	 switch( severity )
		 {
		    case 500                             :   m_location.errorT(  subLoc, messageFormat, paramsArray );
		                                             break;
		    case 100                             :   m_location.debugT(  subLoc, messageFormat, paramsArray );
		                                             break;
		    case 200                             :   m_location.pathT(   subLoc, messageFormat, paramsArray );
		                                             break;		 	
		 	default                              :   if( m_location.beDebug() )
		 		                                         m_location.debugT(  subLoc, messageFormat, paramsArray );
		 }    		 

     }

     /**
      * Internal Logging level class.
      */
     public static class SMARTLogLevel
     {
         /**
          * These numbers must stay in step with the cases in internalLog, which chooses the output
          * method by value.
          */
         public static final SMARTLogLevel INFO     = new SMARTLogLevel( 300 );
         public static final SMARTLogLevel WARNING  = new SMARTLogLevel( 400 );
         public static final SMARTLogLevel ERROR    = new SMARTLogLevel( 500 );
         public static final SMARTLogLevel FATAL    = new SMARTLogLevel( 600 );

         private final int severity;
        
         private SMARTLogLevel( int severity )
         {
             this.severity = severity;
         }
         
         public int toInt()
         {
             return severity;
         }
     }
     
     /*
      * internal Trace level class
      */
     public static class SMARTTraceLevel
     {
         /**
          * internalTrace switches on these numbers, and the location and category compare them
          * against their thresholds.
          */
         public static final SMARTTraceLevel DEBUG      = new SMARTTraceLevel( 300 );
         public static final SMARTTraceLevel PATH       = new SMARTTraceLevel( 200 );
         public static final SMARTTraceLevel ERROR      = new SMARTTraceLevel( 500 );

         private final int severity;
        
         private SMARTTraceLevel( int severity )
         {
             this.severity = severity;
         }
         
         public int toInt()
         {
             return severity;
         }
     }
}
