/*
 * Translation data whose text is one meta-attribute of an attribute, on an object found by naming
 * lookup. getString resolves the object anew on every call through getAttributeSet and returns
 * null when the lookup fails. The inherited getAvailableLocales instead asks the string bundle,
 * using the attribute ID as the key.
 */
package com.sap.portal.pcm.extension.multilang;

import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.portal.pcm.admin.IAttributeSet;
import com.sap.portal.pcm.extension.jndi.log.Logger;

import java.util.Hashtable;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class LoadableTranslationData extends TranslationData {

    private final String attributeId;
    private final String metaAttributeId;
    private String m_objId = null;
    private Hashtable m_env = null;

    public LoadableTranslationData(Hashtable env, String objId, String _attributeId,
        String _metaAttributeId) {

        // With this constructor the locale list comes from the same object's attribute, through a
        // LoadableStringBundle built on the same env and objId.
        super(_attributeId, new LoadableStringBundle(env, objId));

        this.attributeId = _attributeId;
        this.metaAttributeId = _metaAttributeId;
        m_objId = objId;
        m_env = env;
    }

    public LoadableTranslationData(Hashtable env, String objId,
        IStringBundle stringBndle, String _attributeId, String _metaAttributeId)
    {
        // Here the caller chooses the bundle, so the locales can come from a different source than
        // getString, which still reads the object named by env and objId.
        super(_attributeId, stringBndle);

        this.attributeId = _attributeId;
        this.metaAttributeId = _metaAttributeId;
        m_objId = objId;
        m_env = env;
    }

    public String getString(Locale locale) {

        IAttributeSet as = getAttributeSet();
        if (as == null) {
            return null;
        }
        return as.getMetaAttribute(attributeId, metaAttributeId, locale);

    }

    private IAttributeSet getAttributeSet() {

        InitialContext ic = null;
        try {
            ic = new InitialContext(m_env);
            // Set in the context's environment before the lookup below, so the lookup runs with
            // that aspect.
            ic.addToEnvironment("com.sap.portal.jndi.requested_aspect",
                "com.sap.portal.pcm.Administration");
            IAdminBase ab = (IAdminBase) ic.lookup(m_objId);
            return (IAttributeSet) ab
                .getImplementation(IAttributeSet.class.getName());
        } catch (NamingException e) {
            if (Logger.getLogger().beTraced(
                Logger.PcmExtensionTraceLevel.DEBUG)) {
                Logger.getLogger().traceThrowableT(
                    Logger.PcmExtensionTraceLevel.DEBUG,
                    Logger.class.getName(),
                    e,
                    "Failed to load object " + m_objId
                    + " for translation data");
            }
            // Returning null here makes getString return null as well.
            return null;
        } finally {
            if (ic != null) {
                try {
                    ic.close();
                } catch (NamingException e) {
                    // nothing more to release
                }
            }
        }
    }

}
