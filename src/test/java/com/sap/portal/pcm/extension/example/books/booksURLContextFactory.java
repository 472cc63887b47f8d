/*
 * Serves in-memory Node trees whose roots are kept in LIBRARIES by library name. The framework
 * calls parseEntryPath to cut the library name off a path and createEntryPoint to fetch that root.
 * getObjectType then returns the metadata that gives each node's children, atomic name and title
 * attribute. One metadata instance serves every Node, and the title comes from a shared static
 * attribute description.
 */
package com.sap.portal.pcm.extension.example.books;

import com.sap.portal.pcm.extension.jndi.EntryPath;
import com.sap.portal.pcm.extension.jndi.ObjectMetaData;
import com.sap.portal.pcm.extension.jndi.TargetFailureException;
import com.sap.portal.pcm.extension.jndi.URLContextFactory;
import com.sap.portal.pcm.extension.jndi.attributes.AttributeMetaData;
import com.sap.portal.pcm.extension.jndi.attributes.SimpleAttributeMetaData;
import com.sap.portal.pcm.extension.jndi.attributes.definition.AttributeDefinition;
import com.sap.portal.pcm.extension.jndi.attributes.definition.CategoryDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Example provider of the JNDI extension framework: serves an in-memory library under the URL
 * scheme "books" (<code>books:library/novels/dune</code>). JNDI finds it as
 * <code>&lt;URL package prefix&gt;.books.booksURLContextFactory</code>.
 */
public class booksURLContextFactory extends URLContextFactory {

    /** A shelf (with children) or a book (without) of the library. */
    public static class Node {
        /**
         * The fields are set once in the constructor; the children list is filled from the
         * varargs, and a node keeps no link to its parent.
         */
        final String m_name;
        final String m_title;
        final List<Node> m_children = new ArrayList<Node>();

        public Node(String name, String title, Node... children) {
            m_name = name;
            m_title = title;
            Collections.addAll(m_children, children);
        }
    }

    /** The libraries served, by entry path. */
    public static final Map<String, Node> LIBRARIES = new LinkedHashMap<String, Node>();

    /**
     * Returned as the static cache, this map is static, so all factory instances share it.
     */
    private static final LinkedHashMap mm_roots = new LinkedHashMap();

    /**
     * The title attribute is read straight from the node. cloneValue returns the value itself,
     * since a String title is immutable.
     */
    private static final AttributeMetaData TITLE = new SimpleAttributeMetaData(new AttributeDefinition("com.sap.portal.pcm.Title",
            CategoryDefinition.STANDARD_CATEGORY, true, false, false, null, null, true, null, null, null), String.class) {
        public Object cloneValue(Object value) {
            return value;
        }

        public Object retrieveAttributeValue(ObjectMetaData objectMetaData, Object target) {
            return ((Node) target).m_title;
        }
    };

    private final ObjectMetaData m_nodeType;

    public booksURLContextFactory() throws TargetFailureException {
        // JNDI looks up a URL context factory as <prefix>.<scheme>.<scheme>URLContextFactory, so
        // the scheme "books" must match both the package name and the lowercase class name prefix.
        super("books", SHARED_CACHE);
        m_nodeType = new ObjectMetaData("com.example.books.Node", null) {
            protected AttributeMetaData[] getAttributesMetadata(Object target) {
                return new AttributeMetaData[] { TITLE };
            }

            public Object[] getAllChildren(Object target, Hashtable environment) {
                // Children come back in construction order, which is the order the paging test
                // relies on.
                return ((Node) target).m_children.toArray();
            }

            public String getAtomicName(Object target) {
                return ((Node) target).m_name;
            }
        };
    }

    /** The entry path is the first name component: the library. */
    public EntryPath parseEntryPath(String path) {
        // "library/novels/dune" gives entry path "library", and a path without a slash is used
        // whole.
        int slash = path.indexOf('/');
        return new EntryPath(slash < 0 ? path : path.substring(0, slash));
    }

    public Object createEntryPoint(EntryPath entryPath, Hashtable env) {
        // An unknown library name yields null.
        return LIBRARIES.get(entryPath.pathStr);
    }

    public ObjectMetaData getObjectType(Object target) {
        // Only Node targets have a type; any other object gets null.
        return target instanceof Node ? m_nodeType : null;
    }

    public LinkedHashMap getStaticCache() {
        return mm_roots;
    }

    /** Nodes without an ACL of their own are readable by everybody. */
    public Map getPermissionsMap() {
        // The map is immutable and holds the single permission admin_read.
        return Collections.singletonMap("admin_read", "admin_read");
    }
}
