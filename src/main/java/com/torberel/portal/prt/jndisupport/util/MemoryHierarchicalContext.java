/*
 * Keeps a naming context's bindings in an insertion-ordered map and carries out the single-name
 * operations on it: look up, bind, rebind, remove, rename and create a nested memory context.
 * Every access to the map synchronizes on the map itself, so each operation is atomic against the
 * others on the same context. Listing copies the entries under that lock into a list of name/class
 * pairs or bindings. The returned enumeration walks that copy, so later changes to the context do
 * not show in it.
 */
package com.torberel.portal.prt.jndisupport.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Hierarchical naming context that keeps its bindings in memory. Subcontexts it creates are
 * memory contexts as well.
 */
public class MemoryHierarchicalContext extends AbstractHierarchicalContext {

    /** The bindings of this context, in the order they were made. */
    private final Map m_children = new LinkedHashMap();

    public MemoryHierarchicalContext(Hashtable inEnv) {
        super(inEnv);
    }

    public MemoryHierarchicalContext(Hashtable inEnv, boolean rootContext) {
        super(inEnv, rootContext);
    }

    public MemoryHierarchicalContext(AbstractHierarchicalContext parent, String name, Hashtable inEnv, boolean rootContext) {
        super(parent, name, inEnv, rootContext);
    }

    protected Object lookupChild(String childName) throws NamingException {
        synchronized (m_children) {
            // The test is containsKey rather than a null result from get, so a name bound to null
            // is found and returns null instead of throwing.
            if (!m_children.containsKey(childName)) {
                throw new NameNotFoundException("Name not found: " + childName);
            }
            return m_children.get(childName);
        }
    }

    protected void bindChild(String childName, Object obj) throws NamingException {
        synchronized (m_children) {
            // Bind refuses any existing name, even one bound to null, while rebind below
            // overwrites without checking.
            if (m_children.containsKey(childName)) {
                throw new NameAlreadyBoundException("Name already bound: " + childName);
            }
            m_children.put(childName, obj);
        }
    }

    protected void rebindChild(String childName, Object obj) throws NamingException {
        synchronized (m_children) {
            m_children.put(childName, obj);
        }
    }

    protected void removeChild(String childName) throws NamingException {
        synchronized (m_children) {
            // Removing a name that is not bound does nothing and throws nothing.
            m_children.remove(childName);
        }
    }

    protected void renameChild(String oldName, String newName) throws NamingException {
        synchronized (m_children) {
            if (!m_children.containsKey(oldName)) {
                throw new NameNotFoundException("Name not found: " + oldName);
            }
            // Both checks and the move run under one lock, so no other thread can bind the new
            // name in between.
            if (m_children.containsKey(newName)) {
                throw new NameAlreadyBoundException("Name already bound: " + newName);
            }
            // The value moves to the end of the binding order: with bindings a, b, c, renaming a
            // to d lists b, c, d.
            m_children.put(newName, m_children.remove(oldName));
        }
    }

    protected AbstractHierarchicalContext createChildContext(String name) throws NamingException {
        synchronized (m_children) {
            if (m_children.containsKey(name)) {
                throw new NameAlreadyBoundException("Name already bound: " + name);
            }
            // The child shares this context's environment, takes this context as parent and is
            // never a root context.
            MemoryHierarchicalContext child = new MemoryHierarchicalContext(this, name, getEnvironment(), false);
            m_children.put(name, child);
            return child;
        }
    }

    protected NamingEnumeration listNamingChildren() throws NamingException {
        return new ListEnumeration(snapshot(false));
    }

    protected NamingEnumeration listBindingsChildren() throws NamingException {
        return new ListEnumeration(snapshot(true));
    }

    private List snapshot(boolean bindings) {
        List result = new ArrayList();
        synchronized (m_children) {
            for (Iterator it = m_children.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                String name = (String) entry.getKey();
                Object value = entry.getValue();
                // A value bound to null gets a null class name instead of causing a failure.
                String className = value == null ? null : value.getClass().getName();
                result.add(bindings ? new Binding(name, className, value) : new NameClassPair(name, className));
            }
        }
        return result;
    }

    /**
     * Removes every binding of this context and, first, of every memory context below it.
     */
    public void cleanHierarchy() {
        synchronized (m_children) {
            // Children are cleaned while this map's lock is held, so each child's lock is taken
            // inside its parent's.
            for (Iterator it = m_children.values().iterator(); it.hasNext();) {
                Object child = it.next();
                // Skipping the context itself keeps a context bound under its own name from
                // recursing without end.
                if (child instanceof MemoryHierarchicalContext && child != this) {
                    ((MemoryHierarchicalContext) child).cleanHierarchy();
                }
            }
            // Clearing only after the loop keeps the map unchanged while its iterator is in use.
            m_children.clear();
        }
    }

    /**
     * @return the object bound to the name in the given context, or <code>null</code> if there is
     *  none.
     */
    protected Object getChildObject(MemoryHierarchicalContext context, String name) {
        try {
            // Any NamingException gives null, so a missing name and a name bound to null look the
            // same to callers.
            return context.lookup(name);
        } catch (NamingException e) {
            return null;
        }
    }

    /**
     * @return the names bound directly in the given context.
     */
    protected String[] getChildNames(MemoryHierarchicalContext context) {
        synchronized (context.m_children) {
            // The names are copied under the lock in binding order; an empty context gives a
            // zero-length array.
            return (String[]) context.m_children.keySet().toArray(new String[context.m_children.size()]);
        }
    }

    /** Enumeration over a fixed list. */
    private static class ListEnumeration implements NamingEnumeration {
        private final Iterator m_items;

        ListEnumeration(List items) {
            m_items = items.iterator();
        }

        public boolean hasMore() {
            return m_items.hasNext();
        }

        public Object next() throws NamingException {
            return nextElement();
        }

        public boolean hasMoreElements() {
            return m_items.hasNext();
        }

        /**
         * Both next and nextElement end here, so reading past the end throws
         * NoSuchElementException. Close has nothing to release.
         */
        public Object nextElement() {
            if (!m_items.hasNext()) {
                throw new NoSuchElementException();
            }
            return m_items.next();
        }

        public void close() {
        }
    }
}
