/* Stand-in for the application server's naming service: a flat in-memory namespace shared by the whole process. A name
   such as "jmsqueues/default/SMARTQueue" is one key; there are no subcontexts. */
package com.sap.engine.services.jndi;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * The engine's naming context: objects bound under plain names.
 */
public class EngineContext implements Context {

    private static final Map<String, Object> mm_bindings = new ConcurrentHashMap<String, Object>();

    private final Hashtable<Object, Object> m_environment;

    EngineContext(Hashtable<?, ?> environment) {
        m_environment = environment == null ? new Hashtable<Object, Object>() : new Hashtable<Object, Object>(environment);
    }

    public Object lookup(String name) throws NamingException {
        if (name.isEmpty()) {
            return this;
        }
        Object o = mm_bindings.get(name);
        if (o == null) {
            throw new NameNotFoundException(name + " is not bound");
        }
        return o;
    }

    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    public void bind(String name, Object obj) throws NamingException {
        if (mm_bindings.putIfAbsent(name, obj) != null) {
            throw new NameAlreadyBoundException(name + " is already bound");
        }
    }

    public void bind(Name name, Object obj) throws NamingException {
        bind(name.toString(), obj);
    }

    public void rebind(String name, Object obj) {
        mm_bindings.put(name, obj);
    }

    public void rebind(Name name, Object obj) {
        rebind(name.toString(), obj);
    }

    public void unbind(String name) {
        mm_bindings.remove(name);
    }

    public void unbind(Name name) {
        unbind(name.toString());
    }

    public void rename(String oldName, String newName) throws NamingException {
        bind(newName, lookup(oldName));
        unbind(oldName);
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        rename(oldName.toString(), newName.toString());
    }

    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        // Listing always throws in this stub, unlike the javax.naming.Context contract, where list
        // and listBindings enumerate the names bound in the named context.
        throw new OperationNotSupportedException("The engine's naming has no listing");
    }

    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
        return list(name.toString());
    }

    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        throw new OperationNotSupportedException("The engine's naming has no listing");
    }

    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
        return listBindings(name.toString());
    }

    /**
     * Subcontexts can be neither created nor destroyed in this stub, unlike the Context contract,
     * where createSubcontext binds a new context under the given name.
     */
    public void destroySubcontext(String name) throws NamingException {
        throw new OperationNotSupportedException("The engine's naming has no subcontexts");
    }

    public void destroySubcontext(Name name) throws NamingException {
        destroySubcontext(name.toString());
    }

    public Context createSubcontext(String name) throws NamingException {
        throw new OperationNotSupportedException("The engine's naming has no subcontexts");
    }

    public Context createSubcontext(Name name) throws NamingException {
        return createSubcontext(name.toString());
    }

    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookup(name);
    }

    public NameParser getNameParser(String name) {
        return n -> new CompositeName(n);
    }

    public NameParser getNameParser(Name name) {
        return getNameParser(name.toString());
    }

    public String composeName(String name, String prefix) {
        return prefix.isEmpty() ? name : prefix + "/" + name;
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        return ((Name) prefix.clone()).addAll(name);
    }

    public Object addToEnvironment(String propName, Object propVal) {
        return m_environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) {
        return m_environment.remove(propName);
    }

    public Hashtable<?, ?> getEnvironment() {
        return (Hashtable<?, ?>) m_environment.clone();
    }

    public void close() {
    }

    public String getNameInNamespace() {
        return "";
    }
}
