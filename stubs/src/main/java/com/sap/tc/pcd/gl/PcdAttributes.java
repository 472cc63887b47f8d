/* Stand-in for the PCD server: the attribute set of an object of the in-memory portal content directory. */
package com.sap.tc.pcd.gl;

import com.torberel.portal.pcd.gl.IPcdAttributes;

import java.util.Enumeration;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttributes;

/**
 * A set of PcdAttributes: plain attributes put into it become typed PCD attributes (the type
 * taken from the first value), so every attribute read from it is an IPcdAttribute.
 */
public class PcdAttributes extends BasicAttributes implements IPcdAttributes {

    private static final long serialVersionUID = 1L;

    public PcdAttributes() {
        super(false);
    }

    public Attribute put(Attribute attr) {
        try {
            return super.put(PcdAttribute.of(attr));
        } catch (NamingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public Attribute put(String id, Object value) {
        PcdAttribute attr = new PcdAttribute(PcdAttribute.typeOf(value), id);
        attr.add(value);
        return put(attr);
    }

    public IPcdAttributes getDeepClone() {
        PcdAttributes copy = new PcdAttributes();
        for (Enumeration en = getAll(); en.hasMoreElements();) {
            copy.put((Attribute) en.nextElement());
        }
        return copy;
    }

    public Object clone() {
        return getDeepClone();
    }

    public boolean isReadOnly() {
        return false;
    }
}
