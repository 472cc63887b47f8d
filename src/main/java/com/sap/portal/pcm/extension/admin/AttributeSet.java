/*
 * Reads and edits a node's attributes as strings and locale-specific strings, working on a
 * snapshot taken once in the constructor, optionally narrowed to a category's attribute ids. Reads
 * look up an AttributeImpl in the snapshot and format it through its metadata. Writes change only
 * the in-memory snapshot and reach the directory when save() replaces the snapshot's attributes on
 * the context. Meta attributes are read from each attribute's definition context and cannot be
 * written or deleted here. Text attributes are locale-dependent, and formatting one without a
 * locale yields null.
 */
package com.sap.portal.pcm.extension.admin;

import com.sap.portal.pcm.admin.IAttributeSet;
import com.sap.portal.pcm.admin.ValidationException;
import com.sap.portal.pcm.extension.jndi.ContextImpl;
import com.sap.portal.pcm.extension.jndi.SimpleName;
import com.sap.portal.pcm.extension.jndi.attributes.AttributeImpl;
import com.sap.portal.pcm.extension.jndi.attributes.IUpdatableAttributeMetaData;
import com.sap.portal.pcm.extension.jndi.attributes.TextAttributeMetaData;
import com.sap.portal.pcm.extension.jndi.log.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

public class AttributeSet implements IAttributeSet {

    /**
     * Snapshot of the context's attributes. Directory changes made after construction are not
     * seen, and puts stay here until save().
     */
    private final Attributes attributes;

    private final ContextImpl context;

    public AttributeSet(ContextImpl context) {
        // Passes a null category id, so the metadata decides which attribute ids belong to the
        // unrestricted set.
        this(context, null);
    }

    public AttributeSet(ContextImpl context, String categoryId) {
        String[] attributeIds = context.metaData.getAttributeIds(categoryId);
        try {
            // The empty name addresses the wrapped context itself, and the id array limits which
            // attributes are fetched. A NamingException is wrapped unchecked, so construction
            // fails outright.
            attributes = context.getAttributes("", attributeIds);
            this.context = context;
        } catch (NamingException e) {
            throw new RuntimeException(e);
        }
    }

    public Enumeration getAttributeIds() {
        return attributes.getIDs();
    }

    public int getAttributeType(String attributeId) {
        // Every attribute in the snapshot is assumed to be an AttributeImpl. An unknown id gives
        // null and therefore type 0.
        return getAttributeType((AttributeImpl) attributes.get(attributeId));
    }

    // 0: not found, 2: text attribute, 1: any other attribute
    private int getAttributeType(AttributeImpl attr) {
        return attr == null ? 0
                : (attr.metaData instanceof TextAttributeMetaData ? 2
                        : 1);
    }

    public String getAttribute(String attributeId) {
        // Without a locale, text attributes format to null. Other attributes are formatted with a
        // null locale.
        return formatAttributeValue((AttributeImpl) attributes.get(attributeId), null);
    }

    public String getAttribute(String attributeId, Locale locale) {
        return formatAttributeValue((AttributeImpl) attributes.get(attributeId),
                locale);
    }

    private String formatAttributeValue(AttributeImpl attr, Locale locale) {
        // An id missing from the snapshot is logged at DEBUG and reported as null instead of
        // throwing.
        if (attr == null) {
            Logger.getLogger().trace(
                    Logger.PcmExtensionTraceLevel.DEBUG,
                    "",
                    "formatAttributeValue() failed! - Passed attribute is null");
            return null;
        }
        if (attr.metaData instanceof TextAttributeMetaData) {
            // For example, getAttribute on a text attribute returns null, while getAttribute with
            // Locale.GERMAN formats the German value through the text metadata.
            if (locale == null) {
                Logger.getLogger().trace(
                        Logger.PcmExtensionTraceLevel.DEBUG,
                        "",
                        "formatAttributeValue() failed for TextAttributeMetaData with Id "
                                + attr.getID()
                                + ". Passed locale is null");
                return null;
            }
        }
        return attr.metaData.formatValue(attr, locale);
    }

    public void deleteAttribute(String attributeId) {
        throw new UnsupportedOperationException();
    }

