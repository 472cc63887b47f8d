/*
 * Answers metadata requests by opening the PCD root through a JNDI InitialContext with the PCD
 * factory and reading either a schema entry or an object's attributes. toPcm and put convert these
 * into a MutableAttributes, which the inner Metadata class wraps. getMetadata tries the
 * semantic-type path first and falls back to an object lookup whenever that path throws. Every
 * context and enumeration that is opened is closed in finally blocks, innermost first, even when a
 * result is returned from inside them. Of the service lifecycle methods, only init keeps anything:
 * the context it is given.
 */
package com.sap.portal.pcm.metadata.service;

import com.sap.portal.content.ContentModelConstants;
import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.admin.PcmConstants;
import com.sap.portal.pcm.metadata.IPcmMetadataAccess;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.IPcmProviderMetadata;
import com.sap.portal.pcm.metadata.IPcmSemanticFlavorMetadata;
import com.sap.portal.pcm.metadata.IPcmSemanticTypeMetadata;
import com.sap.portal.pcm.metadata.IPcmTemplateMetaData;
import com.sap.portal.pcm.metadata.MutableAttributes;
import com.sap.portal.pcm.metadata.categories.IPcmSemanticCategory;
import com.sap.portal.pcm.metadata.categories.PcmSemanticCategoryType;
import com.sap.portal.pcm.metadata.categories.admin.IPcmCategoryContainer;
import com.sap.portal.pcm.metadata.categories.admin.IPcmCategoryManager;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilter;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilterFactory;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataManager;
import com.torberel.portal.pcd.gl.ILocaleTextPair;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * The PCM metadata over the PCD. A semantic type is an object class registered in the PCD schema:
 * its default attributes are those of its schema entry, with the object class itself. The metadata
 * of any other id is that of the PCD object of that name (a model or template): its default
 * attributes are the object's attributes with their meta-attributes, as the PCD stores them. All
 * metadata belong to the provider "pcd"; no relations are defined over the PCD.
 */
public class PcmMetadataAccess implements IService, IPcmMetadataAccess {

    /** The key the service is looked up by. */
    public static final String KEY = "com.sap.portal.pcm.metadata.service.PcmMetadataAccess";

    /**
     * Null until init is called; only getContext reads it.
     */
    private IServiceContext m_context;

    /**
     * A single provider instance, returned by every Metadata this service creates.
     */
    private final IPcmProviderMetadata m_provider = new PcdProvider();

    public void init(IServiceContext serviceContext) {
        m_context = serviceContext;
    }

    /**
     * afterInit, configure, destroy and release have nothing to set up or free, so they do
     * nothing.
     */
    public void afterInit() {
    }

    public void configure(IServiceConfiguration configuration) {
    }

    public void destroy() {
    }

    public void release() {
    }

    public IServiceContext getContext() {
        return m_context;
    }

    public String getKey() {
        return KEY;
    }

    /**
     * Looking up the empty name gives the root context. The InitialContext is closed right away,
     * and the caller must close the returned root, as both callers do in finally.
     */
    private static DirContext pcd() throws NamingException {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        InitialContext ctx = new InitialContext(env);
        try {
            return (DirContext) ctx.lookup("");
        } finally {
            ctx.close();
        }
    }

