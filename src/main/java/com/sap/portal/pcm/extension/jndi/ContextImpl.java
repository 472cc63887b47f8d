/*
 * Exposes one node of a portal content repository as a JNDI directory context. It wraps a
 * repository object (the target), which is described by an ObjectMetaData from the provider, and
 * it builds child ContextImpl instances on demand. Lookups walk a Name one component at a time,
 * each child recursing on the rest. The last node checks the caller's ACL permissions before
 * returning the provider's requested aspect. Children and attributes are held in two
 * RetrievePolicy caches, except that with provider cacheLevel 3 children are fetched from the
 * target on every call. All operations read a per-thread environment installed by setEnvironment,
 * which supplies the user, the requested aspect and an optional sort control.
 */
package com.sap.portal.pcm.extension.jndi;

import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.portal.pcm.admin.acl.IAcl;
import com.sap.portal.pcm.admin.acl.PermissionsException;
import com.sap.portal.pcm.admin.controls.PCMSortControl;
import com.sap.portal.pcm.admin.controls.PCMSortResponseControl;
import com.sap.portal.pcm.extension.acl.AclHandle;
import com.sap.portal.pcm.extension.admin.AdminBaseImpl;
import com.sap.portal.pcm.extension.jndi.attributes.AttributeImpl;
import com.sap.portal.pcm.extension.jndi.attributes.AttributeMetaData;
import com.sap.portal.pcm.extension.jndi.attributes.AttributesImpl;
import com.sap.portal.pcm.extension.jndi.attributes.IUpdatableAttributeMetaData;
import com.sap.portal.pcm.extension.jndi.log.Logger;
import com.sap.portal.pcm.extension.util.BindingsComparator;
import com.sap.security.api.IPrincipal;
import com.sap.security.api.UMFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * This class represents a context in this provider. It is instantiated via a
 * Context lookup (get from cache or create, depending on the provider cache
 * level). The associated attributes can be changed via modifyAttributes.
 * 
 */
public class ContextImpl extends EmptyContext implements IAdminBase {

    /**
     * Unique ID for which isAllowed grants access without consulting any ACL.
     */
    private static final String USER_SUPERUSER_SAPASTERISK = "USER.SUPERUSER_DATASOURCE.SAPASTERISK";

    /**
     * Environment parameter name for blocking retrieval.
     */
    public static final String BLOCKING_RETRIEVE_PARAM = "com.sap.portal.pcmExtension.blockingRetrieve";

    /**
     * holds environment per thread.
     */
    private static ThreadLocal environment = new ThreadLocal();

    /**
     * Type description of the target, resolved from the provider in the constructor; it yields the
     * atomic name, the attribute metadata, the children and the search results.
     */
    public final ObjectMetaData metaData;

    /**
     * Name of this node inside its parent; null for a context built from an EntryPath, which
     * starts a lookup.
     */
    public final String atomicName;

    /**
     * Name of this node in the namespace; it is returned by getNameInNamespace and is the parent
     * path of every child built here.
     */
    public final String fullPath;

    public final URLContextFactory provider;

    /**
     * internal administration object that delegates implementation of
     * administration interfaces.
     */
    private final AdminBaseImpl adminBase;

    /**
     * Reference to the object that represent the data repository.
     */
    private Object target;

    /**
     * Child bindings keyed by atomic name; consulted only when provider.cacheLevel is not 3.
     */
    private final ChildrenCache children;

    /**
     * Holds this node's AttributesImpl; getAttributes always reads through it.
     */
    private final AttributesCache attributes;

    /**
     * Set in the constructor and set again by getAclHandle while still null; children link their
     * handle to this one as parent.
     */
    private AclHandle aclHandle;

    /**
     * Installs the environment seen by every ContextImpl on the calling thread; it must be called
     * on that thread before addToEnvironment or removeFromEnvironment, and without it
     * getEnvironment returns null.
     */
    public static void setEnvironment(Hashtable env) {
        environment.set(env);
    }

    private static Hashtable getThreadEnvironment() {
        return (Hashtable) environment.get();
    }

    /**
     * Builds a top-level context whose path is the provider scheme, a colon and the entry path,
     * with no atomic name, so fullPath is exactly that string; e.g. scheme 'pcm' and path 'a/b'
     * give 'pcm:a/b'.
     */
    public ContextImpl(URLContextFactory provider, Object target, EntryPath entryPath) throws TargetFailureException {
        this(provider, target, provider.schemeId + ":" + entryPath.pathStr, false);
    }

