package com.sap.portal.prt.broker.jndi;

import com.torberel.portal.prt.jndisupport.util.AbstractHierarchicalContext;

import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * <code>ContextImpl</code> is the abstract JNDI-ContextImpl-implementation for Portal Items
 * This class is read only: all modifying operations of the corresponding
 * <code>AbstractHierarchicalContext</code>-class throw an UnsupportedOperationException.
 * Lookups are delegated to <code>getObject</code>, listings to <code>getItemIterator</code>.
 */

public abstract class ContextImpl extends AbstractHierarchicalContext
{


	/**
	 * constructor
	 * @param parent
	 * @param name
	 * @param inEnv
	 */

  public ContextImpl(AbstractHierarchicalContext parent,
  			String name,Hashtable inEnv)
	{
		super(parent,name,inEnv,false);

	}


    /**
     * Resolves a name relative to this context. An unknown name should be reported as
     * NameNotFoundException, so callers of lookup see a naming error.
     */
    protected abstract Object getObject( String childName) throws NamingException;

    /**
     * Each element must be a PortalItem, because NamingEnumerationImpl casts every element that way.
     */
    protected abstract Iterator getItemIterator() throws NamingException;
   	/**
	 * gets the object for the subcontext identified by its implementation-dependent
	 *  name as relative to this context; delegates to <code>getObject</code>
	 * @param childName the name of the context
	 * @exception NamingException any exception in the naming system, e.g. a
	 *  {@link javax.naming.NameNotFoundException} if this name does not refer to an object
	 */
	protected Object lookupChild(final String childName) throws NamingException {

	  return getObject(childName);
	}
	/**
	 * returns all children of this context as NamingEnumeration
	 * of <code>BindingImpl</code>s wrapping the <code>PortalItem</code>s
	 * @return NamingEnumeration of Bindings
	 * @exception NamingException any naming exception in the naming-system
	 */
	protected NamingEnumeration listNamingChildren() throws NamingException {

	  // list and listBindings share one enumeration type, so both yield BindingImpl objects that
	  // hold the item itself. Each call fetches a fresh iterator from the broker.
	  Iterator enumeration = getItemIterator();
	  return new NamingEnumerationImpl(enumeration);
	}

	/**
	 * gets all Bindings of this Context, the Objects will be <code>PortalItem</code>s
	 * @return NamingEnumeration
	 * @exception NamingException any naming exception in the naming-system
	 */
    protected NamingEnumeration listBindingsChildren() throws NamingException {
	 // Same result as listNamingChildren; both delegate to getItemIterator.
	 Iterator it = getItemIterator();
	 return new NamingEnumerationImpl(it);

	}

	/**
	 * renames an existing child; not supported
	 * @param oldName
	 * @param newName
	 * @exception NamingException any naming exception in the naming-system
	 * @exception UnsupportedOperationException always, rename is not supported
	 */
	protected void renameChild( final String oldName,final String newName) throws NamingException {
	  throw new UnsupportedOperationException();
	}
	/**
	 * rebinds an object to a subcontext represented by the given childname; not supported
	 * @param childName
	 * @param obj
	 * @throws NamingException any naming exception in the naming-system
	 * @throws UnsupportedOperationException always, rebind is not supported
	 */
	protected void rebindChild(final String childName,final Object obj) throws NamingException {
	  throw new UnsupportedOperationException();
	}

	/**
	 * removes the subcontext identified by name from this context; not supported
	 * @param childName
	 * @exception NamingException any naming exception in the naming-system
	 * @exception UnsupportedOperationException always, remove is not supported
	 */
	protected void removeChild( final String childName) throws NamingException {
	  throw new UnsupportedOperationException();
	}
	/**
	 * binds an object to a given name; not supported
	 * @param childName
	 * @param obj object to bind
	 * @exception NamingException any naming exception in the naming-system
	 * @exception UnsupportedOperationException always, bind is not supported
	 */
	protected  void bindChild( final String childName,final Object obj) throws NamingException {
	  throw new UnsupportedOperationException();
	}

	/**
	 * create a subcontext of the given name; not supported
	 * @param name the child context name
	 * @exception NamingException any naming exception in the naming-system
	 * @exception UnsupportedOperationException always, creating subcontexts is not supported
	 * @return never returns normally
	 */
	protected  AbstractHierarchicalContext createChildContext(String name) throws   NamingException {
	  throw new UnsupportedOperationException();
	}

}
