/*
 * Resolves portal component names for a read-only JNDI context and returns the component instance
 * rather than its broker item. The lookup runs under the context class loader supplied at
 * construction, which is restored afterwards. Listing children walks the component broker's
 * enumeration of items.
 */
package com.sap.portal.prt.broker.jndi;

import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.broker.PortalComponentItem;
import com.torberel.portal.prt.jndisupport.util.AbstractHierarchicalContext;

import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * <code>ContextForComponents</code> is the JNDI-ContextImpl for Portal-Components
 *
 *@see         PortalComponentBroker
 */

public class ContextForComponents extends ContextImpl
{

  private ClassLoader mm_threadContextLoader = null;


  /**
   * Creates a new instance of ContextForComponents
   */

  public ContextForComponents( AbstractHierarchicalContext parent
                         ,String name
                         ,Hashtable inEnv
				         ,ClassLoader threadContextLoader) {
  super(parent,name,inEnv);
   this.mm_threadContextLoader = threadContextLoader;
  }



  protected Object getObject(String childName ) throws NamingException
  {
     ClassLoader loader = Thread.currentThread().getContextClassLoader();
       try
	    {
		 Thread.currentThread().setContextClassLoader( this.mm_threadContextLoader );
         PortalComponentItem item = PortalAppBroker.getPortalComponentBroker().getPortalComponent(childName);
	    // A null item from the broker is the only case mapped to NameNotFoundException here;
	    // exceptions thrown by the broker or by getComponentInstance propagate unwrapped, unlike
	    // in the module and service contexts.
	    if( null == item )
	    {
	        throw new NameNotFoundException( "Name not found: " + childName );
		}
        else
	     return item.getComponentInstance();
	   }
	  finally
	  {
	  	// Runs on both the normal path and the exception path.
	  	Thread.currentThread().setContextClassLoader( loader );
	  }
  }




  /**
   * getItemIterator
   */

  protected Iterator getItemIterator() throws NamingException {
    return PortalAppBroker.getPortalComponentBroker().getPortalComponentEnumeration();
  } 


}
