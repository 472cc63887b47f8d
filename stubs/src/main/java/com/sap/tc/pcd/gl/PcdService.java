/* Stand-in for the PCD server: its generic layer service ("com.sap.tc.pcd.gl.srv") over the in-memory directory. */
package com.sap.tc.pcd.gl;

import com.sap.tc.pcd.deployment.TransportProcessor;
import com.torberel.portal.pcd.gl.ILock;
import com.torberel.portal.pcd.gl.ILockHandle;
import com.torberel.portal.pcd.gl.IPcdAdministration;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.IPcdGlService;
import com.torberel.portal.pcd.gl.IPcdObjectFactory;
import com.torberel.portal.pcd.gl.IPcdUtils;
import com.torberel.portal.pcd.gl.LockingException;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;
import com.torberel.portal.pcd.gl.WriteProtectInfo;
import com.torberel.portal.pcd.gl.internal.IAccessToAdminFunctions;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidSearchFilterException;

/**
 * The PCD service: holds the directory tree (one per process), the schema entries that name the
 * object and state factories per object class, and the unit locks. One object serves every
 * interface the callers cast the JNDI entry "com.sap.tc.pcd.gl.srv" to.
 */
public class PcdService implements IPcdService, IPcdGlService, IPcdUtils, IPcdObjectFactory,
    IPcdAdministration, IAccessToAdminFunctions, WriteProtectInfo {

    /** The JNDI name of the service. */
    public static final String JNDI_NAME = "com.sap.tc.pcd.gl.srv";

    /** How long a lock stays protected after it was taken or refreshed (ms). */
    static final long PROTECTION_SPAN = 15 * 60 * 1000L;

    /** How long a lock exists after it was taken or refreshed (ms). */
    static final long LOCK_LIFESPAN = 60 * 60 * 1000L;

    private static final PcdService mm_instance = new PcdService();

    final PcdNode m_root = new PcdNode("");

    /** Object class -> schema attributes. */
    private final Map<String, Attributes> m_schema = new HashMap<String, Attributes>();

    /** Unit name -> lock. */
    private final Map<String, Lock> m_locks = new HashMap<String, Lock>();

    public static PcdService getInstance() {
        return mm_instance;
    }

    /** The root context of the directory, with the given JNDI environment. */
    public IPcdContext getRoot(Hashtable environment) {
        return new PcdContext(this, m_root, environment);
    }

    public IPcdUtils getPcdUtils() {
        return this;
    }

    public IPcdAttributes createPcdAttributes() {
        return new PcdAttributes();
    }

    public IPcdAttribute createPcdAttribute(PcdAttributeValueType type, String id) {
        return new PcdAttribute(type, id);
    }

    public IPcdAttribute createPcdAttribute(PcdAttributeValueType type, String id, boolean multiValued) {
        return new PcdAttribute(type, id);
    }

    public synchronized void recreateSchemaEntry(String objectClass, Attributes attrs, Object principal) {
        m_schema.put(objectClass, (Attributes) attrs.clone());
    }

    /** The class name the schema entry of objectClass gives for the attribute factoryAttr, or null. */
    synchronized String schemaValue(String objectClass, String factoryAttr) throws NamingException {
        Attributes entry = m_schema.get(objectClass);
        Attribute attr = entry == null ? null : entry.get(factoryAttr);
        return attr == null ? null : (String) attr.get();
    }

    /** Every class name given for the attribute factoryAttr in any schema entry. */
    synchronized java.util.Set<String> schemaValues(String factoryAttr) throws NamingException {
        java.util.Set<String> result = new java.util.LinkedHashSet<String>();
        for (Attributes entry : m_schema.values()) {
            Attribute attr = entry.get(factoryAttr);
            if (attr != null) {
                result.add((String) attr.get());
            }
        }
        return result;
    }

    /** A copy of the schema entries as a tree: one node per object class. */
    synchronized PcdNode schemaTree() {
        PcdNode root = new PcdNode("");
        for (Map.Entry<String, Attributes> entry : m_schema.entrySet()) {
            PcdNode node = new PcdNode(entry.getKey());
            for (java.util.Enumeration en = entry.getValue().getAll(); en.hasMoreElements();) {
                node.m_attrs.put((Attribute) en.nextElement());
            }
            root.insert(node, -1);
        }
        return root;
    }

    public ILockHandle getLockHandle(final String name) {
        return new ILockHandle() {
            public ILock create(String userId, String sessionId, String description) throws LockingException {
                synchronized (PcdService.this) {
                    Lock lock = (Lock) get();
                    if (lock != null && lock.getRemainingProtectionSpan() > 0 && !lock.isHeldBy(userId, sessionId)) {
                        throw new LockingException(name + " is locked by " + lock.m_userId);
                    }
                    lock = new Lock(name, userId, sessionId, description);
                    m_locks.put(name, lock);
                    return lock;
                }
            }

            public ILock get() {
                synchronized (PcdService.this) {
                    Lock lock = m_locks.get(name);
                    if (lock != null && lock.getRemainigLifespan() == 0) {
                        m_locks.remove(name);
                        lock = null;
                    }
                    return lock;
                }
            }

            public long getConfiguredProtectionSpan() {
                return PROTECTION_SPAN;
            }

            public long getConfiguredLockLifespan() {
                return LOCK_LIFESPAN;
            }
        };
    }

    public WriteProtectInfo getWriteProtectInfo() {
        return this;
    }

    /** The in-memory directory is never write protected. */
    public boolean isWriteProtected() {
        return false;
    }

    public String getWriteProtectCause() {
        return null;
    }

    /** Every filter this directory can parse is answered by its own search. */
    public boolean isADbSearch(String filter, Object[] filterArgs, Locale locale) throws InvalidSearchFilterException {
        new PcdFilter(filter, filterArgs, locale);
        return true;
    }

    public Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /** The in-memory directory has no search index. */
    public boolean getIndexedSearchActive() {
        return false;
    }

    /** The in-memory directory records no changes. */
    public Object getChangeRecordingProxy() {
        return null;
    }

    /** The processor that imports package archives into the in-memory directory. */
    public Object getTransportProcessor() {
        return new TransportProcessor();
    }

    /** A lock on one unit. */
    private final class Lock implements ILock {

        private final String m_name;

        private String m_userId;

        private String m_sessionId;

        private String m_description;

        private long m_refreshed = System.currentTimeMillis();

        Lock(String name, String userId, String sessionId, String description) {
            m_name = name;
            m_userId = userId;
            m_sessionId = sessionId;
            m_description = description;
        }

        boolean isHeldBy(String userId, String sessionId) {
            return m_userId.equals(userId) && m_sessionId.equals(sessionId);
        }

        private void checkOwner(String userId, String sessionId) throws LockingException {
            if (m_locks.get(m_name) != this) {
                throw new LockingException("The lock on " + m_name + " does not exist any more");
            }
            if (!isHeldBy(userId, sessionId)) {
                throw new LockingException("The lock on " + m_name + " is held by " + m_userId);
            }
        }

        public String getUserId() {
            return m_userId;
        }

        public String getSessionId() {
            return m_sessionId;
        }

        public String getDescription() {
            return m_description;
        }

        public boolean isChangeRecordingLock() {
            return false;
        }

        public String getChangelistId() {
            return null;
        }

        public long getRemainingProtectionSpan() {
            return Math.max(0, m_refreshed + PROTECTION_SPAN - System.currentTimeMillis());
        }

        public long getRemainigLifespan() {
            return Math.max(0, m_refreshed + LOCK_LIFESPAN - System.currentTimeMillis());
        }

        public void release(String userId, String sessionId) throws LockingException {
            synchronized (PcdService.this) {
                checkOwner(userId, sessionId);
                m_locks.remove(m_name);
            }
        }

        public void refresh(String userId, String sessionId) throws LockingException {
            synchronized (PcdService.this) {
                checkOwner(userId, sessionId);
                m_refreshed = System.currentTimeMillis();
            }
        }

        /** Takes over the lock: allowed to its holder, or to anyone once its protection ended. */
        public ILock take(String userId, String sessionId, String description) throws LockingException {
            synchronized (PcdService.this) {
                if (getRemainingProtectionSpan() > 0 && !isHeldBy(userId, sessionId)) {
                    throw new LockingException("The lock on " + m_name + " is held by " + m_userId);
                }
                m_userId = userId;
                m_sessionId = sessionId;
                m_description = description;
                m_refreshed = System.currentTimeMillis();
                m_locks.put(m_name, this);
                return this;
            }
        }
    }
}
