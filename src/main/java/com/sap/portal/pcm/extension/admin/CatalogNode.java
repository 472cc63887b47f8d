/*
 * Presents a node as a catalog tree entry: its id, localized title and description, icon,
 * capability list and a quick-view map of labelled values. The constructor captures the metadata
 * (cast to ICatalogNodeMetaData), the bound target and the full attribute set once, and later
 * calls read only those captured values. Titles, descriptions and quick-view values are all
 * formatted by each attribute's own metadata with the caller's locale.
 */
package com.sap.portal.pcm.extension.admin;

import com.sap.portal.pcm.admin.ICatalogNode;
import com.sap.portal.pcm.admin.ObjectState;
import com.sap.portal.pcm.admin.PcmUri;
import com.sap.portal.pcm.admin.UiProperties;
import com.sap.portal.pcm.extension.jndi.ContextImpl;
import com.sap.portal.pcm.extension.jndi.ObjectMetaData;
import com.sap.portal.pcm.extension.jndi.attributes.AttributeImpl;
import com.sap.portal.pcm.extension.multilang.TranslationData;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class CatalogNode implements ICatalogNode {

    /**
     * Marks the node as refreshable in the capability list.
     */
    private static final String CAPABILITY_REFRESHABLE = "com.sap.portal.pcmExtension.refresh";

    private final ICatalogNodeMetaData metaData;

    private final Object target;

    private final Attributes attributes;

    private ContextImpl ctx;

    public CatalogNode(ContextImpl ctx) throws NamingException {
        this.metaData = (ICatalogNodeMetaData) ctx.metaData;
        // The bound target is kept so the metadata can choose an icon for this particular object.
        this.target = ctx.getTarget();
        this.attributes = ctx.getAttributes("");
        this.ctx = ctx;
    }

    public String getId() {
        return ctx.fullPath;
    }

    public String getTitleAttributeId() {
        return "com.sap.portal.pcm.Title";
    }

    public String getTitle(Locale locale) {
        AttributeImpl attr = (AttributeImpl) attributes.get(getTitleAttributeId());
        // Assumes the title attribute is present in the captured set. Its metadata formats the
        // value for the requested locale.
        return attr.metaData.formatValue(attr, locale);
    }

    public String getDescriptionAttributeId() {
        return "com.sap.portal.pcm.Description";
    }

    public String getDescription(Locale locale) {
        AttributeImpl attr = (AttributeImpl) attributes.get(getDescriptionAttributeId());
        return attr.metaData.formatValue(attr, locale);
    }

    public PcmUri getIcon(ObjectState state) {
        // TODO state
        return metaData.getIcon(target);
    }

    public String[] getCapabilities() {
        // The list has four entries, and the last is the node's distinct type. That requires the
        // metadata to also be an ObjectMetaData.
        return new String[] { "com.sap.portal.capability.edit", CAPABILITY_REFRESHABLE,
                "com.sap.portal.capability.copy", ((ObjectMetaData) metaData).distinctType };
    }

    public UiProperties getUiProperties(String name) {
        return null;
    }

    public Map getQuickViewAttributes(Locale locale) {
        Map res = new LinkedHashMap();
        NamingEnumeration enumAttr = attributes.getAll();
        while (enumAttr.hasMoreElements()) {
            AttributeImpl attr = (AttributeImpl) enumAttr.nextElement();
            // Only attributes flagged showInQuickView are included. The LinkedHashMap keeps
            // enumeration order, and two attributes with the same label leave only the later
            // value.
            if (attr.metaData.def.showInQuickView) {
                // compute display name
                TranslationData title = attr.metaData.def.titleTranslation;
                // The label is the translated attribute title when one exists, else the raw
                // metadata id.
                String name = title != null ? title.getString(locale) : attr.metaData.id;

                // compute value
                String value = attr.metaData.formatValue(attr, locale);

                res.put(name, value);
            }
        }
        return res;
    }
    
    public String getObjectTypeName(Locale loc) {
      // The type name is looked up from the metadata's translation for the given locale.
      return metaData.getObjectTypeNameTranslation().getString(loc);
    }

}
