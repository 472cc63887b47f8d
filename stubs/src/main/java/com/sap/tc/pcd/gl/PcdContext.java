/* Stand-in for the PCD server: the JNDI view (DirContext) of one object of the in-memory portal content directory. */
package com.sap.tc.pcd.gl;

import com.torberel.portal.pcd.gl.IAclHandle;
import com.torberel.portal.pcd.gl.IDlModificationState;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.IUnit;
import com.torberel.portal.pcd.gl.PcdSearchControls;
import com.torberel.portal.pcd.gl.spi.DeltaLinkDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.InvalidNameException;
import javax.naming.LinkRef;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.spi.DirObjectFactory;
import javax.naming.spi.DirStateFactory;
import javax.naming.spi.DirectoryManager;
import javax.naming.spi.ObjectFactory;
import javax.naming.spi.StateFactory;

/**
 * A context of the PCD. Names are relative to this context, a name starting with "pcd:" is read
 * from the root; components are separated by '/'. A looked-up object whose object class has a
 * schema entry naming an object factory is made by that factory (else by the factories of the
 * environment); objects to bind pass the state factories of the schema and the environment. A
 * DeltaLinkDescriptor bound becomes a delta link to its target.
 */
public class PcdContext implements IPcdContext {

    static final String OBJECT_FACTORY = "com.sap.portal.pcd.gl.ObjectFactory";

    static final String STATE_FACTORY = "com.sap.portal.pcd.gl.StateFactory";

    private static final String DL_PREFIX = "com.sap.portal.pcd.gl.xfs.dl.";

    final PcdService m_service;

    final PcdNode m_node;

    final Hashtable m_env;

    PcdContext(PcdService service, PcdNode node, Hashtable env) {
        m_service = service;
        m_node = node;
        m_env = env == null ? new Hashtable() : (Hashtable) env.clone();
    }

    PcdContext view(PcdNode node) {
        return node.m_dlTarget != null ? new PcdDeltaLinkContext(m_service, node, m_env) : new PcdContext(m_service, node, m_env);
    }

