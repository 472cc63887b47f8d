/*
 * Gives subclasses a JNDI directory context with no state of its own, in which each operation
 * except close fails by throwing a new OperationNotSupportedException built by one private helper.
 * The exception message carries the runtime class name, so an operation a subclass leaves alone
 * reports the subclass, not this base. The Name and String overloads never call each other, so a
 * subclass that supports an operation for both kinds of name has to override both forms.
 */
package com.sap.portal.pcm.extension.jndi;

import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * Base class of the provider's contexts: a DirContext that supports no operation.
 * Every method throws OperationNotSupportedException (close does nothing), so a
 * subclass overrides only the operations it supports.
 */
public class EmptyContext implements DirContext {

    /**
     * Returns the exception rather than throwing it, so every method body can be a single throw
     * statement whatever its declared result type. A new instance per call gives each failure its
     * own stack trace, and since getClass() is resolved at run time, a subclass named, say,
     * a.b.Sub yields the message "[a.b.Sub] operation not supported".
     */
    private NamingException unsupported() {
        return new OperationNotSupportedException("[" + getClass().getName() + "] operation not supported");
    }

    /**
     * Neither lookup form delegates to the other, so overriding lookup(String) alone leaves
     * lookup(Name) failing.
     */
    public Object lookup(Name name) throws NamingException { throw unsupported(); }

    public Object lookup(String name) throws NamingException { throw unsupported(); }

    /**
     * Binding, rebinding, unbinding and renaming all fail here, so an inheriting context stays
     * read-only unless it overrides them.
     */
    public void bind(Name name, Object obj) throws NamingException { throw unsupported(); }

    public void bind(String name, Object obj) throws NamingException { throw unsupported(); }

    public void rebind(Name name, Object obj) throws NamingException { throw unsupported(); }

    public void rebind(String name, Object obj) throws NamingException { throw unsupported(); }

    public void unbind(Name name) throws NamingException { throw unsupported(); }

    public void unbind(String name) throws NamingException { throw unsupported(); }

    public void rename(Name oldName, Name newName) throws NamingException { throw unsupported(); }

    public void rename(String oldName, String newName) throws NamingException { throw unsupported(); }

    /**
     * Listing fails instead of returning an empty enumeration, so an inheriting context that does
     * not override it cannot be browsed.
     */
    public NamingEnumeration list(Name name) throws NamingException { throw unsupported(); }

    public NamingEnumeration list(String name) throws NamingException { throw unsupported(); }

    public NamingEnumeration listBindings(Name name) throws NamingException { throw unsupported(); }

    public NamingEnumeration listBindings(String name) throws NamingException { throw unsupported(); }

    public void destroySubcontext(Name name) throws NamingException { throw unsupported(); }

    public void destroySubcontext(String name) throws NamingException { throw unsupported(); }

    public javax.naming.Context createSubcontext(Name name) throws NamingException { throw unsupported(); }

    public javax.naming.Context createSubcontext(String name) throws NamingException { throw unsupported(); }

    public Object lookupLink(Name name) throws NamingException { throw unsupported(); }

    public Object lookupLink(String name) throws NamingException { throw unsupported(); }

    /**
     * Without an override no NameParser is available, so Name arguments for this context must be
     * built by other means.
     */
    public NameParser getNameParser(Name name) throws NamingException { throw unsupported(); }

    public NameParser getNameParser(String name) throws NamingException { throw unsupported(); }

    public Name composeName(Name name, Name prefix) throws NamingException { throw unsupported(); }

    public String composeName(String name, String prefix) throws NamingException { throw unsupported(); }

    /**
     * No environment is kept, so reading or changing it fails rather than yielding an empty table.
     */
    public Object addToEnvironment(String propName, Object propVal) throws NamingException { throw unsupported(); }

    public Object removeFromEnvironment(String propName) throws NamingException { throw unsupported(); }

    public Hashtable getEnvironment() throws NamingException { throw unsupported(); }

    /**
     * The one operation that succeeds: nothing is held, so close is a no-op, and code that closes
     * contexts in finally blocks keeps working with an inheriting context that leaves it alone.
     */
    public void close() throws NamingException {
    }

    public String getNameInNamespace() throws NamingException { throw unsupported(); }

    /**
     * Attribute reads, with or without a list of ids, fail for both name forms.
     */
    public Attributes getAttributes(Name name) throws NamingException { throw unsupported(); }

    public Attributes getAttributes(String name) throws NamingException { throw unsupported(); }

    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException { throw unsupported(); }

    public Attributes getAttributes(String name, String[] attrIds) throws NamingException { throw unsupported(); }

    /**
     * Both the single-operation form and the ModificationItem form of attribute change fail.
     */
    public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException { throw unsupported(); }

    public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException { throw unsupported(); }

    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException { throw unsupported(); }

    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException { throw unsupported(); }

    public void bind(Name name, Object obj, Attributes attrs) throws NamingException { throw unsupported(); }

    public void bind(String name, Object obj, Attributes attrs) throws NamingException { throw unsupported(); }

    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException { throw unsupported(); }

    public void rebind(String name, Object obj, Attributes attrs) throws NamingException { throw unsupported(); }

    /**
     * Creating subcontexts, with or without attributes, fails, as the plain Context forms above
     * do.
     */
    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException { throw unsupported(); }

    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException { throw unsupported(); }

    /**
     * No schema is exposed, so a caller that walks the schema gets the exception from its first
     * call.
     */
    public DirContext getSchema(Name name) throws NamingException { throw unsupported(); }

    public DirContext getSchema(String name) throws NamingException { throw unsupported(); }

    public DirContext getSchemaClassDefinition(Name name) throws NamingException { throw unsupported(); }

    public DirContext getSchemaClassDefinition(String name) throws NamingException { throw unsupported(); }

    /**
     * All eight search overloads fail; a subclass that supports search must override each filter
     * and attribute-match form its callers use, once per name type.
     */
    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException { throw unsupported(); }

    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException { throw unsupported(); }

    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException { throw unsupported(); }

    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException { throw unsupported(); }

    public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException { throw unsupported(); }

    public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException { throw unsupported(); }

    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException { throw unsupported(); }

    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException { throw unsupported(); }
}
