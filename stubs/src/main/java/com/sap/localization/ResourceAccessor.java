/* Stand-in for the localization library's access to translatable texts: one resource bundle, read per locale. */
package com.sap.localization;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads the texts of the resource bundle named at construction.
 */
public class ResourceAccessor {

	private final String m_bundleName;

	public ResourceAccessor(String bundleName) {
		m_bundleName = bundleName;
	}

	/**
	 * @throws java.util.MissingResourceException if the bundle or the key is missing
	 */
	public String getMessageText(Locale locale, String key) {
		return ResourceBundle.getBundle(m_bundleName, locale).getString(key);
	}
}
