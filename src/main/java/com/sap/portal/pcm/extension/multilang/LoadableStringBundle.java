/*
 * String bundle that keeps only a naming environment and an object ID, and resolves the object's
 * attribute set again on every call instead of holding it. getString and getAvailableLocales both
 * go through getAttributeSet, so each call opens and closes a new naming context, and a failed
 * lookup makes either method return null rather than throw.
 */
package com.sap.portal.pcm.extension.multilang;

import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.portal.pcm.admin.IAttributeSet;
import com.sap.portal.pcm.extension.jndi.log.Logger;

import java.util.Hashtable;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class LoadableStringBundle implements IStringBundle {

    private Hashtable m_env = null;
    private String m_objId = null;

    public LoadableStringBundle(Hashtable env, String objectId) {
        m_env = env;
        m_objId = objectId;
    }

    // implements IStringBundle
    public String getString(Locale locale, String key) {
        
        IAttributeSet as = getAttributeSet();
        if (as == null) {
            return null;
        }

        return as.getAttribute(key, locale);
    }

    private IAttributeSet getAttributeSet() {

        InitialContext ic = null;
        try {
            ic = new InitialContext(m_env);
            // Set in this context's environment before the lookup below, so that lookup runs with
            // the requested aspect.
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
                    + " for string bundle");
            }
            // This null is what getString and getAvailableLocales pass on to their callers.
            return null;
        } finally {
            // Closing happens on both the success and the failure path; a failure to close is
            // swallowed so it cannot replace the value or null already being returned.
            if (ic != null) {
                try {
                    ic.close();
                } catch (NamingException e) {
                    // nothing more to release
                }
            }
        }
    }

    public Locale[] getAvailableLocales(String key) {
        
        IAttributeSet as = getAttributeSet();
        if (as == null) {
            return null;
        }

        return as.getAvailableAttributeLocales(key);
    }

}
