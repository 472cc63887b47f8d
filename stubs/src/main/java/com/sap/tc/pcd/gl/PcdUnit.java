/* Stand-in for the PCD server: a unit (transport root) of the in-memory portal content directory. */
package com.sap.tc.pcd.gl;

import com.torberel.portal.pcd.gl.ILockHandle;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IUnit;
import com.torberel.portal.pcd.gl.IVersionControlInfo;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.util.Locale;

import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.ModificationItem;

/**
 * A unit: its own attributes (original locale, domain, collection, development component) kept
 * apart from the object's attributes, and its lock. Units of the stand-in are not version
 * controlled.
 */
public class PcdUnit implements IUnit {

    private static final String PREFIX = "com.sap.portal.pcd.unit.";

    private final PcdContext m_context;

    private final PcdNode m_node;

    PcdUnit(PcdContext context, PcdNode node) {
        m_context = context;
        m_node = node;
    }

    private PcdAttributes attrs() {
        if (m_node.m_unitAttrs == null) {
            m_node.m_unitAttrs = new PcdAttributes();
        }
        return m_node.m_unitAttrs;
    }

    private Object get(String id) throws NamingException {
        synchronized (m_context.m_service) {
            Attribute attr = attrs().get(PREFIX + id);
            return attr == null ? null : attr.get();
        }
    }

    private void set(String id, PcdAttributeValueType type, Object value) {
        PcdAttribute attr = new PcdAttribute(type, PREFIX + id);
        attr.add(value);
        synchronized (m_context.m_service) {
            attrs().put(attr);
        }
    }

    public String getNameInNamespace() {
        synchronized (m_context.m_service) {
            return m_node.nin();
        }
    }

    public IPcdAttributes getUnitAttributes() {
        synchronized (m_context.m_service) {
            return attrs().getDeepClone();
        }
    }

    public void modifyUnitAttributes(ModificationItem[] mods) throws NamingException {
        synchronized (m_context.m_service) {
            PcdContext.apply(attrs(), mods);
        }
    }

    public ILockHandle getLockHandle() {
        return m_context.m_service.getLockHandle(getNameInNamespace());
    }

    /** Null: no version control. */
    public IVersionControlInfo getVersionControlInfo() {
        return null;
    }

    public void checkOutForEdit(Object activity, boolean exclusive) throws NamingException {
        throw new OperationNotSupportedException(getNameInNamespace() + " is not under version control");
    }

    public boolean isTransportable() {
        return true;
    }

    public Locale getOriginalLocale() throws NamingException {
        return (Locale) get("OriginalLocale");
    }

    public void setOriginalLocale(Locale locale) {
        set("OriginalLocale", PcdAttributeValueType.LOCALE, locale);
    }

    public String getDomain() throws NamingException {
        return (String) get("Domain");
    }

    public void setDomain(String domain) {
        set("Domain", PcdAttributeValueType.STRING, domain);
    }

    public String getCollection() throws NamingException {
        return (String) get("Collection");
    }

    public void setCollection(String collection) {
        set("Collection", PcdAttributeValueType.STRING, collection);
    }

    public void setDevelopmentComponent(Object activity, String vendor, String name) {
        set("DevelopmentComponent", PcdAttributeValueType.STRING, vendor + "/" + name);
    }
}