    static String str(Name name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.size(); i++) {
            sb.append(i > 0 ? "/" : "").append(name.get(i));
        }
        return sb.toString();
    }

    /** The name in the namespace of a "pcd:" URL or name: without scheme and leading slashes. */
    static String nin(String url) {
        String s = url.startsWith("pcd:") ? url.substring(4) : url;
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        return s;
    }

    PcdNode resolve(String name) throws NamingException {
        PcdNode node = name.startsWith("pcd:") ? m_service.m_root : m_node;
        for (String part : (name.startsWith("pcd:") ? name.substring(4) : name).split("/")) {
            if (part.length() == 0) {
                continue;
            }
            if (node.m_object != null) {
                throw new NotContextException(name);
            }
            node = node.child(part);
            if (node == null) {
                throw new NameNotFoundException(name);
            }
        }
        return node;
    }

    private static String trim(String name) {
        String s = name;
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private PcdNode parentOf(String name) throws NamingException {
        String s = trim(name);
        int i = s.lastIndexOf('/');
        return resolve(i >= 0 ? s.substring(0, i) : s.startsWith("pcd:") ? "pcd:" : "");
    }

    private static String atomic(String name) throws InvalidNameException {
        String s = trim(name);
        String last = s.substring(s.lastIndexOf('/') + 1);
        last = last.startsWith("pcd:") ? last.substring(4) : last;
        if (last.length() == 0) {
            throw new InvalidNameException("Empty name");
        }
        return last;
    }

    private static Object instantiate(String className) throws NamingException {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            return Class.forName(className, true, loader != null ? loader : PcdContext.class.getClassLoader()).newInstance();
        } catch (Exception e) {
            NamingException ne = new NamingException("Cannot create factory " + className);
            ne.setRootCause(e);
            throw ne;
        }
    }

    /** The attributes a node shows: a delta link's are its target's overlaid with its own. */
    PcdAttributes attrs(PcdNode node) {
        PcdAttributes result = new PcdAttributes();
        if (node.m_dlTarget != null) {
            PcdNode target = null;
            try {
                target = resolve("pcd:" + node.m_dlTarget);
                for (Enumeration en = attrs(target).getAll(); en.hasMoreElements();) {
                    result.put((Attribute) en.nextElement());
                }
            } catch (NamingException e) {
                // broken link: only its own attributes
            }
            result.put(DL_PREFIX + "IsDeltalink", Boolean.TRUE);
            result.put(DL_PREFIX + "IsBrokenDeltalink", Boolean.valueOf(target == null));
            result.put(DL_PREFIX + "TargetUrl", "pcd:" + node.m_dlTarget);
            result.put(IPcdAttribute.DL_STATE, Integer.valueOf(node.m_attrs.size() > 0 ? 2 : 1));
        }
        for (Enumeration en = node.m_attrs.getAll(); en.hasMoreElements();) {
            result.put((Attribute) en.nextElement());
        }
        return result;
    }

    /** The object a node stands for, made by the object factories. */
    Object toObject(PcdNode node, String name) throws NamingException {
        if (node.m_object instanceof LinkRef) {
            return new PcdContext(m_service, m_service.m_root, m_env).lookup("pcd:" + nin(((LinkRef) node.m_object).getLinkName()));
        }
        Object obj = node.m_object != null ? node.m_object : view(node);
        PcdAttributes attrs = attrs(node);
        Context parent = node.m_parent == null ? null : view(node.m_parent);
        Name cname = new CompositeName(name);
        try {
            Attribute oc = attrs.get(PcdNode.OBJECT_CLASS);
            if (oc == null) {
                // a context without an object class is a plain one, of the base class of all
                oc = new BasicAttribute(PcdNode.OBJECT_CLASS, "com.sap.portal.pcd.gl.GlContext");
            }
            for (int i = 0; oc != null && node.m_object == null && i < oc.size(); i++) {
                String factory = m_service.schemaValue((String) oc.get(i), OBJECT_FACTORY);
                if (factory != null) {
                    Object f = instantiate(factory);
                    Object result = f instanceof DirObjectFactory
                        ? ((DirObjectFactory) f).getObjectInstance(obj, cname, parent, m_env, attrs)
                        : ((ObjectFactory) f).getObjectInstance(obj, cname, parent, m_env);
                    if (result != null) {
                        return result;
                    }
                }
            }
            return DirectoryManager.getObjectInstance(obj, cname, parent, m_env, attrs);
        } catch (NamingException e) {
            throw e;
        } catch (Exception e) {
            NamingException ne = new NamingException("Cannot create the object of " + name);
            ne.setRootCause(e);
            throw ne;
        }
    }

    public Object lookup(String name) throws NamingException {
        if (m_node.m_parent == null && PcdService.JNDI_NAME.equals(name)) {
            return m_service;
        }
        PcdNode node;
        synchronized (m_service) {
            node = resolve(name);
        }
        return toObject(node, name);
    }

    public Object lookup(Name name) throws NamingException {
        return lookup(str(name));
    }

    public Object lookupLink(String name) throws NamingException {
        PcdNode node;
        synchronized (m_service) {
            node = resolve(name);
        }
        return node.m_object instanceof LinkRef ? node.m_object : toObject(node, name);
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookupLink(str(name));
    }

    public void bind(String name, Object obj, IPcdAttributes attrs, int position) throws NamingException {
        bind(name, obj, attrs, position, false);
    }

    private void bind(String name, Object obj, Attributes attrs, int position, boolean rebind) throws NamingException {
        PcdNode parent;
        synchronized (m_service) {
            parent = parentOf(name);
        }
        if (parent.m_object != null) {
            throw new NotContextException(name);
        }
        String atomic = atomic(name);
        Name cname = new CompositeName(atomic);
        Context parentView = view(parent);
        Object state = obj;
        Attributes stateAttrs = attrs;
        boolean done = false;
        for (String factory : m_service.schemaValues(STATE_FACTORY)) {
            Object f = instantiate(factory);
            if (f instanceof DirStateFactory) {
                DirStateFactory.Result r = ((DirStateFactory) f).getStateToBind(obj, cname, parentView, m_env, attrs);
                if (r != null) {
                    state = r.getObject();
                    stateAttrs = r.getAttributes();
                    done = true;
                    break;
                }
            } else {
                Object r = ((StateFactory) f).getStateToBind(obj, cname, parentView, m_env);
                if (r != null) {
                    state = r;
                    done = true;
                    break;
                }
            }
        }
        if (!done) {
            DirStateFactory.Result r = DirectoryManager.getStateToBind(obj, cname, parentView, m_env, attrs);
            state = r.getObject();
            stateAttrs = r.getAttributes();
        }
        synchronized (m_service) {
            PcdNode old = parent.child(atomic);
            if (old != null && !rebind) {
                throw new NameAlreadyBoundException(name);
            }
            int pos = old != null ? parent.m_children.indexOf(old) : position;
            // Rebinding drops the old entry together with its attributes, so a rebind with null
            // attributes of an object that is not a context leaves only the attributes produced by
            // the state factories. In this stub that is usually none. The
            // javax.naming.directory.DirContext contract for rebind with null attributes keeps the
            // attributes already bound under that name.
            parent.m_children.remove(old);
            PcdNode node = state instanceof PcdContext ? ((PcdContext) state).m_node.copy(atomic, true) : new PcdNode(atomic);
            if (state instanceof DeltaLinkDescriptor) {
                node.m_dlTarget = nin(str(((DeltaLinkDescriptor) state).getTarget()));
            } else if (!(state instanceof PcdContext)) {
                node.m_object = state;
            }
            if (stateAttrs != null) {
                for (Enumeration en = stateAttrs.getAll(); en.hasMoreElements();) {
                    node.m_attrs.put((Attribute) en.nextElement());
                }
            }
            parent.insert(node, pos);
        }
    }

    public void bind(String name, Object obj) throws NamingException {
        bind(name, obj, null, -1, false);
    }

    public void bind(Name name, Object obj) throws NamingException {
        bind(str(name), obj);
    }

    public void bind(String name, Object obj, Attributes attrs) throws NamingException {
        bind(name, obj, attrs, -1, false);
    }

    public void bind(Name name, Object obj, Attributes attrs) throws NamingException {
        bind(str(name), obj, attrs);
    }

    public void rebind(String name, Object obj) throws NamingException {
        bind(name, obj, null, -1, true);
    }

    public void rebind(Name name, Object obj) throws NamingException {
        rebind(str(name), obj);
    }

    public void rebind(String name, Object obj, Attributes attrs) throws NamingException {
        bind(name, obj, attrs, -1, true);
    }

    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException {
        rebind(str(name), obj, attrs);
    }

    public void unbind(String name) throws NamingException {
        synchronized (m_service) {
            PcdNode parent = parentOf(name);
            parent.m_children.remove(parent.child(atomic(name)));
        }
    }

    public void unbind(Name name) throws NamingException {
        unbind(str(name));
    }

    public void rename(String oldName, String newName) throws NamingException {
        synchronized (m_service) {
            PcdNode node = resolve(oldName);
            PcdNode parent = parentOf(newName);
            String atomic = atomic(newName);
            if (parent.child(atomic) != null) {
                throw new NameAlreadyBoundException(newName);
            }
            node.m_parent.m_children.remove(node);
            parent.insert(node.copy(atomic, true), -1);
        }
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        rename(str(oldName), str(newName));
    }

    private List<PcdNode> children(String name, int from, int count) throws NamingException {
        synchronized (m_service) {
            List<PcdNode> all = resolve(name).m_children;
            int start = Math.min(Math.max(from, 0), all.size());
            int end = count < 0 ? all.size() : Math.min(all.size(), start + count);
            return new ArrayList<PcdNode>(all.subList(start, end));
        }
    }

    public NamingEnumeration list(String name, int from, int count) throws NamingException {
        List<NameClassPair> result = new ArrayList<NameClassPair>();
        for (PcdNode child : children(name, from, count)) {
            result.add(new NameClassPair(child.m_name, (child.m_object != null ? child.m_object.getClass() : PcdContext.class).getName()));
        }
        return new Enum(result);
    }

    public NamingEnumeration list(String name) throws NamingException {
        return list(name, 0, -1);
    }

    public NamingEnumeration list(Name name) throws NamingException {
        return list(str(name));
    }

    public NamingEnumeration listBindings(String name, int from, int count) throws NamingException {
        List<Binding> result = new ArrayList<Binding>();
        for (PcdNode child : children(name, from, count)) {
            String childName = trim(name).length() == 0 ? child.m_name : trim(name) + "/" + child.m_name;
            result.add(new Binding(child.m_name, toObject(child, childName)));
        }
        return new Enum(result);
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        return listBindings(name, 0, -1);
    }

    public NamingEnumeration listBindings(Name name) throws NamingException {
        return listBindings(str(name));
    }

    public int listSize(String name) throws NamingException {
        synchronized (m_service) {
            return resolve(name).m_children.size();
        }
    }

    public void destroySubcontext(String name, boolean recursive) throws NamingException {
        synchronized (m_service) {
            PcdNode parent = parentOf(name);
            PcdNode node = parent.child(atomic(name));
            if (node != null && !recursive && !node.m_children.isEmpty()) {
                throw new ContextNotEmptyException(name);
            }
            // The node is removed even when the name is bound to an object rather than a context,
            // unlike the javax.naming.Context contract for destroySubcontext, which throws
            // NotContextException in that case.
            parent.m_children.remove(node);
        }
    }

    public void destroySubcontext(String name) throws NamingException {
        destroySubcontext(name, false);
    }

    public void destroySubcontext(Name name) throws NamingException {
        destroySubcontext(str(name));
    }

    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {
        bind(name, null, attrs, -1, false);
        synchronized (m_service) {
            return view(resolve(name));
        }
    }

    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
        return createSubcontext(str(name), attrs);
    }

    public Context createSubcontext(String name) throws NamingException {
        return createSubcontext(name, (Attributes) null);
    }

    public Context createSubcontext(Name name) throws NamingException {
        return createSubcontext(str(name));
    }

    public Attributes getAttributes(String name) throws NamingException {
        synchronized (m_service) {
            return attrs(resolve(name));
        }
    }

    public Attributes getAttributes(Name name) throws NamingException {
        return getAttributes(str(name));
    }

    public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
        return select(getAttributes(name), attrIds);
    }

    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
        return getAttributes(str(name), attrIds);
    }

    private static Attributes select(Attributes attrs, String[] ids) {
        if (ids == null) {
            return attrs;
        }
        PcdAttributes result = new PcdAttributes();
        for (int i = 0; i < ids.length; i++) {
            if (attrs.get(ids[i]) != null) {
                result.put(attrs.get(ids[i]));
            }
        }
        return result;
    }

    /** Applies modifications to an attribute set. */
    static void apply(PcdAttributes target, ModificationItem[] mods) throws NamingException {
        for (int i = 0; i < mods.length; i++) {
            Attribute attr = mods[i].getAttribute();
            Attribute existing = target.get(attr.getID());
            int op = mods[i].getModificationOp();
            if (op == DirContext.REPLACE_ATTRIBUTE || (op == DirContext.ADD_ATTRIBUTE && existing == null)) {
                if (attr.size() == 0) {
                    target.remove(attr.getID());
                } else {
                    target.put(attr);
                }
            } else if (op == DirContext.ADD_ATTRIBUTE) {
                for (NamingEnumeration en = attr.getAll(); en.hasMore();) {
                    existing.add(en.next());
                }
            } else if (existing != null) {
                for (NamingEnumeration en = attr.getAll(); en.hasMore();) {
                    existing.remove(en.next());
                }
                if (attr.size() == 0 || existing.size() == 0) {
                    target.remove(attr.getID());
                }
            }
        }
    }

    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException {
        synchronized (m_service) {
            apply(resolve(name).m_attrs, mods);
        }
    }

    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException {
        modifyAttributes(str(name), mods);
    }

    public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException {
        List<ModificationItem> mods = new ArrayList<ModificationItem>();
        for (Enumeration en = attrs.getAll(); en.hasMoreElements();) {
            mods.add(new ModificationItem(modOp, (Attribute) en.nextElement()));
        }
        modifyAttributes(name, mods.toArray(new ModificationItem[mods.size()]));
    }

    public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException {
        modifyAttributes(str(name), modOp, attrs);
    }

    /** Matches the attributes of a search candidate. */
    private interface Matcher {
        boolean matches(Attributes attrs) throws NamingException;
    }

    private static Matcher matcher(final Attributes matching) {
        return new Matcher() {
            public boolean matches(Attributes attrs) throws NamingException {
                for (NamingEnumeration en = matching == null ? null : matching.getAll(); en != null && en.hasMore();) {
                    Attribute m = (Attribute) en.next();
                    Attribute a = attrs.get(m.getID());
                    if (a == null) {
                        return false;
                    }
                    for (NamingEnumeration values = m.getAll(); values.hasMore();) {
                        if (!a.contains(values.next())) {
                            return false;
                        }
                    }
                }
                return true;
            }
        };
    }

    private NamingEnumeration search(String name, final Matcher matcher, SearchControls cons) throws NamingException {
        List<SearchResult> result = new ArrayList<SearchResult>();
        List<PcdNode> candidates = new ArrayList<PcdNode>();
        PcdNode base;
        synchronized (m_service) {
            base = resolve(name);
            if (cons.getSearchScope() == SearchControls.OBJECT_SCOPE) {
                candidates.add(base);
            } else if (cons.getSearchScope() == SearchControls.ONELEVEL_SCOPE) {
                candidates.addAll(base.m_children);
            } else {
                collect(base, candidates);
            }
        }
        String baseNin = base.nin();
        for (PcdNode node : candidates) {
            Attributes attrs = attrs(node);
            if (!matcher.matches(attrs)) {
                continue;
            }
            String nin = node.nin();
            String rel = nin.length() == baseNin.length() ? "" : nin.substring(baseNin.length() == 0 ? 0 : baseNin.length() + 1);
            String full = trim(name).length() == 0 ? rel : rel.length() == 0 ? name : trim(name) + "/" + rel;
            result.add(new SearchResult(rel, cons.getReturningObjFlag() ? toObject(node, full) : null,
                select(attrs, cons.getReturningAttributes())));
            if (cons.getCountLimit() > 0 && result.size() >= cons.getCountLimit()) {
                break;
            }
        }
        return new Enum(result);
    }

    private static void collect(PcdNode node, List<PcdNode> into) {
        into.add(node);
        for (PcdNode child : node.m_children) {
            collect(child, into);
        }
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes, PcdSearchControls controls) throws NamingException {
        return search(name, matcher(matchingAttributes), controls);
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
        SearchControls cons = new SearchControls();
        cons.setReturningAttributes(attributesToReturn);
        return search(name, matcher(matchingAttributes), cons);
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
        return search(str(name), matchingAttributes, attributesToReturn);
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException {
        return search(name, matchingAttributes, (String[]) null);
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException {
        return search(str(name), matchingAttributes);
    }

    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
        final SearchControls controls = cons != null ? cons : new SearchControls();
        Locale locale = controls instanceof PcdSearchControls ? ((PcdSearchControls) controls).getLocale() : null;
        final PcdFilter filter = new PcdFilter(filterExpr, filterArgs, locale);
        return search(name, new Matcher() {
            public boolean matches(Attributes attrs) throws NamingException {
                return filter.matches(attrs);
            }
        }, controls);
    }

    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
        return search(str(name), filterExpr, filterArgs, cons);
    }

    public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException {
        return search(name, filter, null, cons);
    }

    public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {
        return search(str(name), filter, cons);
    }

    /** The schema: one context per registered object class, holding the attributes of its schema entry. */
    public DirContext getSchema(String name) throws NamingException {
        return new PcdContext(m_service, m_service.schemaTree(), m_env);
    }

    public DirContext getSchema(Name name) throws NamingException {
        return getSchema(str(name));
    }

    public DirContext getSchemaClassDefinition(String name) throws NamingException {
        throw new OperationNotSupportedException("getSchemaClassDefinition");
    }

    public DirContext getSchemaClassDefinition(Name name) throws NamingException {
        return getSchemaClassDefinition(str(name));
    }

    public NameParser getNameParser(String name) {
        return new NameParser() {
            public Name parse(String n) throws NamingException {
                return new CompositeName(n);
            }
        };
    }

    public NameParser getNameParser(Name name) {
        return getNameParser(str(name));
    }

    public String composeName(String name, String prefix) {
        return prefix.length() == 0 ? name : trim(prefix) + "/" + name;
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        return ((Name) prefix.clone()).addAll(name);
    }

    public Object addToEnvironment(String propName, Object propVal) {
        return m_env.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) {
        return m_env.remove(propName);
    }

    public Hashtable getEnvironment() {
        return (Hashtable) m_env.clone();
    }

    public void close() {
    }

    public String getNameInNamespace() {
        synchronized (m_service) {
            return m_node.nin();
        }
    }

    public IUnit getUnit(String name) throws NamingException {
        synchronized (m_service) {
            PcdNode unit = resolve(name).unit();
            if (unit == null) {
                throw new NamingException("Not part of a unit: " + name);
            }
            return new PcdUnit(this, unit);
        }
    }

    public boolean isPartOfUnit(String name) throws NamingException {
        synchronized (m_service) {
            return resolve(name).unit() != null;
        }
    }

    public boolean isRootOfUnit(String name) throws NamingException {
        synchronized (m_service) {
            return resolve(name).m_unitRoot;
        }
    }

    public String getAccessUrl() {
        return "pcd:" + getNameInNamespace();
    }

    public String getAtomicName() {
        return m_node.m_name;
    }

    public IAclHandle getAclHandle() {
        return new PcdAclHandle(m_service, m_node);
    }

    public int getChildPosition(String name) throws NamingException {
        synchronized (m_service) {
            PcdNode node = resolve(name);
            return node.m_parent == null ? 0 : node.m_parent.m_children.indexOf(node);
        }
    }

    public void setChildPosition(String name, int position) throws NamingException {
        synchronized (m_service) {
            PcdNode node = resolve(name);
            List<PcdNode> siblings = node.m_parent.m_children;
            siblings.remove(node);
            siblings.add(Math.max(0, Math.min(position, siblings.size())), node);
        }
    }

    public void copy(String source, String target, boolean recursive, int position, boolean keepAcl,
        IPcdAttributes attrs) throws NamingException {
        synchronized (m_service) {
            PcdNode node = resolve(source);
            PcdNode parent = parentOf(target);
            String atomic = atomic(target);
            if (parent.child(atomic) != null) {
                throw new NameAlreadyBoundException(target);
            }
            PcdNode copy = node.copy(atomic, recursive);
            for (Enumeration en = attrs == null ? null : attrs.getAll(); en != null && en.hasMoreElements();) {
                copy.m_attrs.put((Attribute) en.nextElement());
            }
            parent.insert(copy, position);
        }
    }

    public void copy(Name source, Name target, boolean recursive) throws NamingException {
        copy(str(source), str(target), recursive, -1, true, null);
    }

    public void createDeltaLink(String name, IPcdAttributes attrs, String target, int position) throws NamingException {
        synchronized (m_service) {
            String targetNin = resolve("pcd:" + nin(target)).nin();
            PcdNode parent = parentOf(name);
            String atomic = atomic(name);
            if (parent.child(atomic) != null) {
                throw new NameAlreadyBoundException(name);
            }
            PcdNode link = new PcdNode(atomic);
            link.m_dlTarget = targetNin;
            for (Enumeration en = attrs == null ? null : attrs.getAll(); en != null && en.hasMoreElements();) {
                link.m_attrs.put((Attribute) en.nextElement());
            }
            parent.insert(link, position);
        }
    }

    /** The links and delta links that point to the named object, named from the root. */
    public NamingEnumeration getWhereUsedList(String name) throws NamingException {
        List<PcdNode> all = new ArrayList<PcdNode>();
        String nin;
        synchronized (m_service) {
            nin = resolve(name).nin();
            collect(m_service.m_root, all);
        }
        List<SearchResult> result = new ArrayList<SearchResult>();
        for (PcdNode node : all) {
            if (nin.equals(node.m_dlTarget)
                || (node.m_object instanceof LinkRef && nin.equals(nin(((LinkRef) node.m_object).getLinkName())))) {
                result.add(new SearchResult(node.nin(), null, attrs(node)));
            }
        }
        return new Enum(result);
    }

    public IDlModificationState getDlModificationState(String name) throws NamingException {
        final PcdNode link;
        synchronized (m_service) {
            link = resolve(name);
        }
        if (link.m_dlTarget == null) {
            throw new NamingException("Not a delta link: " + name);
        }
        return new IDlModificationState() {
            public ModificationItem[] getModifications(String attributeId) {
                Attribute own = link.m_attrs.get(attributeId);
                return own == null ? new ModificationItem[0]
                    : new ModificationItem[] {new ModificationItem(DirContext.REPLACE_ATTRIBUTE, own)};
            }

            public boolean sortingIsModified() {
                return false;
            }

            public Iterator getModifiedAttributeIds() {
                return Collections.list(link.m_attrs.getIDs()).iterator();
            }

            public boolean attributeIsInheritedAsFinal(String attributeId) {
                try {
                    Attribute inherited = attrs(resolve("pcd:" + link.m_dlTarget)).get(attributeId);
                    return inherited != null && "FINAL".equals(((IPcdAttribute) inherited).getInheritance());
                } catch (NamingException e) {
                    return false;
                }
            }

            public Iterator getDeletedEntries() {
                return Collections.emptyList().iterator();
            }
        };
    }

    public void removeAttributeModifications(String name, String[] attributeIds) throws NamingException {
        synchronized (m_service) {
            PcdNode node = resolve(name);
            for (int i = 0; i < attributeIds.length; i++) {
                node.m_attrs.remove(attributeIds[i]);
            }
        }
    }

    /** A naming enumeration over a list. */
    static final class Enum implements NamingEnumeration {

        private final Iterator m_it;

        Enum(List list) {
            m_it = list.iterator();
        }

        public boolean hasMore() {
            return m_it.hasNext();
        }

        public Object next() {
            return m_it.next();
        }

        public boolean hasMoreElements() {
            return m_it.hasNext();
        }

        public Object nextElement() {
            return m_it.next();
        }

        public void close() {
        }
    }
}
