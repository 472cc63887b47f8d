/*
 * Keeps attributes in insertion-ordered maps from id to a Value. Each Value holds a type, a string
 * per locale and a nested map of meta-attributes, and each meta-attribute is itself a Value. Reads
 * fall back from the requested locale to the empty-locale entry, and writes create the attribute
 * or meta-attribute on first use. initializeAttributes and copyAttribute fill a set from another
 * IAttributes, taking the source's type as it stands rather than deriving it from the locales that
 * were put.
 */
package com.sap.portal.pcm.metadata;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.IMutableAttributes;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Attributes and meta-attributes held in memory. A value put without a locale is kept under the
 * empty locale and makes a string attribute; a value put with a locale makes a text attribute,
 * whose value without a locale is the one under the empty locale.
 */
public class MutableAttributes implements IMutableAttributes {

    /**
     * The key of values put with no locale, and the fallback for every locale-specific read.
     */
    private static final Locale DEFAULT_LOCALE = new Locale("", "");

    /** An attribute or meta-attribute: its type and its values per locale. */
    private static class Value {
        /**
         * Turns to text on the first put with a locale and never turns back, even when later puts
         * have none; copy sets it directly.
         */
        int m_type = STRING_ATTRIBUTE;
        final Map<Locale, String> m_values = new LinkedHashMap<Locale, String>();
        final Map<String, Value> m_metas = new LinkedHashMap<String, Value>();

        void put(Locale locale, String value) {
            if (locale != null) {
                m_type = TEXT_ATTRIBUTE;
            }
            m_values.put(locale == null ? DEFAULT_LOCALE : locale, value);
        }

        /**
         * Example: with values {empty: "A", de: "B"}, get(de) gives "B", while get(fr) and
         * get(null) give "A"; with no empty-locale entry, get(fr) is null.
         */
        String get(Locale locale) {
            String value = locale == null ? null : m_values.get(locale);
            return value != null ? value : m_values.get(DEFAULT_LOCALE);
        }
    }

    private final Map<String, Value> m_attributes = new LinkedHashMap<String, Value>();

    /**
     * Copies every attribute of attrs, with its meta-attributes, into this set.
     */
    public void initializeAttributes(IAttributes attrs) throws PcmMetadataException {
        Enumeration ids = attrs.getAttributeIds();
        while (ids.hasMoreElements()) {
            copyAttribute(attrs, this, (String) ids.nextElement());
        }
    }

    /**
     * Copies one attribute, with all its locales and meta-attributes, from one set to another.
     */
    public static void copyAttribute(IAttributes from, MutableAttributes to, String attributeId) {
        // An id the source does not have leaves this set untouched, so no empty attribute is
        // created.
        if (from.getAttributeType(attributeId) == ATTRIBUTE_NOT_FOUND) {
            return;
        }
        // Reuses an attribute already present, so a copy merges: the type and the source's locales
        // are overwritten, while other locales and any meta-attributes the source lacks stay.
        Value value = to.value(attributeId);
        copy(from.getAttributeType(attributeId), from.getAttribute(attributeId), from.getAvailableAttributeLocales(attributeId),
            from, attributeId, null, value);
        Enumeration metaIds = from.getMetaAttributeIds(attributeId);
        // The null check lets a source that returns no enumeration count as having no
        // meta-attributes.
        while (metaIds != null && metaIds.hasMoreElements()) {
            String metaId = (String) metaIds.nextElement();
            // Each meta-attribute is copied into a new Value, replacing any meta-attribute held
            // under the same id.
            Value meta = new Value();
            copy(from.getMetaAttributeType(attributeId, metaId), from.getMetaAttribute(attributeId, metaId),
                from.getAvailableMetaAttributeLocales(attributeId, metaId), from, attributeId, metaId, meta);
            value.m_metas.put(metaId, meta);
        }
    }

