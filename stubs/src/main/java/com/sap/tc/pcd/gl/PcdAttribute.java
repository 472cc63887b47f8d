/* Stand-in for the PCD server: a typed attribute of the in-memory portal content directory. */
package com.sap.tc.pcd.gl;

import com.torberel.portal.pcd.gl.ILocaleTextPair;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * A PCD attribute: every value is converted to the Java class of the attribute's type when it is
 * stored (a value that does not fit is refused with IllegalArgumentException). TEXT values are
 * texts per locale, BINARY_STREAM values are kept as bytes and read back as new streams.
 */
public class PcdAttribute extends BasicAttribute implements IPcdAttribute {

    private static final long serialVersionUID = 1L;

    private final PcdAttributeValueType m_type;

    private String m_inheritance = "NONFINAL";

    private String m_textType;

    public PcdAttribute(PcdAttributeValueType type, String id) {
        super(id, true);
        m_type = type;
    }

    /** A PCD attribute of the given type holding the values of attr. */
    static PcdAttribute of(Attribute attr) throws NamingException {
        if (attr instanceof PcdAttribute) {
            return (PcdAttribute) attr.clone();
        }
        PcdAttribute result = new PcdAttribute(attr.size() > 0 ? typeOf(attr.get(0)) : PcdAttributeValueType.STRING, attr.getID());
        for (NamingEnumeration en = attr.getAll(); en.hasMore();) {
            result.add(en.next());
        }
        return result;
    }

    /** The type whose values are of the value's class; STRING for anything else. */
    static PcdAttributeValueType typeOf(Object value) {
        PcdAttributeValueType[] types = {PcdAttributeValueType.BOOLEAN, PcdAttributeValueType.BYTE,
            PcdAttributeValueType.INTEGER, PcdAttributeValueType.LONG, PcdAttributeValueType.DOUBLE,
            PcdAttributeValueType.DATE, PcdAttributeValueType.LOCALE};
        for (int i = 0; i < types.length; i++) {
            if (types[i].getValueClass().isInstance(value)) {
                return types[i];
            }
        }
        if (value instanceof ILocaleTextPair) {
            return PcdAttributeValueType.TEXT;
        }
        if (value instanceof InputStream || value instanceof byte[]) {
            return PcdAttributeValueType.BINARY_STREAM;
        }
        return PcdAttributeValueType.STRING;
    }

    /** Converts a value to the stored form of this attribute's type. */
    private Object convert(Object value) {
        if (value == null) {
            return null;
        }
        String s = value.toString();
        if (m_type == PcdAttributeValueType.STRING) {
            return s;
        }
        if (m_type == PcdAttributeValueType.TEXT) {
            return value instanceof LocaleText ? value : new LocaleText(EMPTY_LOCALE, s);
        }
        if (m_type == PcdAttributeValueType.BINARY_STREAM) {
            return toBytes(value);
        }
        if (m_type.getValueClass().isInstance(value)) {
            return value;
        }
        if (m_type == PcdAttributeValueType.BOOLEAN) {
            if (!"true".equalsIgnoreCase(s) && !"false".equalsIgnoreCase(s)) {
                throw new IllegalArgumentException("Not a boolean: " + s);
            }
            return Boolean.valueOf(s);
        }
        if (m_type == PcdAttributeValueType.BYTE) {
            return value instanceof Number ? Byte.valueOf(((Number) value).byteValue()) : Byte.valueOf(s);
        }
        if (m_type == PcdAttributeValueType.INTEGER) {
            return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(s);
        }
        if (m_type == PcdAttributeValueType.LONG) {
            return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(s);
        }
        if (m_type == PcdAttributeValueType.DOUBLE) {
            return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(s);
        }
        if (m_type == PcdAttributeValueType.DATE) {
            return new Date(value instanceof Number ? ((Number) value).longValue() : Long.parseLong(s));
        }
        // LOCALE: the string form of Locale.toString()
        int a = s.indexOf('_');
        int b = a < 0 ? -1 : s.indexOf('_', a + 1);
        if (a < 0) {
            return new Locale(s);
        }
        return b < 0 ? new Locale(s.substring(0, a), s.substring(a + 1))
            : new Locale(s.substring(0, a), s.substring(a + 1, b), s.substring(b + 1));
    }

    private static byte[] toBytes(Object value) {
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (!(value instanceof InputStream)) {
            throw new IllegalArgumentException("Not binary: " + value.getClass().getName());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = ((InputStream) value).read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read binary value: " + e.getMessage(), e);
        }
    }

    public boolean add(Object value) {
        // Unlike BasicAttribute.add, the stored object can differ from the argument: on a LONG
        // attribute the string "7" is stored as the Long 7.
        return super.add(convert(value));
    }

    public void add(int index, Object value) {
        super.add(index, convert(value));
    }