    /**
     * The object class semanticType registered in the PCD schema. The unknown object type, when
     * no schema entry defines it, has no default attributes.
     */
    public IPcmSemanticTypeMetadata getSemanticTypeMetadata(String semanticType) throws PcmMetadataException {
        // Filled only when the type is found; otherwise it is returned empty for the unknown
        // object type.
        MutableAttributes defaults = new MutableAttributes();
        try {
            DirContext root = pcd();
            try {
                DirContext schema = root.getSchema("");
                try {
                    // A linear scan that compares each schema name to semanticType with exact,
                    // case-sensitive equality.
                    NamingEnumeration en = schema.list("");
                    try {
                        while (en.hasMore()) {
                            if (((NameClassPair) en.next()).getName().equals(semanticType)) {
                                toPcm(schema.getAttributes(semanticType), defaults);
                                // Put after the schema attributes, so it overwrites any value of
                                // that id under the empty locale.
                                defaults.putAttribute(PcmConstants.AttributeIds.OBJECT_CLASS, semanticType);
                                // Returning here still runs the finally blocks, which close the
                                // enumeration, the schema and the root in that order.
                                return new Metadata(semanticType, defaults);
                            }
                        }
                    } finally {
                        en.close();
                    }
                } finally {
                    schema.close();
                }
            } finally {
                root.close();
            }
        } catch (NamingException e) {
            // A failure to open, list or read the schema is wrapped, so getMetadata treats it like
            // a missing type and tries the object path.
            throw new PcmMetadataException(e);
        }
        // The scan found no match, and only the unknown object type may lack a schema entry.
        if (!ContentModelConstants.SemanticTypeIds.UNKNOWN_OBJECT_TYPE.equals(semanticType)) {
            throw new PcmMetadataException("No semantic type " + semanticType + " in the PCD schema");
        }
        return new Metadata(semanticType, defaults);
    }

    /**
     * The metadata of a semantic type, else of the PCD object named id.
     */
    public IPcmObjectMetadata getMetadata(String id) throws PcmMetadataException {
        // Any failure here, not only a missing type, leads to the object lookup below.
        try {
            return getSemanticTypeMetadata(id);
        } catch (PcmMetadataException e) {
            // not a semantic type: a content object
        }
        MutableAttributes defaults = new MutableAttributes();
        try {
            DirContext root = pcd();
            try {
                toPcm(root.getAttributes(id), defaults);
            } finally {
                root.close();
            }
        } catch (NamingException e) {
            // Both a missing object and a failed read end here, with the id in the message.
            throw new PcmMetadataException("No metadata " + id, e);
        }
        return new Metadata(id, defaults);
    }

    /**
     * Copies the PCD attributes into to: an attribute "id-meta" is the meta-attribute meta of id,
     * texts keep their locales.
     */
    private static void toPcm(Attributes attrs, MutableAttributes to) throws NamingException {
        // Ids that contain '-' are skipped here, since the inner loop reaches meta-attributes
        // through their base attribute. The meta id is what follows the base id and the dash: for
        // example, base "x" with meta "x-y" gives "x-y".substring(2), that is "y".
        for (NamingEnumeration en = attrs.getAll(); en.hasMore();) {
            IPcdAttribute attr = (IPcdAttribute) en.next();
            if (attr.getID().indexOf('-') == -1) {
                put(attr, attr.getID(), null, to);
                for (Enumeration metas = attr.getMetaAttributes((IPcdAttributes) attrs); metas.hasMoreElements();) {
                    IPcdAttribute meta = (IPcdAttribute) metas.nextElement();
                    put(meta, attr.getID(), meta.getID().substring(attr.getID().length() + 1), to);
                }
            }
        }
    }

    /**
     * Called once per attribute or meta-attribute, and writes each value in turn. A non-text value
     * is stored under the empty locale via String.valueOf, so when there are several values only
     * the last remains. A text value is stored under its own locale, which makes the target a text
     * attribute.
     */
    private static void put(IPcdAttribute attr, String id, String metaId, MutableAttributes to) throws NamingException {
        for (int i = 0; i < attr.size(); i++) {
            Locale locale = null;
            String value = String.valueOf(attr.get(i));
            if (attr.getType() == PcdAttributeValueType.TEXT) {
                // Each value of a text attribute is a locale and text pair, and the text is read
                // back by that locale.
                locale = ((ILocaleTextPair) attr.get(i)).getLocale();
                value = attr.get(locale);
            }
            if (metaId == null) {
                // A null locale here stores the value under the empty locale and leaves the type
                // as string.
                to.putAttribute(id, locale, value);
            } else {
                to.putMetaAttribute(id, metaId, locale, value);
            }
        }
    }

    /**
     * Provider, template, relation and category access are not offered by this service, so these
     * methods throw.
     */
    public IPcmProviderMetadata getProviderMetadata(String providerId) {
        throw new UnsupportedOperationException();
    }

    public IPcmTemplateMetaData getTemplateMetadata(String templateName) {
        throw new UnsupportedOperationException();
    }

    public IPcmRelationMetadataManager getRelationMetadataManager() {
        throw new UnsupportedOperationException();
    }