    private static void copy(int type, String defaultValue, Locale[] locales, IAttributes from, String attributeId,
        String metaId, Value to) {
        to.m_type = type;
        if (defaultValue != null) {
            to.m_values.put(DEFAULT_LOCALE, defaultValue);
        }
        // Locale-specific values are copied only for text attributes; any other type keeps just
        // the value read without a locale.
        for (int i = 0; type == TEXT_ATTRIBUTE && locales != null && i < locales.length; i++) {
            String v = metaId == null ? from.getAttribute(attributeId, locales[i]) : from.getMetaAttribute(attributeId, metaId, locales[i]);
            if (v != null) {
                to.m_values.put(locales[i], v);
            }
        }
    }

    /**
     * Creates the attribute on demand and is used only by writes and copies; reads go to the map
     * directly, so asking about an id never adds it.
     */
    private Value value(String attributeId) {
        Value value = m_attributes.get(attributeId);
        if (value == null) {
            value = new Value();
            m_attributes.put(attributeId, value);
        }
        return value;
    }

    private Value meta(String attributeId, String metaAttributeId) {
        Value value = m_attributes.get(attributeId);
        return value == null ? null : value.m_metas.get(metaAttributeId);
    }

    /**
     * The empty locale is listed too when a value was put without a locale.
     */
    private static Locale[] locales(Value value) {
        return value == null ? new Locale[0] : value.m_values.keySet().toArray(new Locale[value.m_values.size()]);
    }

    public Enumeration getAttributeIds() {
        return Collections.enumeration(m_attributes.keySet());
    }

    public int getAttributeType(String attributeId) {
        Value value = m_attributes.get(attributeId);
        return value == null ? ATTRIBUTE_NOT_FOUND : value.m_type;
    }

    public String getAttribute(String attributeId) {
        return getAttribute(attributeId, null);
    }

    public String getAttribute(String attributeId, Locale locale) {
        Value value = m_attributes.get(attributeId);
        return value == null ? null : value.get(locale);
    }

    /**
     * An unknown attribute gives an empty enumeration, never null.
     */
    public Enumeration getMetaAttributeIds(String attributeId) {
        Value value = m_attributes.get(attributeId);
        return Collections.enumeration(value == null ? Collections.<String>emptySet() : value.m_metas.keySet());
    }

    public int getMetaAttributeType(String attributeId, String metaAttributeId) {
        Value meta = meta(attributeId, metaAttributeId);
        return meta == null ? ATTRIBUTE_NOT_FOUND : meta.m_type;
    }

    public String getMetaAttribute(String attributeId, String metaAttributeId) {
        return getMetaAttribute(attributeId, metaAttributeId, null);
    }

    public String getMetaAttribute(String attributeId, String metaAttributeId, Locale locale) {
        Value meta = meta(attributeId, metaAttributeId);
        return meta == null ? null : meta.get(locale);
    }

    public Locale[] getAvailableAttributeLocales(String attributeId) {
        return locales(m_attributes.get(attributeId));
    }

    public Locale[] getAvailableMetaAttributeLocales(String attributeId, String metaAttributeId) {
        return locales(meta(attributeId, metaAttributeId));
    }

    /**
     * Removes the attribute together with its meta-attributes.
     */
    public void deleteAttribute(String attributeId) {
        m_attributes.remove(attributeId);
    }

    public void putAttribute(String attributeId, String value) {
        value(attributeId).put(null, value);
    }

    public void putAttribute(String attributeId, Locale locale, String value) {
        value(attributeId).put(locale, value);
    }

    public void deleteMetaAttribute(String attributeId, String metaAttributeId) {
        Value value = m_attributes.get(attributeId);
        if (value != null) {
            value.m_metas.remove(metaAttributeId);
        }
    }

    public void putMetaAttribute(String attributeId, String metaAttributeId, String value) {
        putMetaAttribute(attributeId, metaAttributeId, null, value);
    }

    /**
     * A meta-attribute put on an unknown id creates that attribute with no values, so its type
     * then reads as string and its value as null.
     */
    public void putMetaAttribute(String attributeId, String metaAttributeId, Locale locale, String value) {
        Value attribute = value(attributeId);
        Value meta = attribute.m_metas.get(metaAttributeId);
        if (meta == null) {
            meta = new Value();
            attribute.m_metas.put(metaAttributeId, meta);
        }
        meta.put(locale, value);
    }
}
