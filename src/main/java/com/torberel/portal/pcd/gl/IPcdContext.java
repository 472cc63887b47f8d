package com.torberel.portal.pcd.gl;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * A node of the portal content directory (PCD). Besides the plain directory operations it knows
 * the unit it belongs to, the position of its children, delta links and the objects that use it.
 * Names are relative to this node; the empty name means the node itself.
 */
public interface IPcdContext extends DirContext {

    /** The unit (transport root) that holds the named object. */
    IUnit getUnit(String name) throws NamingException;

    /** Whether the named object lies inside a unit. */
    boolean isPartOfUnit(String name) throws NamingException;

    /** Whether the named object is the root of its unit. */
    boolean isRootOfUnit(String name) throws NamingException;

    /** The URL ("pcd:" plus the name in the namespace) by which this node is reached. */
    String getAccessUrl() throws NamingException;

    /** The last component of this node's name. */
    String getAtomicName() throws NamingException;

    /** The ACL handle of this node. */
    IAclHandle getAclHandle() throws NamingException;

    /** The position of the named child among its siblings, starting at 0. */
    int getChildPosition(String name) throws NamingException;

    /** Moves the named child to the given position among its siblings. */
    void setChildPosition(String name, int position) throws NamingException;

    /** Binds an object with attributes at the given child position (-1: at the end). */
    void bind(String name, Object obj, IPcdAttributes attrs, int position) throws NamingException;

    /** Copies the object source to target at the given position, overwriting the given attributes. */
    void copy(String source, String target, boolean recursive, int position, boolean keepAcl,
        IPcdAttributes attrs) throws NamingException;

    /** Copies the object source to target. */
    void copy(Name source, Name target, boolean recursive) throws NamingException;

    /** Creates a delta link to target: an object that inherits target's attributes and children. */
    void createDeltaLink(String name, IPcdAttributes attrs, String target, int position)
        throws NamingException;

    /** Destroys the named context, with its children if recursive is set. */
    void destroySubcontext(String name, boolean recursive) throws NamingException;

    /** Lists count children of the named context from index from. */
    NamingEnumeration list(String name, int from, int count) throws NamingException;

    /** Lists count bindings of the named context from index from. */
    NamingEnumeration listBindings(String name, int from, int count) throws NamingException;

    /** The number of children of the named context. */
    int listSize(String name) throws NamingException;

    /** Searches with PCD search controls (which carry a locale). */
    NamingEnumeration search(String name, Attributes matchingAttributes, PcdSearchControls controls)
        throws NamingException;

    /** The objects (SearchResults) that refer to the named object by link or delta link. */
    NamingEnumeration getWhereUsedList(String name) throws NamingException;

    /** The modifications a delta link made against its target. */
    IDlModificationState getDlModificationState(String name) throws NamingException;

    /** Drops the delta link's own values of the given attributes, so they are inherited again. */
    void removeAttributeModifications(String name, String[] attributeIds) throws NamingException;
}
