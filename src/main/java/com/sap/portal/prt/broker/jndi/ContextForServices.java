/*
 * Resolves portal service names for a read-only JNDI context through the service manager
 * singleton, under the context class loader supplied at construction. Lookups and listings use
 * different sources: names are resolved by the service manager, while children are listed from the
 * service broker's enumeration.
 */
package com.sap.portal.prt.broker.jndi;

import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.service.ServiceManager;
import com.torberel.portal.prt.jndisupport.util.AbstractHierarchicalContext;

import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * <code>ContextForServices</code> is the JNDI-ContextImpl for Portal-Services
 *
 *@see         PortalServiceBroker
 *@see         ServiceManager
 */

public class ContextForServices extends ContextImpl {
  private ClassLoader mm_threadContextLoader = null;

  public ContextForServices(AbstractHierarchicalContext parent,String name,Hashtable inEnv, ClassLoader threadContextLoader) {
  super(parent,name,inEnv);
  this.mm_threadContextLoader = threadContextLoader;
}


protected Object getObject(String childName )  throws NamingException {

  ClassLoader loader = Thread.currentThread().getContextClassLoader();
  try {
     Thread.currentThread().setContextClassLoader(this.mm_threadContextLoader);
     return ServiceManager.getInstance().get(childName);
  }
  catch( Exception e ) {
    // Any exception from the service manager becomes a NameNotFoundException with the original
    // attached as root cause; a null result is returned as is.
    NameNotFoundException nnfe =  new NameNotFoundException( "Name not found: " + childName );
    nnfe.setRootCause(  e );
    throw  nnfe;
  }
  finally {
    Thread.currentThread().setContextClassLoader(loader);
  }
}


 /**
  * getItemIterator
 */

protected Iterator getItemIterator() throws NamingException {
  return PortalAppBroker.getPortalServiceBroker().getPortalServiceEnumeration();
}


}
