package com.torberel.portal.prt.jndisupport.util;

import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;

/**
 * Base of a hierarchical naming context whose names are separated by "/". Empty name components
 * (a leading "/", "//") are ignored. A name of one component is handled by the subclass through
 * the <code>*Child</code> methods; a longer name is passed on to the context bound under its
 * first component.
 */
public abstract class AbstractHierarchicalContext implements Context {

    private static final NameParser mm_parser = new NameParser() {
        public Name parse(String name) throws NamingException {
            return toName(name);
        }
    };

    private final AbstractHierarchicalContext m_parent;
    private final String m_name;
    private final boolean m_rootContext;
    private final Hashtable m_environment;

    /**
     * Creates a root context.
     * @param inEnv the environment, copied.
     */
    public AbstractHierarchicalContext(Hashtable inEnv) {
        this(null, "", inEnv, true);
    }

    /**
     * @param inEnv the environment, copied.
     * @param rootContext true if this context is the root of its hierarchy.
     */
    public AbstractHierarchicalContext(Hashtable inEnv, boolean rootContext) {
        this(null, "", inEnv, rootContext);
    }

    /**
     * @param parent the context this one is a child of.
     * @param name the name of this context in its parent.
     * @param inEnv the environment, copied.
     * @param rootContext true if this context is the root of its hierarchy.
     */
    public AbstractHierarchicalContext(AbstractHierarchicalContext parent, String name, Hashtable inEnv, boolean rootContext) {
        m_parent = parent;
        m_name = name;
        m_rootContext = rootContext;
        m_environment = inEnv == null ? new Hashtable() : (Hashtable) inEnv.clone();
    }

    /**
     * @return the object bound to the child name; a missing name throws
     *  {@link javax.naming.NameNotFoundException}.
     */
    protected abstract Object lookupChild(String childName) throws NamingException;

    /** @return the children as {@link javax.naming.NameClassPair}s. */
    protected abstract NamingEnumeration listNamingChildren() throws NamingException;

    /** @return the children as {@link javax.naming.Binding}s. */
    protected abstract NamingEnumeration listBindingsChildren() throws NamingException;

    protected abstract void renameChild(String oldName, String newName) throws NamingException;

    protected abstract void rebindChild(String childName, Object obj) throws NamingException;

    protected abstract void removeChild(String childName) throws NamingException;

    /** Binds a child; a name already bound throws {@link javax.naming.NameAlreadyBoundException}. */
    protected abstract void bindChild(String childName, Object obj) throws NamingException;

    /** Creates a child context, binds it under the name and returns it. */
    protected abstract AbstractHierarchicalContext createChildContext(String name) throws NamingException;

    /**
     * Splits a name at "/", leaving out empty components.
     */
    static Name toName(String name) throws InvalidNameException {
        CompositeName result = new CompositeName();
        StringTokenizer st = new StringTokenizer(name, "/");
        while (st.hasMoreTokens()) {
            result.add(st.nextToken());
        }
        return result;
    }

    private static Name normalize(Name name) throws InvalidNameException {
        CompositeName result = new CompositeName();
        for (int i = 0; i < name.size(); i++) {
            if (name.get(i).length() > 0) {
                result.add(name.get(i));
            }
        }
        return result;
    }

    /**
     * @return the context bound under the first component of the name.
     */
    private Context subContext(Name name) throws NamingException {
        Object child = lookupChild(name.get(0));
        if (!(child instanceof Context)) {
            throw new NotContextException(name.get(0) + " is not a context");
        }
        return (Context) child;
    }

    public Object lookup(Name name) throws NamingException {
        name = normalize(name);
        if (name.isEmpty()) {
            return this;
        }
        if (name.size() == 1) {
            return lookupChild(name.get(0));
        }
        return subContext(name).lookup(name.getSuffix(1));
    }

    public Object lookup(String name) throws NamingException {
        return lookup(toName(name));
    }

    public void bind(Name name, Object obj) throws NamingException {
        name = normalize(name);
        if (name.isEmpty()) {
            throw new InvalidNameException("cannot bind an empty name");
        }
        if (name.size() == 1) {
            bindChild(name.get(0), obj);
        } else {
            subContext(name).bind(name.getSuffix(1), obj);
        }
    }

    public void bind(String name, Object obj) throws NamingException {
        bind(toName(name), obj);
    }