    /**
     * Builds a child context whose fullPath is the parent path joined with the target's atomic
     * name.
     */
    public ContextImpl(URLContextFactory provider, Object target, String parentPath) throws TargetFailureException {
        this(provider, target, parentPath, true);
    }

    private ContextImpl(URLContextFactory provider, Object target, String parentPath, boolean needsAtomicName)
            throws TargetFailureException {
        // Both provider and target are required; if either is null, IllegalArgumentException is
        // thrown before any field is set.
        if ((provider != null) && (target != null)) {
            // metaData must be resolved first, because the atomic name, and with it fullPath,
            // comes from it.
            metaData = provider.getObjectType(target);
            if (metaData == null) {
                throw new IllegalArgumentException("Object type '" + target.getClass() + "' not defined for provider"
                        + provider.getClass());
            }
            this.provider = provider;
            this.target = target;
            atomicName = (needsAtomicName) ? metaData.getAtomicName(target) : null;
            fullPath = (atomicName == null) ? parentPath : PcmNameParser.concat(parentPath, atomicName);

            // The ACL handle is obtained through adminBase, so adminBase must exist before that
            // step.
            adminBase = new AdminBaseImpl(this);

            children = new ChildrenCache(this);
            attributes = new AttributesCache(this);

            aclHandle = (AclHandle) adminBase
                    .getImplementation("com.sap.portal.pcm.admin.IAclHandler");

        } else {

            throw new IllegalArgumentException(new StringBuilder().append("[").append(getClass().getName()).append("] ").append(
                    " Cannot create constructor for ContextImpl object. Target - '").append(target).append("' Provider - '")
                    .append(provider).append("'").append(" Parent Path - '").append(parentPath).append("'").toString());
        }
    }

    public Object getTarget() {
        return target;
    }

    public Object getImplementation(String name) {
        return adminBase.getImplementation(name);
    }

    public String getObjectType() {
        return adminBase.getObjectType();
    }

    /**
     * Counts the entries the children cache currently holds; a TargetFailureException from the
     * cache is rethrown as InvalidCacheException.
     */
    public int getNumberOfChildren() throws NamingException {
        try {
            return (children != null) ? ((Map) children.getCachedData()).size() : 0;
        } catch (TargetFailureException e) {
            throw new InvalidCacheException(e);
        }
    }

    /**
     * name MUST BE MADE OF elements split into single elements
     */
    public Object lookup(Name name) throws NamingException {

        try {

            ContextImpl child = null;

            // An empty name means this node itself is being looked up: only here is the caller's
            // permission checked. The provider then maps this context to the aspect named in the
            // environment, or receives a null aspect when the environment names none.
            if (name.isEmpty()) {

                Hashtable env = getEnvironment();

                IPrincipal user = getUser(env);

                try {
                    // A denial and an ACL failure both end as NoPermissionException; in the second
                    // case the PermissionsException is kept as the root cause.
                    if (!isAllowed(user)) {

                        if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.ERROR)) {
                            Logger.getLogger().trace(Logger.PcmExtensionTraceLevel.ERROR, "ContextImpl",
                                    "IAclManager.isAllowed failed for user - " + user.getDisplayName() + " objectId - "
                                            + fullPath);
                        }

                        throw new NoPermissionException("IAclManager.isAllowed failed for user - "
                                + user.getDisplayName() + " objectId - " + fullPath);

                    }
                } catch (PermissionsException e) {
                    if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.ERROR)) {
                        Logger.getLogger().traceThrowableT(
                                Logger.PcmExtensionTraceLevel.ERROR,
                                "ContextImpl",
                                e,
                                "IAclManager.isAllowed failed for user - " + user.getDisplayName()
                                        + " objectId - " + fullPath);
                    }

