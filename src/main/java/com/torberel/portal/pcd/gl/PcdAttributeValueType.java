package com.torberel.portal.pcd.gl;

import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

/**
 * The type of the values of a PCD attribute, with its name (as written in a "type" meta
 * attribute) and the Java class of its values.
 */
public final class PcdAttributeValueType {

    public static final PcdAttributeValueType STRING = new PcdAttributeValueType("string", String.class);
    /** Texts per locale (ILocaleTextPair values). */
    public static final PcdAttributeValueType TEXT = new PcdAttributeValueType("text", String.class);
    public static final PcdAttributeValueType BOOLEAN = new PcdAttributeValueType("boolean", Boolean.class);
    public static final PcdAttributeValueType BYTE = new PcdAttributeValueType("byte", Byte.class);
    public static final PcdAttributeValueType INTEGER = new PcdAttributeValueType("integer", Integer.class);
    public static final PcdAttributeValueType LONG = new PcdAttributeValueType("long", Long.class);
    public static final PcdAttributeValueType DOUBLE = new PcdAttributeValueType("double", Double.class);
    public static final PcdAttributeValueType DATE = new PcdAttributeValueType("date", Date.class);
    public static final PcdAttributeValueType LOCALE = new PcdAttributeValueType("locale", Locale.class);
    public static final PcdAttributeValueType BINARY_STREAM = new PcdAttributeValueType("binarystream", InputStream.class);

    private static final PcdAttributeValueType[] mm_types =
        {STRING, TEXT, BOOLEAN, BYTE, INTEGER, LONG, DOUBLE, DATE, LOCALE, BINARY_STREAM};

    private final String m_name;

    private final Class m_valueClass;

    private PcdAttributeValueType(String name, Class valueClass) {
        m_name = name;
        m_valueClass = valueClass;
    }

    /** The type's name, in lower case. */
    public String getName() {
        return m_name;
    }

    /** The class the values of this type have. */
    public Class getValueClass() {
        return m_valueClass;
    }

    /** The type with the given name (lower case, as getName gives it), or null. */
    public static PcdAttributeValueType getTypeByName(String name) {
        for (int i = 0; i < mm_types.length; i++) {
            if (mm_types[i].m_name.equals(name)) {
                return mm_types[i];
            }
        }
        return null;
    }
}