    public void rebind(Name name, Object obj) throws NamingException {
        name = normalize(name);
        if (name.isEmpty()) {
            throw new InvalidNameException("cannot rebind an empty name");
        }
        if (name.size() == 1) {
            rebindChild(name.get(0), obj);
        } else {
            subContext(name).rebind(name.getSuffix(1), obj);
        }
    }

    public void rebind(String name, Object obj) throws NamingException {
        rebind(toName(name), obj);
    }

    public void unbind(Name name) throws NamingException {
        name = normalize(name);
        if (name.isEmpty()) {
            throw new InvalidNameException("cannot unbind an empty name");
        }
        if (name.size() == 1) {
            removeChild(name.get(0));
        } else {
            subContext(name).unbind(name.getSuffix(1));
        }
    }

    public void unbind(String name) throws NamingException {
        unbind(toName(name));
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        oldName = normalize(oldName);
        newName = normalize(newName);
        if (oldName.size() == 1 && newName.size() == 1) {
            renameChild(oldName.get(0), newName.get(0));
        } else if (oldName.size() > 1 && newName.size() > 1 && oldName.get(0).equals(newName.get(0))) {
            subContext(oldName).rename(oldName.getSuffix(1), newName.getSuffix(1));
        } else {
            throw new OperationNotSupportedException("rename across contexts: " + oldName + " -> " + newName);
        }
    }

    public void rename(String oldName, String newName) throws NamingException {
        rename(toName(oldName), toName(newName));
    }

    public NamingEnumeration list(Name name) throws NamingException {
        name = normalize(name);
        if (name.isEmpty()) {
            return listNamingChildren();
        }
        Object target = lookup(name);
        if (!(target instanceof Context)) {
            throw new NotContextException(name + " is not a context");
        }
        return ((Context) target).list("");
    }

    public NamingEnumeration list(String name) throws NamingException {
        return list(toName(name));
    }

    public NamingEnumeration listBindings(Name name) throws NamingException {
        name = normalize(name);
        if (name.isEmpty()) {
            return listBindingsChildren();
        }
        Object target = lookup(name);
        if (!(target instanceof Context)) {
            throw new NotContextException(name + " is not a context");
        }
        return ((Context) target).listBindings("");
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        return listBindings(toName(name));
    }

    /**
     * Removes the subcontext bound to the name; a name bound to nothing is ignored.
     */
    public void destroySubcontext(Name name) throws NamingException {
        name = normalize(name);
        if (name.size() > 1) {
            subContext(name).destroySubcontext(name.getSuffix(1));
            return;
        }
        Object child;
        try {
            child = lookupChild(name.get(0));
        } catch (NameNotFoundException e) {
            return;
        }
        if (!(child instanceof Context)) {
            throw new NotContextException(name + " is not a context");
        }
        removeChild(name.get(0));
    }

    public void destroySubcontext(String name) throws NamingException {
        destroySubcontext(toName(name));
    }

    public Context createSubcontext(Name name) throws NamingException {
        name = normalize(name);
        if (name.isEmpty()) {
            throw new InvalidNameException("cannot create a context with an empty name");
        }
        if (name.size() > 1) {
            return subContext(name).createSubcontext(name.getSuffix(1));
        }
        return createChildContext(name.get(0));
    }

    public Context createSubcontext(String name) throws NamingException {
        return createSubcontext(toName(name));
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookup(name);
    }

    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    public NameParser getNameParser(Name name) throws NamingException {
        return mm_parser;
    }

    public NameParser getNameParser(String name) throws NamingException {
        return mm_parser;
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        return ((Name) prefix.clone()).addAll(name);
    }

    public String composeName(String name, String prefix) throws NamingException {
        return prefix.length() == 0 ? name : prefix + "/" + name;
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        return m_environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        return m_environment.remove(propName);
    }

    public Hashtable getEnvironment() throws NamingException {
        return m_environment;
    }

    public void close() throws NamingException {
    }

    /**
     * @return the names from the root of the hierarchy down to this context, joined by "/"; the
     *  empty string for a root context.
     */
    public String getNameInNamespace() throws NamingException {
        if (m_rootContext || m_parent == null) {
            return "";
        }
        String parentName = m_parent.getNameInNamespace();
        return parentName.length() == 0 ? m_name : parentName + "/" + m_name;
    }
}
