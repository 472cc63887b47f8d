package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.IAttributes;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Very simple list of all objects (may result in a huge set of objects of course).
 *
 */
public interface IIndexHandler extends IAttributes {

   /**
    * List children of this object.
    *
    * @return child objects
    * @throws NamingException if error
    */
   NamingEnumeration<NameClassPair> list() throws NamingException;
}
