package com.torberel.portal.prt.component;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Resource bundle of a component made of two bundles: the one shipped in its portal archive and
 * the one kept in the repository (either may be null). Subclasses decide the lookup order.
 */
public abstract class PortalResourceBundle extends ResourceBundle {
	protected ResourceBundle mm_bundleFromArchive;
	protected ResourceBundle mm_bundleFromRepository;

	protected PortalResourceBundle(ResourceBundle bundleFromArchive, ResourceBundle bundleFromRepository) {
		mm_bundleFromArchive = bundleFromArchive;
		mm_bundleFromRepository = bundleFromRepository;
	}

	/**
	 * The keys of both bundles, each once.
	 */
	public Enumeration getKeys() {
		Hashtable keys = new Hashtable();
		ResourceBundle[] bundles = { mm_bundleFromArchive, mm_bundleFromRepository };
		for (int i = 0; i < bundles.length; i++) {
			if (bundles[i] != null) {
				for (Enumeration e = bundles[i].getKeys(); e.hasMoreElements();) {
					Object key = e.nextElement();
					keys.put(key, key);
				}
			}
		}
		return keys.keys();
	}
}