    /** Sets the value at index; index == size() appends. */
    public Object set(int index, Object value) {
        // BasicAttribute.set refuses an index equal to size() with an IndexOutOfBoundsException;
        // here that index appends, and null is returned because no value was replaced.
        if (index == size()) {
            super.add(convert(value));
            return null;
        }
        return super.set(index, convert(value));
    }

    /** False for a value that does not fit the type. */
    public boolean contains(Object value) {
        try {
            // BasicAttribute.contains compares the argument as given; here it is converted first,
            // so on an INTEGER attribute the string "5" matches a stored 5, and a value that
            // cannot be converted gives false instead of an exception.
            return super.contains(value == null ? null : convert(value));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean remove(Object value) {
        try {
            // The value is converted first, as in contains; a value that cannot be converted
            // removes nothing.
            return super.remove(value == null ? null : convert(value));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public Object get(int index) throws NamingException {
        Object value = super.get(index);
        // BasicAttribute.get(int) returns the stored object itself; here stored bytes are wrapped
        // in a fresh stream on each call, so reading one returned stream leaves the stored bytes
        // as they were.
        return value instanceof byte[] ? new ByteArrayInputStream((byte[]) value) : value;
    }

    public Object get() throws NamingException {
        // An attribute without values gives null here, where BasicAttribute.get() throws
        // NoSuchElementException.
        return size() == 0 ? null : get(0);
    }

    public PcdAttributeValueType getType() {
        return m_type;
    }

    public boolean getBoolean() throws NamingException {
        return ((Boolean) get()).booleanValue();
    }

    public byte getByte() throws NamingException {
        return ((Byte) get()).byteValue();
    }

    public int getInt(int index) throws NamingException {
        return ((Integer) get(index)).intValue();
    }

    public double getDouble(int index) throws NamingException {
        return ((Double) get(index)).doubleValue();
    }

    public void setBoolean(int index, boolean value) {
        set(index, Boolean.valueOf(value));
    }

    public void setByte(int index, byte value) {
        set(index, Byte.valueOf(value));
    }

    public void setInt(int index, int value) {
        set(index, Integer.valueOf(value));
    }

    public void setLong(int index, long value) {
        set(index, Long.valueOf(value));
    }

    public void setDouble(int index, double value) {
        set(index, Double.valueOf(value));
    }

    /** The text for the locale, falling back to its parent locales and to EMPTY_LOCALE. */
    public String get(Locale locale) throws NamingException {
        for (Locale l = locale; l != null; l = parent(l)) {
            LocaleText text = find(l);
            if (text != null) {
                return text.m_text;
            }
        }
        return null;
    }

    private static Locale parent(Locale l) {
        if (l.getVariant().length() > 0) {
            return new Locale(l.getLanguage(), l.getCountry());
        }
        if (l.getCountry().length() > 0) {
            return new Locale(l.getLanguage());
        }
        return l.getLanguage().length() > 0 ? EMPTY_LOCALE : null;
    }

    private LocaleText find(Locale locale) {
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            if (v instanceof LocaleText && ((LocaleText) v).m_locale.equals(locale)) {
                return (LocaleText) v;
            }
        }
        return null;
    }

    public Object set(Locale locale, String text) {
        LocaleText old = find(locale);
        if (old != null) {
            values.remove(old);
        }
        super.add(new LocaleText(locale, text));
        return old == null ? null : old.m_text;
    }

    public boolean addBinaries(InputStream in, int length) {
        return super.add(toBytes(in));
    }

    public void setBinaries(int index, InputStream in, int length) {
        set(index, toBytes(in));
    }

    public String getInheritance() {
        return m_inheritance;
    }

    public void setInheritance(String inheritance) {
        m_inheritance = inheritance;
    }

    public void setTextType(String textType) {
        m_textType = textType;
    }

    public boolean isReadOnly() {
        return false;
    }

    /** The attributes of attrs whose id is this attribute's id, '-' and a meta attribute id. */
    public Enumeration getMetaAttributes(IPcdAttributes attrs) {
        Vector result = new Vector();
        for (Enumeration en = attrs.getAll(); en.hasMoreElements();) {
            Attribute a = (Attribute) en.nextElement();
            if (a.getID().startsWith(getID() + "-")) {
                result.add(a);
            }
        }
        return result.elements();
    }

    /** A text with its locale: the value of a TEXT attribute. */
    static final class LocaleText implements ILocaleTextPair, java.io.Serializable {

        private static final long serialVersionUID = 1L;

        final Locale m_locale;

        final String m_text;

        LocaleText(Locale locale, String text) {
            m_locale = locale;
            m_text = text;
        }

        public Locale getLocale() {
            return m_locale;
        }

        public boolean equals(Object o) {
            return o instanceof LocaleText && ((LocaleText) o).m_locale.equals(m_locale)
                && String.valueOf(((LocaleText) o).m_text).equals(String.valueOf(m_text));
        }

        public int hashCode() {
            return m_locale.hashCode();
        }

        public String toString() {
            return m_text;
        }
    }
}