    public void putAttribute(String attributeId, String valueStr)
            throws UnsupportedOperationException {
        AttributeImpl attr = (AttributeImpl) attributes.get(attributeId);
        if (!(attr.metaData instanceof IUpdatableAttributeMetaData)) {
            throw new UnsupportedOperationException("["
                    + getClass().getName()
                    + "] Not updatable: "
                    + attributeId);
        }
        IUpdatableAttributeMetaData updatable = (IUpdatableAttributeMetaData) attr.metaData;
        // The parsed value replaces value index 0 of the snapshot attribute, parsed with a null
        // locale. It is written back only by save().
        attr.set(0, updatable.parseValue(null, valueStr));
    }

    public void putAttribute(String attributeId, Locale locale, String value)
            throws UnsupportedOperationException {
        AttributeImpl attr = (AttributeImpl) attributes.get(attributeId);
        if (!(attr.metaData instanceof IUpdatableAttributeMetaData)) {
            throw new UnsupportedOperationException();
        }
        try {
            // A localized put treats the attribute's first value as a map of Locale to String and
            // updates it in place. The new translation therefore travels with the snapshot when
            // save() runs.
            Map translations = (Map) attr.get();
            translations.put(locale, value);
        } catch (NamingException e) {
            throw new RuntimeException(e);
        }
    }

    public Enumeration getMetaAttributeIds(String attributeId) {
        // Returns null for an attribute id not in the snapshot.
        Attribute attr = attributes.get(attributeId);
        if (attr == null) {
            return null;
        }
        try {
            // Meta attribute ids are the ids of the attributes of the attribute's definition
            // context, addressed by the empty name.
            return attr.getAttributeDefinition()
                    .getAttributes(SimpleName.EMPTY_NAME)
                    .getIDs();
        } catch (NamingException e) {
            throw new RuntimeException(e);
        }
    }

    private AttributeImpl getMetaAttributeImpl(String attributeId,
            String metaAttributeId) {
        Attribute attr = attributes.get(attributeId);
        if (attr == null) {
            return null;
        }
        try {
            // The empty string addresses the definition context itself, just as
            // SimpleName.EMPTY_NAME does in getMetaAttributeIds.
            return (AttributeImpl) attr.getAttributeDefinition()
                    .getAttributes("")
                    .get(metaAttributeId);
        } catch (NamingException e) {
            throw new RuntimeException(e);
        }
    }

    public int getMetaAttributeType(String attributeId, String metaAttributeId) {
        return getAttributeType(getMetaAttributeImpl(attributeId, metaAttributeId));
    }

    public void deleteMetaAttribute(String attributeId, String metaAttributeId) {
        throw new UnsupportedOperationException();
    }

    public String getMetaAttribute(String attributeId, String metaAttributeId) {
        return formatAttributeValue(getMetaAttributeImpl(attributeId, metaAttributeId),
                null);
    }

    public String getMetaAttribute(String attributeId, String metaAttributeId,
            Locale locale) {
        return formatAttributeValue(getMetaAttributeImpl(attributeId, metaAttributeId),
                locale);
    }

    private Locale[] getAvailableLocales(AttributeImpl attr) {
        // Only text attributes carry locale lists. An unknown attribute, missing metadata or a
        // non-text attribute all give null.
        if (attr == null || attr.metaData == null) {
            return null;
        }
        if (!(attr.metaData instanceof TextAttributeMetaData)) {
            return null;
        }
        return ((TextAttributeMetaData) attr.metaData).getAvailableLocales(attr);
    }

    public Locale[] getAvailableAttributeLocales(String attributeId) {
        return getAvailableLocales((AttributeImpl) attributes.get(attributeId));
    }

    public Locale[] getAvailableMetaAttributeLocales(String attributeId,
            String metaAttributeId) {
        return getAvailableLocales(getMetaAttributeImpl(attributeId, metaAttributeId));
    }

    public void putMetaAttribute(String attributeId, String metaAttributeId,
            String value) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public void putMetaAttribute(String attributeId, String metaAttributeId,
            Locale locale, String value) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public void save() throws ValidationException, IOException {
        try {
            // Every attribute in the snapshot is written with REPLACE_ATTRIBUTE, unchanged ones
            // included. A naming failure is reported as a ValidationException carrying the cause.
            context.modifyAttributes("", DirContext.REPLACE_ATTRIBUTE, attributes);
        } catch (NamingException e) {
            throw new ValidationException("[" + getClass().getName() + "] Save failed: ", e);
        }
    }

    public void validate() throws ValidationException {
        // empty reference implementation
    }

}
