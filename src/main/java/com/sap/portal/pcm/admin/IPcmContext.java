package com.sap.portal.pcm.admin;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * The Context represents a set of name-object bindings.
 * It contains methods for examining and updating these bindings.
 *
 * @see javax.naming.Context
 */
public interface IPcmContext {
   /**
    * Retrieves the named object or sub-context .
    * @param name Object name. May not be empty.
    * @return named object
    * @exception NamingException Anything goes wrong
    */
   Object lookup(String name) throws NamingException;


   /**
    * Binds a name to an object.
    * All intervening contexts and subcontexts must already be created.
    * @param name Name to be bound. May not be empty.
    * @param object Object to be bound.
    * @exception NamingException Anything goes wrong
    */
   void bind(String name, Object object) throws NamingException;

   /**
    * Binds a name to an object, overwriting
    * any existing binding.
    * All intervening contexts and subcontexts must already be created.
    * @param name Name to be bound. May not be empty.
    * @param object Object to be bound.
    * @exception NamingException Anything goes wrong
    */
   void rebind(String name, Object object) throws NamingException;

   /**
    * Remove a binding.
    * All intervening contexts and subcontexts must already be created.
    * @param name Name to be unbound. May not be empty.
    * @exception NamingException Anything goes wrong
    */
   void unbind(String name) throws NamingException;

   /**
    * Lists the names bound in this context.
    *
    * @return A <code>NamingEnumeration</code> of the names bound in this context.
    * @exception NamingException Anything goes wrong
    */
   NamingEnumeration list() throws NamingException;

   /**
    * Lists the bindings of objects.
    *
    * @exception NamingException Anything goes wrong
    * @return A <code>NamingEnumeration</code> of name-object bindings,
    */
   NamingEnumeration listBindings() throws NamingException;

   /**
    * Retrieves the named object.
    * @param name Object name. May not be empty.
    * @return named object
    * @exception NamingException Anything goes wrong
    */
   Object lookupLink(String name) throws NamingException;
   
   /**
    * scoped search of PCM objects
    * @param path of the node to start searching objects
    * @param searchFilter defines what criteria match a search result
    * @param filterArgs optional parameters referenced by $0,... placeholers in the search filter 
    * @param searchCtrls search controls
    * @return the search results
    * @throws NamingException Anything goes wrong
    */
   NamingEnumeration<SearchResult> search(final String          path,
                                          final String      searchFilter,
                                          final Object[]        filterArgs,
                                          final SearchControls searchCtrls) throws NamingException;
}
