package com.sap.portal.prt.runtime;

import com.sap.portal.prt.service.ServiceManager;
import com.torberel.portal.prt.jndisupport.util.AbstractHierarchicalContext;
import com.torberel.portal.prt.jndisupport.util.MemoryHierarchicalContext;
import com.torberel.portal.prt.pom.EventType;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.hook.IEventHook;
import com.torberel.portal.prt.service.hook.IEventHookType;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

/**
 * Builds up a directory structure looking like this:
 * eventType1:serviceId1
 * eventType1:serviceId2
 * eventType2:serviceId1
 * default:serviceId3
 * 
 * 
 */
public class EventTypeIndexorContext extends MemoryHierarchicalContext
{
  /**
   * Records every binding made through bindChild so that the next lookup can regroup them by event
   * type. Null means nothing is waiting to be regrouped.
   */
  private Hashtable mm_keys = new Hashtable();

  //  *****************************************************************************************************************
  // Constructors
  //  *****************************************************************************************************************
  /**
   * Constructor.
   * @param inEnv hashtable containing the enviroment properties.
   */
  public EventTypeIndexorContext( Hashtable inEnv )
  {
    super( inEnv );
  }

  //  *****************************************************************************************************************
  // Constructors
  //  *****************************************************************************************************************
  /**
   * Constructor.
   * @param inEnv hashtable containing the enviroment properties.
   * @param rootContext true if this context is root context.
   */
  public EventTypeIndexorContext( Hashtable inEnv, boolean rootContext )
  {
    super( inEnv, rootContext );
  }

  /**
   * Constructor
   * @param parent 
   * @param myName 
   * @param inEnv hashtable containing the enviroment properties.
   * @param flag 
   */
  public EventTypeIndexorContext( AbstractHierarchicalContext parent, String myName, Hashtable inEnv, boolean flag )
  {
    super( parent, myName, inEnv, flag );
  }

  /**
   * We cheat -> transform all key-value pairs into sub-contexts dependend on the eventtype of their
   * value
   *
   */
  public Object lookup( Name name ) throws NamingException
  {
    // Regrouping is deferred to the first lookup after any binding. Example: key "a" bound to a
    // service supporting T1 and T2 is also bound as T1/a and T2/a. A service supporting none is
    // bound as default/a. The flat binding "a" stays in place.
    if ( mm_keys != null )
    {
      Enumeration keyEnum = mm_keys.keys();
      while ( keyEnum.hasMoreElements() )
      {
        String key = (String)keyEnum.nextElement();
        // Values are cast to String and then used as service names. A service that is not an
        // IEventHook is handled like a null service.
        String value = (String)mm_keys.get( key );
        IService service = ServiceManager.getInstance().get( value );
        IEventHook eventHook = service instanceof IEventHook ? (IEventHook)service : null;
        EventType[] types = null;
        if ( eventHook instanceof IEventHookType )
        {
          types = ( (IEventHookType)eventHook ).getSupportedEventTypes();
          if ( types != null )
          {
            for ( int i = 0; i < types.length; i++ )
            {
              try
              {
                // The subcontext already exists once an earlier key shared this type. That
                // exception is expected and only logged.
                this.createSubcontext( types[i].toString() );
              }
              catch ( NameAlreadyBoundException e )
              {
                if ( SAPLogger.isLevelActive( SAPLogger.LOC_EVENTS, 300 ) )
                {
                  SAPLogger.LOC_EVENTS.infoT( "[EventTypeIndexorContext.lookup] NameAlreadyBoundException:" + e.getMessage() );
                }
              }
              try
              {
                // Rebinding the same type/key pair on a later regrouping is likewise logged and
                // skipped.
                this.bind( types[i].toString() + "/" + key, value );
              }
              catch ( NameAlreadyBoundException e )
              {
                if ( SAPLogger.isLevelActive( SAPLogger.LOC_EVENTS, 300 ) )
                {
                  SAPLogger.LOC_EVENTS.infoT( "[EventTypeIndexorContext.lookup] NameAlreadyBoundException:" + e.getMessage() );
                }
              }
            }
          }
        }
        // This also covers services that do not implement IEventHookType, and a null service.
        if ( types == null || types.length == 0 )
        {
          // if the hook does not support any EventType, add to default
          try
          {
            this.createSubcontext( "default" );
          }
          catch ( NameAlreadyBoundException e )
          {
            if ( SAPLogger.isLevelActive( SAPLogger.LOC_EVENTS, 300 ) )
            {
              SAPLogger.LOC_EVENTS.infoT( "[EventTypeIndexorContext.lookup] NameAlreadyBoundException:" + e.getMessage() );
            }
          }
          try
          {
            this.bind( "default/" + key, value );
          }
          catch ( NameAlreadyBoundException e )
          {
            if ( SAPLogger.isLevelActive( SAPLogger.LOC_EVENTS, 300 ) )
            {
              SAPLogger.LOC_EVENTS.infoT( "[EventTypeIndexorContext.lookup] NameAlreadyBoundException:" + e.getMessage() );
            }
          }
        }
      }
      // Once cleared, the next bindChild starts a fresh table. Only bindings made after this point
      // are regrouped on the following lookup.
      mm_keys = null; // this forces we have done the context reorganisation
    }

    return super.lookup( name );
  }

  /**
   * Overridden to allow cheat function (see lookup()).  
   * @param childName logical name, whithout componentname
   * @param obj object to bind in specified path
   */
  protected void bindChild( String childName, Object obj ) throws NamingException
  {
    // The key is recorded after the parent binds it, so a binding the parent rejects is not
    // regrouped later.
    if ( mm_keys == null )
    {
      mm_keys = new Hashtable();
    }
    super.bindChild( childName, obj );
    mm_keys.put( childName, obj );
  }
}
