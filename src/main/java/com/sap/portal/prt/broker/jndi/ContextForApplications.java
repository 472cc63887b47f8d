/*
 * Resolves portal module names to module items for a read-only JNDI context. Each lookup calls the
 * module broker while the thread's context class loader is swapped for the one given at
 * construction, and the caller's loader is restored afterwards. Listings come straight from the
 * broker's module enumeration.
 */
package com.sap.portal.prt.broker.jndi;

import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.broker.PortalModuleItem;
import com.torberel.portal.prt.jndisupport.util.AbstractHierarchicalContext;

import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * <code>ContextForApplications</code> is the JNDI-ContextImpl for Portal-Modules
 *
 *@see         PortalModuleBroker
 */

public class ContextForApplications extends ContextImpl
{

	private ClassLoader mm_threadContextLoader = null;

	public ContextForApplications(AbstractHierarchicalContext parent,
									String name,
									Hashtable inEnv,
									ClassLoader threadContextLoader) {
		super(parent,name,inEnv);
		this.mm_threadContextLoader = threadContextLoader;
	}

	protected Object getObject(String childName ) throws NamingException
	{
		// Saved so that the finally block restores the caller's loader even when the broker
		// throws.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try
		{
			Thread.currentThread().setContextClassLoader(this.mm_threadContextLoader);
			PortalModuleItem item = PortalAppBroker.getPortalModuleBroker().getPortalModule(childName);
			return item;
		}
		catch(Exception e)
		{
			// Any broker exception becomes a NameNotFoundException, with the original kept as its
			// root cause.
			NameNotFoundException nnfe =  new NameNotFoundException( "Name not found: " + childName );
		    nnfe.setRootCause(  e );
		    throw  nnfe;
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(loader);
		}
	}




  protected Iterator getItemIterator() throws NamingException {
    return PortalAppBroker.getPortalModuleBroker().getPortalModuleEnumeration();
  } 



}