                    NoPermissionException e1 = new NoPermissionException("IAclManager.isAllowed failed for user - " + user.getDisplayName() + " objectId - " + fullPath);
                    e1.setRootCause(e);
                    throw e1;
                }

                String aspect = null;
                if (env != null) {
                    aspect = (String) env.get("com.sap.portal.jndi.requested_aspect");
                }

                return provider.getRequestedAspect(this, aspect);
            }

            // With caching, the binding for the first name component comes from the children
            // cache, and a missing cache or binding gives NameNotFoundException. With cacheLevel
            // 3, the child is fetched from the target and wrapped in a fresh ContextImpl each
            // time.
            if (provider.cacheLevel != 3) {

                Map cache = (Map) children.getChildData(getEnvironment(), provider, name.get(0));

                if (null == cache) {
                    throw new NameNotFoundException("Lookup failed for " + fullPath);
                }

                Binding binding = (Binding) cache.get(name.get(0));

                if (null == binding) {
                    throw new NameNotFoundException("Lookup failed for " + fullPath);
                }

                child = (ContextImpl) binding.getObject();
            } else {
                Object target = children.doRetrieve(getEnvironment(), name.get(0));
                child = new ContextImpl(provider, target, fullPath);
            }

            // for ACL check. Set parent ACL Handle
            child.getAclHandle().setParentAclHandle(getAclHandle());
            // The child's ACL handle is linked to this one before recursing, so that its
            // permission check can fall back on the parent. For example, 'a/b' goes to child 'a'
            // with 'b', then to child 'b' with an empty name, which performs the permission check.
            return child.lookup(name.getSuffix(1));
            
        } catch (TargetFailureException e) {
            throw new InvalidCacheException(e);
        }
    }

    /**
     * Takes the principal from the environment's SECURITY_PRINCIPAL entry, falling back to the
     * authenticator's logged-in user when the environment is null or lacks that entry.
     */
    private IPrincipal getUser(Hashtable env) {
        IPrincipal user = null;

        if (env != null) {
            user = (IPrincipal) env.get(Context.SECURITY_PRINCIPAL);
        }
        if (user == null) {
            user = UMFactory.getAuthenticator().getLoggedInUser();
        }
        return user;
    }

    public Object lookup(String name) throws NamingException {
        return lookup(getNameParser(name).parse(name));
    }

    /**
     * Checks whether the user may access this node: the super user always may,
     * other users need the owner, admin_read or admin_read_write permission.
     */
    public boolean isAllowed(IPrincipal user) throws PermissionsException {

        // A null unique ID skips this shortcut and goes on to the permission checks.
        if (user.getUniqueID() != null && user.getUniqueID().equals(USER_SUPERUSER_SAPASTERISK)) {
            return true;
        }

        // Any one of the three permissions is enough; the checks stop at the first one that
        // passes.
        if (!hasPermission("owner", user)
                && !hasPermission("admin_read", user)
                && !hasPermission("admin_read_write", user)) {
            return false;
        }
        return true;
    }

    /**
     * Checks the given permission against the ACL of this node, falling back
     * to the root node ACL.
     */
    public boolean hasPermission(String permissionId, IPrincipal user) throws PermissionsException {
        try {

            // The handle may give no ACL for the check; the provider's root node ACL is used then.
            IAcl acl = getAclHandle().getAclForPermissionCheck();

            // check for root node
            if (acl == null) {
                acl = provider.getAclForRootNode();
            }
            return acl.isAllowed(user, permissionId);
        } catch (NamingException e) {
            // Naming failures while fetching an ACL are rethrown wrapped in PermissionsException,
            // which isAllowed passes on.
            throw new PermissionsException(e);
        }
    }

    private String getParentObjectId(String objectId) {
        int index = objectId.lastIndexOf("/");
        if (index > 0) {
            return objectId.substring(0, index);
        }
        return null;
    }

    /**
     * Every name, whatever its value, is parsed by the provider's single parser.
     */
    public NameParser getNameParser(Name name) throws NamingException {
        return provider.parser;
    }

    public NameParser getNameParser(String name) throws NamingException {
        return provider.parser;
    }

    /**
     * An empty name returns this node's children as bindings, the same enumeration listBindings
     * returns; otherwise the named descendant is looked up, with its permission check, and lists
     * its own children.
     */
    public NamingEnumeration list(Name name) throws NamingException {
        if (name.isEmpty()) {
            return retrieveChildrenEnumeration();
        } else {
            return ((Context) lookup(name)).list("");
        }
    }

    public NamingEnumeration list(String name) throws NamingException {
        return list(getNameParser(name).parse(name));
    }

    public NamingEnumeration listBindings(Name name) throws NamingException {
        if (name.isEmpty()) {
            return retrieveChildrenEnumeration();
        } else {
            return ((Context) lookup(name)).listBindings("");
        }
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        return listBindings(getNameParser(name).parse(name));
    }

    public String getNameInNamespace() throws NamingException {
        return fullPath;
    }

    /**
     * A non-empty name delegates to the looked-up descendant.
     */
    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
        if (!name.isEmpty()) {
            return ((DirContext) lookup(name)).getAttributes("", attrIds);
        }

        /* only retrieve own attributes */
        Attributes originalAttributes;
        try {
            originalAttributes = (Attributes) attributes.getData(getEnvironment(), provider);
        } catch (TargetFailureException e) {
            throw new InvalidCacheException(e);
        }
        // The cached Attributes are cloned so that the filtering below does not remove entries
        // from the cache.
        Attributes res = (Attributes) originalAttributes.clone();

        /* filter with specified attribute identifiers */

        if (null == attrIds) {
            return res;
        }

        // Starts from every attribute id the metadata declares and takes out the requested ids,
        // leaving those to drop. For example, declared title, owner and size with attrIds [title]
        // removes owner and size from the copy. Requested ids unknown to the metadata are ignored,
        // and an empty array removes every declared attribute.
        Set idsToRemove = new HashSet();

        for (int i = 0; i < metaData.attributesMetaData.length; i++) {
            idsToRemove.add(metaData.attributesMetaData[i].id);
        }

        /* keep only specified attributes */
        idsToRemove.removeAll(Arrays.asList(attrIds));

        /* and remove them from the Attributes object */
        Iterator iter = idsToRemove.iterator();
        while (iter.hasNext()) {
            String id = (String) iter.next();
            res.remove(id);
        }

        return res;
    }

    public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
        return getAttributes(getNameParser(name).parse(name), attrIds);
    }

    public Attributes getAttributes(Name name) throws NamingException {
        return getAttributes(name, null);
    }

    public Attributes getAttributes(String name) throws NamingException {
        return getAttributes(getNameParser(name).parse(name));
    }

    /**
     * Pages over the children: from is the start position and numberOfElements the count, both
     * applied by PagingInfo to the child map in its iteration order, which is retrieval order, or
     * sorted order when a sort control is set.
     */
    public NamingEnumeration getChildren(int from, int numberOfElements) throws NamingException {
        try {
            Map nameToBinding = null;
            PagingInfo pagingInfo = null;
            // With cacheLevel 3, the children are retrieved and wrapped anew on every call with no
            // old cache, so no earlier context is reused.
            if (provider.cacheLevel != 3) {
                nameToBinding = (Map) children.getData(getEnvironment(), provider);
            } else {
                Object[] children = (Object[]) this.children.doRetrieve(getEnvironment());
                nameToBinding = this.children.createNewCache(children, null);
            }
            pagingInfo = new PagingInfo(nameToBinding, from, numberOfElements);

            return pagingInfo.getNamingEnumeration();
        } catch (TargetFailureException e) {
            throw new InvalidCacheException(e);
        }
    }

    /**
     * Same retrieval as getChildren, but with one page covering the whole child map.
     */
    private NamingEnumeration retrieveChildrenEnumeration() throws NamingException {
        try {
            Map nameToBinding = null;
            PagingInfo pagingInfo = null;
            if (provider.cacheLevel != 3) {
                nameToBinding = (Map) children.getData(getEnvironment(), provider);

            } else {
                Object[] children = (Object[]) this.children.doRetrieve(getEnvironment());
                nameToBinding = this.children.createNewCache(children, null);
            }
            pagingInfo = new PagingInfo(nameToBinding, 0, nameToBinding.values().size());

            return pagingInfo.getNamingEnumeration();
        } catch (TargetFailureException e) {
            throw new InvalidCacheException(e);
        }
    }

    /**
     * Returns a copy of the thread's environment, so changes to the result do not reach it;
     * returns null when setEnvironment was not called on this thread.
     */
    public Hashtable getEnvironment() throws NamingException {
        Hashtable env = getThreadEnvironment();
        if (env != null) {
            return (Hashtable) env.clone();
        }
        return null;
    }

    /**
     * Writes into the thread's environment itself rather than a copy, so later getEnvironment
     * calls on the same thread see the value; the sort response controls below reach the caller
     * this way.
     */
    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        return getThreadEnvironment().put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        return getThreadEnvironment().remove(propName);
    }

    /**
     * Accepts only REPLACE_ATTRIBUTE on this node itself with an AttributesImpl. Each attribute
     * whose metadata is IUpdatableAttributeMetaData writes its value to the target, and the others
     * are skipped without error.
     */
    public void modifyAttributes(Name name, int mod_op, Attributes attrs) throws NamingException {
        if (!name.isEmpty()) {
            throw new IllegalArgumentException("name must be empty");
        }
        if (mod_op != DirContext.REPLACE_ATTRIBUTE) {
            throw new UnsupportedOperationException("unsupported modification operation: " + mod_op);
        }
        if (!(attrs instanceof AttributesImpl)) {
            throw new IllegalArgumentException("unsupported Attributes impl: " + attrs.getClass().getName());
        }

        /* write back only attributes whose meta data supports updates */
        NamingEnumeration attrEnum = attrs.getAll();
        while (attrEnum.hasMore()) {
            AttributeImpl attr = (AttributeImpl) attrEnum.next();
            AttributeMetaData attrMetaData = attr.metaData;
            if (attrMetaData instanceof IUpdatableAttributeMetaData) {
                Object value = attr.get();
                try {
                    ((IUpdatableAttributeMetaData) attrMetaData).updateAttributeValue(target, value);
                } catch (TargetFailureException e) {
                    throw new InvalidCacheException(e);
                }
            }
        }
    }

    public void modifyAttributes(String name, int mod_op, Attributes attrs) throws NamingException {
        modifyAttributes(getNameParser(name).parse(name), mod_op, attrs);
    }

    /**
     * Resolves the handle lazily when the constructor got null from adminBase.
     */
    public AclHandle getAclHandle() {
        if (aclHandle == null) {
            aclHandle = (AclHandle) adminBase.getImplementation("com.sap.portal.pcm.admin.IAclHandler");
        }
        return aclHandle;
    }

    public NamingEnumeration search(String filterExpr, Object[] filterArgs, SearchControls searchControls)
            throws NamingException {
        Hashtable env = getEnvironment();
        List<Binding> resultList = new ArrayList<Binding>();

        // A null SearchControls and a count limit of 0 both mean no limit.
        long countLim = (searchControls != null) ? searchControls.getCountLimit() : Long.MAX_VALUE;
        // a count limit of 0 means no limit
        countLim = (countLim == 0L) ? Long.MAX_VALUE : countLim;
        if (searchControls != null) {
            searchControls.getReturningObjFlag();
        }

        long numberOfResults = 0L;

        // The metadata returns matching children as paths relative to this node; each one is
        // turned into a Name, looked up from here and wrapped in a SearchResult named by the
        // child's atomic name.
        Collection childrenResults = metaData.search(target, env, filterExpr, filterArgs, searchControls);
        Iterator iter = childrenResults.iterator();
        while (iter.hasNext()) {
            String childPath = (String) iter.next();
            String childFullPath = PcmNameParser.concat(fullPath, childPath);
            Name childPathName = getNameParser(childFullPath).parse(childFullPath);

            /* strip the components of this context's path, keep the relative child path */
            int num = count(childFullPath) - count(childPath);
            for (int i = 0; i < num; i++) {
                childPathName = childPathName.getSuffix(1);
            }

            // The limit is checked before the lookup, and only successful lookups are counted, so
            // failed or null children do not use up the limit.
            if (numberOfResults >= countLim) {
                break;
            }

            try {
                // Each lookup performs the final node's permission check; a denial or any other
                // failure is logged at debug level and that path is skipped.
                Object child = lookup(childPathName);
                if (child == null) {
                    continue;
                }
                String atomicName = ((ContextImpl) child).atomicName;
                numberOfResults++;
                SearchResult searchResult = new SearchResult(atomicName, child, null);
                resultList.add(searchResult);
            } catch (Exception e) {
                // ignore un-recognizable or null objects
                if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG)) {
                    Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.DEBUG, "ContextImpl", e,
                            "ContextImpl().search() failed; Un-recognizable or null objects are ignored. Provider - "
                                    + provider + " name - " + fullPath);
                }
            }
        }

        return new SearchResultNamingEnumeration(resultList);
    }

    /**
     * counts the '/' separators in the given path
     */
    private int count(String k) {
        // For example, 'a/b/c' gives 2, while a path without '/' or null gives 0.
        if (k == null) {
            return 0;
        }
        int index = k.indexOf("/");
        int count = 0;
        while (index != -1) {
            k = k.substring(index + 1);
            count++;
            index = k.indexOf("/");
        }
        return count;
    }

    /**
     * RetrievePolicy for the children of ctx: the retrieved data is the target's child array, and
     * the cache built from it maps atomic names to Bindings of child contexts.
     */
    private static class ChildrenCache extends RetrievePolicy {

        private final ContextImpl ctx;

        public ChildrenCache(final ContextImpl ctx) {
            this.ctx = ctx;
        }

        /**
         * The environment copy is passed to the metadata retrieval calls; a NamingException here
         * is rethrown as IllegalArgumentException, since this method declares no checked
         * exception.
         */
        protected Object getRetrieveParameters() {
            try {
                return ctx.getEnvironment();
            } catch (NamingException e) {
                throw new IllegalArgumentException(e);
            }
        }

        protected Object doRetrieve(final Object parameters) throws TargetFailureException {
            return ctx.metaData.getAllChildren(ctx.target, (Hashtable) parameters);
        }

        /**
         * Fetches a single child by name; lookup uses it when cacheLevel is 3.
         */
        protected Object doRetrieve(final Object parameters, final String name) throws TargetFailureException {
            return ctx.metaData.getChild(ctx.target, (Hashtable) parameters, name);
        }

        /**
         * Creates one child context per retrieved object, in array order, with its ACL handle
         * linked to that of ctx. Children the user may not access, or whose creation or permission
         * check throws, are left out. When two children share an atomic name, the later binding
         * replaces the earlier one and keeps the earlier position.
         */
        protected Map<String, Binding> createNewCache(final Object retrievedData, final Object oldCache) throws TargetFailureException {
            final Map<String, Binding> newCache = new LinkedHashMap<String, Binding>();

            final Map cache = (Map) oldCache;

            final Object[] children = (Object[]) retrievedData;

            // The user is read from the same environment copy that the retrieval uses.
            Hashtable env = (Hashtable) this.getRetrieveParameters();
            IPrincipal user = ctx.getUser(env);

            for (int i = 0; i < children.length; i++) {
                ContextImpl child;
                try {
                    child = new ContextImpl(this.ctx.provider, children[i], this.ctx.fullPath);
                    // for ACL check. Set parent ACL Handle
                    child.getAclHandle().setParentAclHandle(ctx.getAclHandle());

                    // skip nodes the user has no permission on
                    if (!child.isAllowed(user)) {
                        continue;
                    }

                } catch (Exception e) {
                    // ignore un-recognizable or null objects
                    if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG)) {
                        Logger.getLogger()
                                .traceThrowableT(
                                        Logger.PcmExtensionTraceLevel.DEBUG,
                                        "ContextImpl",
                                        e,
                                        "ContextImpl() creation failed; Un-recognizable or null objects are ignored. Provider - "
                                                + this.ctx.provider + " name - " + this.ctx.fullPath
                                                + " child index - " + i);
                    }
                    continue;
                }

                final String name = child.atomicName;

                // oldCache is null when there is no earlier cache, and then every child is new.
                Binding binding = (Binding) ((cache == null) ? null : cache.get(name));

                /* reuse the cached context for the same object type */
                if (binding != null) {
                    // An existing context with the same name and equal metadata is kept, with its
                    // target swapped for the fresh one, so references already handed out stay
                    // current and keep their own caches; otherwise the new context takes its
                    // place.
                    ContextImpl cachedChild = (ContextImpl) binding.getObject();
                    if (child.metaData.equals(cachedChild.metaData)) {
                        cachedChild.target = child.target;
                        child = cachedChild;
                    }
                }

                // The binding's class name is the metadata's distinctType.
                newCache.put(name, new Binding(name, child.metaData.distinctType, child));

            }

            // A sort control in the environment reorders the result; without one, or when sorting
            // fails, retrieval order is returned.
            Map<String, Binding> sortedMap = getSortedMap(newCache);

            return (sortedMap != null) ? sortedMap : newCache;
        }

        /**
         * Returns null when no sort control is set or a NamingException occurs. Otherwise it
         * copies the map into a TreeMap ordered by BindingsComparator and posts a SUCCESS response
         * control into the thread environment.
         */
        private Map<String, Binding> getSortedMap(final Map<String, Binding> newCache) {
            PCMSortControl sortControl = null;

            try {
                Hashtable env = ctx.getEnvironment();
                sortControl = (env != null) ? (PCMSortControl) env.get("com.sap.portal.pcm.controls.sort_control") : null;

                if (sortControl == null) {
                    return null;
                }

                try {
                    // A clone of the control, or the control itself when cloning is not supported,
                    // is kept in previousSortControl and given to the comparator.
                    previousSortControl = (PCMSortControl) sortControl.clone();
                } catch (CloneNotSupportedException e) {

                    previousSortControl = sortControl;
                    if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.WARNING)) {
                        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.WARNING, "ContextImpl", e,
                                "Cloneing of PCMSortControl failed.");
                    }
                }

                BindingsComparator bindingsComparator = new BindingsComparator(newCache, previousSortControl, this.ctx);

                Map<String, Binding> sortedMap = new TreeMap<String, Binding>(bindingsComparator);
                sortedMap.putAll(newCache);

                PCMSortResponseControl responseControl = new PCMSortResponseControl(true, PCMSortResponseControl.PCMSortResponseCode.SUCCESS, null);

                // The thread environment is non-null here, since the sort control was read from a
                // copy of it, so addToEnvironment has a map to write into.
                this.ctx.addToEnvironment("com.sap.portal.pcm.controls.sort_response_control", responseControl);
                return sortedMap;

            } catch (NamingException e) {

                // On failure, an INTERNAL_ERROR response control carrying the exception is posted
                // instead, and a failure to post it is only logged.
                PCMSortResponseControl responseControl = new PCMSortResponseControl(true, PCMSortResponseControl.PCMSortResponseCode.INTERNAL_ERROR, e);

                try {
                    this.ctx.addToEnvironment("com.sap.portal.pcm.controls.sort_response_control", responseControl);
                } catch (NamingException e1) {
                    // ignore naming exception.

                    if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.ERROR)) {
                        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.ERROR, "ContextImpl", e1,
                                "Adding response control to environment failed." + e1.getMessage());
                    }

                }
                return null;
            }
        }

        /**
         * Adds or replaces one child binding, creating the map when none exists. Unlike
         * createNewCache, it performs no permission check and no sorting, and a
         * TargetFailureException is logged with the map left without that binding.
         */
        protected Object updateCacheWithSingleChild(Object updatedCache, final Object target, final String name) {

            try {
                if (null == updatedCache) {
                    updatedCache = new LinkedHashMap();
                }
                ContextImpl child = new ContextImpl(ctx.provider, target, ctx.fullPath);
                // for ACL check
                child.getAclHandle().setParentAclHandle(ctx.getAclHandle());
                ((Map) updatedCache).put(name, new Binding(name, child.metaData.distinctType, child));
            } catch (TargetFailureException e) {
                if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.ERROR)) {
                    Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.ERROR, "ContextImpl", e,
                            "updateCacheWithSingleChild failed." + e.getMessage());
                }
            }

            return updatedCache;
        }

    }

    /**
     * RetrievePolicy for this node's attributes: it needs no parameters and always builds a fresh
     * AttributesImpl from metaData and the current target, which replaces the old cache as it is.
     */
    private static class AttributesCache extends RetrievePolicy {

        private final ContextImpl ctx;

        public AttributesCache(final ContextImpl ctx) {
            this.ctx = ctx;
        }

        protected Object getRetrieveParameters() {
            return null;
        }

        protected Object doRetrieve(final Object parameters, final String name) throws TargetFailureException {
            return new AttributesImpl(ctx.metaData, ctx.target);
        }

        protected Object doRetrieve(final Object parameters) throws TargetFailureException {
            return new AttributesImpl(ctx.metaData, ctx.target);
        }

        protected Object createNewCache(final Object retrievedData, final Object oldCache) throws TargetFailureException {
            return retrievedData;
        }

        /**
         * Attributes have no children, so single-child updates leave the cache as it is.
         */
        protected Object updateCacheWithSingleChild(Object updatedCache, final Object target, final String name) {
            return updatedCache;
        }
    }

}
