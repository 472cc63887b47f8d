/*
 * Static startup and shutdown for the portal runtime, plus small process-wide tables for
 * diagnostics. init wires up the resource manager, string buffer pool, component factories,
 * application broker and request dispatcher, creates the default personalization delegate named in
 * the workplace properties, and finishes resource manager setup; shutdown tears these down and
 * clears the static state. The nested RuntimeResources hands callers services, paths and resources
 * by delegating to the ServiceManager and ResourceManager singletons. Per-domain system info lines
 * and breakpoints live in static hashtables created on first use, and localization bundles are
 * cached per locale.
 */
package com.sap.portal.prt.runtime;

import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.core.RequestDispatcherFactory;
import com.sap.portal.prt.logger.LoggerManager;
import com.sap.portal.prt.mon.StringBufferPoolController;
import com.sap.portal.prt.notification.NotificatorSAPJ2EE630;
import com.sap.portal.prt.nwa.notification.PortalServiceRestartListener;
import com.sap.portal.prt.pom.factory.RootComponentNodeFactory;
import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.service.ServiceManager;
import com.sap.portal.prt.test.TestFactory;
import com.sap.portal.prt.util.CoreStringBufferPool;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.jndisupport.JNDISupport;
import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.logger.ILoggerContext;
import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.runtime.AbstractFactoryManager;
import com.torberel.portal.prt.runtime.IPortalRuntimeResources;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceId;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.File;
import java.sql.Time;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.NamingException;
import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Portal extends PortalRuntime
{
  /**
   * Installed as the runtime's resource provider by init; every method forwards to a singleton or
   * a static field, keeping no fields of its own.
   */
  private static class RuntimeResources implements IPortalRuntimeResources
  {
    public RuntimeResources()
    {
    }

    public ResourceBundle getPortalBundle( Locale locale )
    {
      return Portal.getPortalBundle( locale );
    }

    public IPortalComponent getDefaultPersonalizationDelegate()
    {
      // Null until init has created the configured delegate, and also when the property is absent,
      // when instantiation failed, or after shutdown.
      return mm_defaultPersDelegate;
    }


    /*
     * (non-Javadoc)
     * @see com.torberel.portal.prt.runtime.IPortalRuntimeResources#getService(java.lang.String, com.torberel.portal.prt.service.IServiceConfiguration)
     */
    public IService getService( String serviceName, IServiceConfiguration aServiceConfiguration )
    {
      return ServiceManager.getInstance().get( serviceName, aServiceConfiguration );
    }

    /*
     * (non-Javadoc)
     * @see com.torberel.portal.prt.runtime.IPortalRuntimeResources#getService(java.lang.String, com.torberel.portal.prt.service.IServiceId)
     */
    public IService getService( String serviceName, IServiceId aServiceID )
    {
      return ServiceManager.getInstance().get( serviceName, aServiceID );
    }

    /*
     * (non-Javadoc)
     * @see com.torberel.portal.prt.runtime.IPortalRuntimeResources#getService(java.lang.String)
     */
    public IService getService( String serviceName )
    {
      return ServiceManager.getInstance().get( serviceName );
    }

    /*
     * (non-Javadoc)
     * @see com.torberel.portal.prt.runtime.IPortalRuntimeResources#getPath(com.torberel.portal.prt.runtime.IPortalRuntimeResources.LocationType)
     */
    public String getPath( LocationType locationType )
    {
      return ResourceManager.getInstance().getPath( locationType );
    }

    /*
     * (non-Javadoc)
     * @see com.torberel.portal.prt.runtime.IPortalRuntimeResources#getLocation(com.torberel.portal.prt.runtime.IPortalRuntimeResources.LocationType)
     */
    public File getLocation( LocationType locationType )
    {
      return new File( getPath( locationType ) );
    }

    /*
     * (non-Javadoc)
     * @see com.torberel.portal.prt.runtime.IPortalRuntimeResources#getResource(java.lang.String, java.io.File)
     */
    public IResource getResource( String resourceType, File file )
    {
      return ResourceManager.getInstance().getResource( resourceType, file );
    }
    
  } /* private static class RuntimeResources implements IPortalRuntimeResources */

  private static ServletConfig mm_servletConfig = null;
  /**
   * Base name passed to ResourceBundle.getBundle for the portal localization texts.
   */
  private static String RESOURCEBUNDLENAME = "portallocalization";
  private static int mm_numRequests = 0;
  /**
   * Locale to ResourceBundle cache, guarded by synchronizing on the table itself; shutdown clears
   * it and sets it to null.
   */
  private static Hashtable mm_loadedBundles = new Hashtable();

  /**
   * Domain to Vector of timestamped info lines; created lazily by clearSystemInfo or setSystemInfo
   * and set to null on shutdown.
   */
  private static Hashtable mm_systeminfo;
  private static Hashtable mm_breakpoints;
  /**
   * Breakpoints are only recorded while this holds Active, compared ignoring case; when it is null
   * or anything else, setBreakPoint empties the table.
   */
  private static String mm_BrkMode;

  private static IPortalComponent mm_defaultPersDelegate = null;
  private final static String APP_BROKER_REPORTER_NAME = "PortalApplicationBroker";
  private final static String STRING_BUFFER_POOL_REPORTER_NAME = "PortalStringBufferPool";

  private static Location mm_logger = SAPLogger.LOC_EXTENSION;

  public static void init( HttpServletRequest request, HttpServletResponse response )
  {
  }

  public static Hashtable getBreakPoint()
  {
    // Returns the live table, not a copy; null until setBreakPoint or setSystemInfo first runs.
    return mm_breakpoints;
  }

  public static Hashtable getSystemInfo()
  {
    return mm_systeminfo;
  }

  public static void setBreakPoint( String domain, String info )
  {
    if ( mm_breakpoints == null )
    {
      mm_breakpoints = new Hashtable();
    }

    if ( mm_BrkMode != null && mm_BrkMode.equalsIgnoreCase( "Active" ) )
    {
      // Each call replaces the domain's entry with a one-element Vector, so only the latest info
      // per domain is kept.
      Vector newBrkVector = new Vector();
      newBrkVector.addElement( info );
      mm_breakpoints.put( domain, newBrkVector );
    }
    else
    {
      // Outside Active mode any call wipes the breakpoints of every domain, not just this one.
      mm_breakpoints.clear();
    }

  }

  public static void clearSystemInfo( String domain )
  {
    if ( mm_systeminfo == null )
    {
      mm_systeminfo = new Hashtable();
    }
    mm_systeminfo.remove( domain );
  }

  public static void setSystemInfo( String domain, String info )
  {
    // Also creates the breakpoint table, so getBreakPoint is non-null once any info has been
    // recorded.
    if ( mm_breakpoints == null )
    {
      mm_breakpoints = new Hashtable();
    }

    if ( mm_systeminfo == null )
    {
      mm_systeminfo = new Hashtable();
    }

    Vector infoVector = (Vector)mm_systeminfo.get( domain );
    Time currentTime = new Time( System.currentTimeMillis() );
    Date currentDate = new Date( System.currentTimeMillis() );

    // Each entry is the date in the default locale's medium style, then the java.sql.Time value as
    // hh:mm:ss, then the text, joined by slashes, e.g. the date followed by / 14:05:09 / Portal
    // Initialization done.
    String currentDateStr = DateFormat.getDateInstance().format( currentDate );

    if ( infoVector == null )
    {
      Vector newInfoVector = new Vector();
      newInfoVector.addElement( currentDateStr + " / " + currentTime + " / " + info );
      mm_systeminfo.put( domain, newInfoVector );
    }
    else
    {
      // Entries pile up per domain without limit until clearSystemInfo removes that domain.
      infoVector.addElement( currentDateStr + " / " + currentTime + " / " + info );
      mm_systeminfo.put( domain, infoVector );
    }
  }

  public static void init( IWebContainerExtensionContext wceContext ) throws PortalRuntimeException
  {
    try
    {
      m_resources = new RuntimeResources();
      // Initialized here so the workplace property below is read from a set-up resource manager,
      // and finished later by afterInit once broker, dispatcher and logger are in place.
      ResourceManager.getInstance().init( wceContext );
      CoreStringBufferPool.init();
      AbstractFactoryManager.getInstance().put( new RootComponentNodeFactory() );
      AbstractFactoryManager.getInstance().put( new TestFactory() );
      PortalAppBroker.init( wceContext );
      RequestDispatcherFactory.getInstance().init( wceContext );


      getLogger();
      AbstractFactoryManager.getInstance().put( new TestFactory() );

      String persDelegateName = ResourceManager.getInstance().getWorkplaceProperty( "personalization.defaultDelegate" );

      if ( persDelegateName != null )
      {
        try
        {
          // The class named by personalization.defaultDelegate is loaded and built through its
          // no-argument constructor; any failure, including a class that is not an
          // IPortalComponent, is only traced and leaves the delegate null.
          mm_defaultPersDelegate = (IPortalComponent)Class.forName( persDelegateName ).newInstance();
        }
        catch ( Exception e )
        {
          mm_logger.traceThrowableT( 300, "caught exception while instantiating mm_defaultPersDelegate", e );
        }
      }

      try
      {
        ResourceManager.getInstance().afterInit();
      }
      catch ( Exception ex )
      {
        String m = "[Portal.init] Resource manager - initialization failed.";
        // The cause is dropped here; the outer catch then wraps this IllegalStateException in a
        // PortalRuntimeException.
        throw new IllegalStateException( m );
      }

       StringBufferPoolController.getInstance().reset();

      PortalServiceRestartListener.getInstance().init();
      setSystemInfo( "Portal", "[Portal.init] Portal Initialization done" );
    }
    catch ( Exception e )
    {
      // Steps that already ran are not undone, so a failed init leaves the runtime partly set up.
      SAPLogger.LOC_RUNTIME.traceThrowableT( 500, "portal initialization failed!!!", e );
      throw new PortalRuntimeException( e );
    }

  }

  public static ILogger getLogger( String aLoggerName )
  {
    return LoggerManager.getInstance().getLogger( aLoggerName );
  }

  public static ILogger getLogger()
  {
    return LoggerManager.getInstance().getLogger();
  }


  public static ILogger getLogger( File file )
  {
    return LoggerManager.getInstance().getLogger( file );
  }

  public static ILogger getClassLogger( Class aClass )
  {
    return LoggerManager.getInstance().getClassLogger( aClass );
  }

  public static void setContext( ILoggerContext context )
  {
    m_loggerContext = context;
  }

  public static void setVersion( String version )
  {
    m_version = version;
  }

  public static int getConcurrentRequests()
  {
    return mm_numRequests;
  }


  public static ResourceBundle getPortalBundle( Locale locale )
  {
    ResourceBundle bundle;
    // Lookup and load happen under one lock, so concurrent callers for the same locale share one
    // loaded bundle; if getBundle throws MissingResourceException nothing is cached and the next
    // call tries again.
    synchronized ( mm_loadedBundles )
    {
      bundle = (ResourceBundle)mm_loadedBundles.get( locale );
      if ( bundle == null )
      {
        bundle = ResourceBundle.getBundle( RESOURCEBUNDLENAME, locale );
        mm_loadedBundles.put( locale, bundle );
      }
    }
    return bundle;
  }

  public static void shutdown()
  {
    // The restart listener, started last in init, is stopped first, and the resource manager,
    // initialized first in init, is destroyed last.
    PortalServiceRestartListener.getInstance().destroy();
	//#Shutdown the app broker
	PortalAppBroker broker = PortalAppBroker.getInstance();
	if( broker.isReady() ) {
	  broker.shutdown();
    }
    try
    {
      // Unbinding the empty name targets the registry root; a NamingException is traced and
      // shutdown carries on.
      PortalRegistry.getInstance().unbind( "" );
    }
    catch ( NamingException e )
    {
      SAPLogger.LOC_RUNTIME.traceThrowableT( 400, "exception on shutdown", e );
    }
    JNDISupport.destroyInstance();

    StringBufferPoolController.shutdown();

    mm_defaultPersDelegate = null;
    mm_servletConfig = null;
    if ( mm_systeminfo != null )
    {
      mm_systeminfo.clear();
    }
    mm_systeminfo = null;
    if ( mm_loadedBundles != null )
    {
      mm_loadedBundles.clear();
    }
    mm_loadedBundles = null;
    
    NotificatorSAPJ2EE630.destroyInstance();
    
    setContext( null );
    LoggerManager.destroyInstance();
    ResourceManager.destroyInstance();
  }
}
