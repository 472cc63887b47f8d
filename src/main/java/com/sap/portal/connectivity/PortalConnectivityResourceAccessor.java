package com.sap.portal.connectivity;

import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.localization.ResourceAccessor;
import com.sap.portal.connectivity.destinations.impl.Logger;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;

import java.security.Principal;
import java.text.MessageFormat;
import java.util.Locale;

/**
 *
 * Retrieves a translation converted string from the resource bundle
 *
 */
public class PortalConnectivityResourceAccessor extends ResourceAccessor {

    private static final long serialVersionUID = 6610194734422550908L;

    /**
     * This is the bundle base name. Localized variants are resolved from it per locale.
     */
    private static final String BUNDLE_NAME = "com.sap.portal.connectivity.ResourceBundle";

    /**
     * Created eagerly at class load. The null check in getInstance re-creates it only if this
     * field has been cleared.
     */
    private static ResourceAccessor resourceAccessor = new PortalConnectivityResourceAccessor();

    /**
     * Private so that instances come only from this class, through getInstance.
     */
    private PortalConnectivityResourceAccessor() {
        super(BUNDLE_NAME);
    }

    /**
     *
     * @return the singleton instance of the ResourceAccessor
     */
    static public synchronized ResourceAccessor getInstance() {
        if (resourceAccessor == null) {
            resourceAccessor = new PortalConnectivityResourceAccessor();
        }
        return resourceAccessor;
    }

    /**
     * Provides a formatted localized string from the portal connectivity substitution text bundle.
     * 
     * @param key
     *            the property key
     * @param params
     *            an object array with the needed parameters to be replaced inside the text
     * @param locale
     *            the locale in which context the translation should be performed
     * @return the translated substitution text
     */
    public static String getLocalizedText(String key, Object[] params, Locale locale) {
        // Fallback order is the caller's locale, then the current user's locale, then English. A
        // null result from getLocale, for any reason, always ends in English.
        if (locale == null) {
            Logger.traceInfo("PortalConnectivityResourceAccessor#getLocalizedText locale was sent with value 'null'. Trying to reach it from User within the J2EE thread");
            locale = getLocale();
            if (locale == null) {
                locale = Locale.ENGLISH;
                Logger.traceDebug("PortalConnectivityResourceAccessor#getLocalizedText locale was set to English");
            }
        }
        String message = "";
        try {
            // If the lookup throws, the failure is traced and the key itself is used as the
            // pattern, so the caller receives the key instead of a translation.
            message = getInstance().getMessageText(locale, key);
        } catch (Throwable t) {
            Logger.traceInfo("PortalConnectivityResourceAccessor#getLocalizedText lookup failed for key '" + key + "': " + t.getMessage());
            message = key;
        }
        // MessageFormat replaces {0}, {1}, ... with params. For example, "Destination {0} not
        // found" with {"ERP1"} gives "Destination ERP1 not found". A single apostrophe in bundle
        // text must be written as '' or it quotes the rest.
        MessageFormat format = new MessageFormat(message);
        return format.format(params);
    }

    private static Locale getLocale() {
        try {
            // The caller principal comes from the current J2EE thread. It is null when no user is
            // bound, and the method then returns null.
            Principal principal = SecurityThreadContext.getCallerPrincipal();
            if (principal == null) {
                return null;
            } else {
                // The principal name is used as the logon ID. An unknown user gives null, so the
                // caller falls back to English.
                IUser user = UMFactory.getUserFactory().getUserByLogonID(principal.getName());
                if (user == null) {
                    return null;
                } else {
                    return user.getLocale();
                }
            }
        } catch (Exception e) {
            // Any lookup failure is traced and swallowed, so a locale problem never stops the
            // message from being produced.
            Logger.traceThrow("Strings: getLocale() failed to get user locale. Original exception: " + (e != null ? e.getMessage() : "null"), e);
        }
        return null;
    }
}
