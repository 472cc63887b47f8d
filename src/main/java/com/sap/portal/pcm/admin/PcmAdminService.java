package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.admin.PcmConstants.MetaAttributeIds;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IPcdUtils;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceContext;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.naming.NamingException;

/**
 * The default PCM admin service: the texts of the admin implementation and its configured
 * defaults. Its start registers {@link PlainFolderConverter} in the PCD schema as the object and
 * state factory of plain folders, so that PCD lookups in the administration aspect hand out admin
 * objects.
 */
public class PcmAdminService implements IService, IPcmAdminService {

    private static final String TEXTS = "com.sap.portal.pcm.admin.PcmAdminTexts";

    private IServiceContext m_context;

    public void init(IServiceContext serviceContext) {
        m_context = serviceContext;
        IPcdUtils pcdUtils = PcdAccess.getPcdUtils();
        IPcdAttributes schema = pcdUtils.createPcdAttributes();
        schema.put(PcmConstants.AttributeIds.OBJECT_CLASS, PlainFolderConverter.OBJECT_CLASS);
        schema.put("com.sap.portal.pcd.gl.ObjectFactory", PlainFolderConverter.class.getName());
        schema.put("com.sap.portal.pcd.gl.StateFactory", PlainFolderConverter.class.getName());
        schema.put("com.sap.portal.pcd.gl.ImplementedAspects", PcmConstants.ASPECT_ADMINISTRATION);
        try {
            pcdUtils.recreateSchemaEntry(PlainFolderConverter.OBJECT_CLASS, schema, null);
        } catch (NamingException e) {
            throw new IllegalStateException("Cannot register the plain folder factories in the PCD schema", e);
        }
    }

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

    public String getText(String key, Locale locale) {
        return ResourceBundle.getBundle(TEXTS, locale == null ? Locale.getDefault() : locale).getString(key);
    }

    public String getText(String key, String[] args, Locale locale) {
        return MessageFormat.format(getText(key, locale), (Object[]) args);
    }

    /** The property "DefaultEditActionUiProperties" of the service: the editor of objects. */
    public String getDefaultEditActionUiProperties() {
        return m_context.getPropertyValue("DefaultEditActionUiProperties");
    }

    /** The property "DefaultFolderEditActionUiProperties" of the service: the editor of folders. */
    public String getDefaultFolderEditActionUiProperties() {
        return m_context.getPropertyValue("DefaultFolderEditActionUiProperties");
    }

    /**
     * Adds the default of each basic meta-attribute that the map of meta-attribute ids to values
     * does not hold yet.
     */
    public HashMap includeBasicMetaAttributes(HashMap contextMetaAttributesMap) {
        String[][] defaults = {
            {MetaAttributeIds.MANDATORY, MetaAttributeIds.MANDATORY_DEFAULT_VALUE},
            {MetaAttributeIds.TYPE, MetaAttributeIds.TYPE_DEFAULT_VALUE},
            {MetaAttributeIds.PERSONALIZATION, MetaAttributeIds.PERSONALIZATION_DEFAULT_VALUE},
            {MetaAttributeIds.ADMINISTRATION, MetaAttributeIds.ADMINISTRATION_DEFAULT_VALUE},
            {MetaAttributeIds.INHERITANCE, MetaAttributeIds.INHERITANCE_DEFAULT_VALUE},
            {MetaAttributeIds.IS_MULTIVALUED, MetaAttributeIds.IS_MULTIVALUED_DEFAULT_VALUE}};
        for (int i = 0; i < defaults.length; i++) {
            if (!contextMetaAttributesMap.containsKey(defaults[i][0])) {
                contextMetaAttributesMap.put(defaults[i][0], defaults[i][1]);
            }
        }
        return contextMetaAttributesMap;
    }
}