    public IPcmRelationMetadataFilterFactory getMetadataFilterFactory() {
        throw new UnsupportedOperationException();
    }

    public IPcmCategoryManager getCategoryManager() {
        throw new UnsupportedOperationException();
    }

    /** The provider of all metadata: the PCD. */
    private final class PcdProvider implements IPcmProviderMetadata {

        /**
         * The only provider id; each Metadata reports this provider.
         */
        public String getID() {
            return "pcd";
        }

        public IPcmProviderMetadata getPcmProvider() {
            return this;
        }

        /**
         * No separate title is kept, so the title is the id.
         */
        public String getTitle(Locale locale) {
            return getID();
        }

        public IAttributes getCommonAttributes(Locale locale) {
            throw new UnsupportedOperationException();
        }

        /**
         * The same lookup, and so the same failures, as the service's getSemanticTypeMetadata.
         */
        public IPcmSemanticTypeMetadata getSemanticType(String semanticTypeName) throws PcmMetadataException {
            return getSemanticTypeMetadata(semanticTypeName);
        }

        public Set getSemanticTypes() {
            throw new UnsupportedOperationException();
        }
    }

    /** The metadata of one semantic type or content object: its id and default attributes. */
    private final class Metadata implements IPcmSemanticTypeMetadata {

        private final String m_id;

        private final IAttributes m_defaults;

        Metadata(String id, IAttributes defaults) {
            m_id = id;
            m_defaults = defaults;
        }

        public String getID() {
            return m_id;
        }

        public IPcmProviderMetadata getPcmProvider() {
            return m_provider;
        }

        /**
         * Read from the default attributes with the locale fallback of MutableAttributes: the
         * requested locale, else the empty locale, else null.
         */
        public String getTitle(Locale locale) {
            return m_defaults.getAttribute(PcmConstants.AttributeIds.OBJECT_TITLE, locale);
        }

        /**
         * The locale is ignored: the same set is returned for every locale, and it is the set this
         * metadata also reads its title from.
         */
        public IAttributes getDefaultAttributes(Locale locale) {
            return m_defaults;
        }

        /**
         * No relations exist over the PCD, so relation queries give empty sets and named lookups
         * give null.
         */
        public Set<IPcmRelationMetadata> getTargetRelations(IPcmRelationMetadataFilter filter) {
            return Collections.emptySet();
        }

        public Set<IPcmRelationMetadata> getSourceRelations(IPcmRelationMetadataFilter filter) {
            return Collections.emptySet();
        }

        public IPcmRelationMetadata getSourceRelation(String relationName) {
            return null;
        }

        public IPcmRelationMetadata getTargetRelation(String relationName) {
            return null;
        }

        /**
         * Type hierarchy, templates, flavors and categories are not modelled, so these methods
         * throw.
         */
        public Set getInheritors(boolean recursive) {
            throw new UnsupportedOperationException();
        }

        public Set getStereotypes(boolean recursive) {
            throw new UnsupportedOperationException();
        }

        public Set getTemplates(boolean recursive) {
            throw new UnsupportedOperationException();
        }

        public IPcmTemplateMetaData getTemplate(String templateName) {
            throw new UnsupportedOperationException();
        }

        public IPcmSemanticTypeMetadata getParent() {
            throw new UnsupportedOperationException();
        }

        public Set getFlavors() {
            throw new UnsupportedOperationException();
        }

        public IPcmSemanticFlavorMetadata getFlavor(String name) {
            throw new UnsupportedOperationException();
        }

        public Set<IPcmSemanticCategory> getSemanticCategories(String name) {
            throw new UnsupportedOperationException();
        }

        public Set<IPcmSemanticCategory> getSemanticCategories(PcmSemanticCategoryType type, String name) {
            throw new UnsupportedOperationException();
        }

        public IPcmSemanticCategory getSemanticCategory(String type, String name) {
            throw new UnsupportedOperationException();
        }

        public IPcmCategoryContainer getCategoryContainer() {
            throw new UnsupportedOperationException();
        }

        public boolean isInstanceOf(String typeName) {
            throw new UnsupportedOperationException();
        }
    }
}
