/* Stand-in for the PCD server: one stored object of the in-memory portal content directory. */
package com.sap.tc.pcd.gl;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored PCD object: a context with attributes and ordered children, or a leaf holding a bound
 * object (for example a LinkRef). A delta link names its target; a unit root carries the unit's
 * own attributes.
 */
final class PcdNode {

    static final String OBJECT_CLASS = "com.sap.portal.pcd.gl.ObjectClass";

    final String m_name;

    PcdNode m_parent;

    final List<PcdNode> m_children = new ArrayList<PcdNode>();

    PcdAttributes m_attrs = new PcdAttributes();

    Object m_object;

    String m_dlTarget;

    boolean m_unitRoot;

    PcdAttributes m_unitAttrs;

    PcdNode(String name) {
        m_name = name;
    }

    PcdNode child(String name) {
        for (PcdNode child : m_children) {
            if (child.m_name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The name in the namespace: the names from the root down, joined by '/'. */
    String nin() {
        if (m_parent == null) {
            return "";
        }
        String parent = m_parent.nin();
        return parent.length() == 0 ? m_name : parent + "/" + m_name;
    }

    /** The unit root this node belongs to, or null. */
    PcdNode unit() {
        PcdNode n = this;
        while (n != null && !n.m_unitRoot) {
            n = n.m_parent;
        }
        return n;
    }

    /** Adds child at position (-1 or beyond the end: last); an object's children join its unit. */
    void insert(PcdNode child, int position) {
        child.m_parent = this;
        child.m_unitRoot = m_attrs.get(OBJECT_CLASS) == null;
        m_children.add(position < 0 || position > m_children.size() ? m_children.size() : position, child);
    }

    /** A copy named name, with copies of the children if recursive is set. */
    PcdNode copy(String name, boolean recursive) {
        PcdNode copy = new PcdNode(name);
        copy.m_attrs = (PcdAttributes) m_attrs.getDeepClone();
        copy.m_object = m_object;
        copy.m_dlTarget = m_dlTarget;
        copy.m_unitAttrs = m_unitAttrs == null ? null : (PcdAttributes) m_unitAttrs.getDeepClone();
        if (recursive) {
            for (PcdNode child : m_children) {
                copy.insert(child.copy(child.m_name, true), -1);
            }
        }
        return copy;
    }
}
