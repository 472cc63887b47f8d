/*
 * Declares what a unit offers: its attributes, its lock handle, its version control state,
 * checkout for editing, whether it is transportable, and the original locale, domain, collection
 * and development component it carries.
 */
package com.torberel.portal.pcd.gl;

import java.util.Locale;

import javax.naming.NamingException;
import javax.naming.directory.ModificationItem;

/**
 * A unit: the root of a subtree that is locked, versioned and transported as a whole.
 */
public interface IUnit {

    String getNameInNamespace() throws NamingException;

    IPcdAttributes getUnitAttributes() throws NamingException;

    /**
     * Takes JNDI ModificationItems, in the form DirContext.modifyAttributes also uses.
     */
    void modifyUnitAttributes(ModificationItem[] mods) throws NamingException;

    /**
     * A lock for the whole unit, whereas IPcdUtils.getLockHandle takes the name of an object.
     */
    ILockHandle getLockHandle() throws NamingException;

    IVersionControlInfo getVersionControlInfo() throws NamingException;

    void checkOutForEdit(Object activity, boolean exclusive) throws NamingException;

    boolean isTransportable() throws NamingException;

    Locale getOriginalLocale() throws NamingException;

    void setOriginalLocale(Locale locale) throws NamingException;

    String getDomain() throws NamingException;

    void setDomain(String domain) throws NamingException;

    String getCollection() throws NamingException;

    void setCollection(String collection) throws NamingException;

    void setDevelopmentComponent(Object activity, String vendor, String name) throws NamingException;
}
