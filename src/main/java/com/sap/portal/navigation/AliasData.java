/*
 * Holds one alias's name and boolean flags, plus a map of extra string attributes that is created
 * only when setAttribute is first called.
 */
package com.sap.portal.navigation;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *         Data of an alias
 */
public class AliasData {

	public String aliasName;
	public boolean isAnonymous;
	public boolean isProxy;
	public boolean isLowBandwidth;
	public boolean isAliasNameIncluded;
	public boolean isApplicationNameIncluded;

	/**
	 * Stays null until the first setAttribute call, so getAdditionalAttributes returns null for an
	 * alias with no extra attributes.
	 */
	private Map<String, String> mm_additionalAttributes = null;

	public void setAttribute(String name, String value) {
		if (mm_additionalAttributes == null)
			mm_additionalAttributes = new HashMap<String, String>();
		mm_additionalAttributes.put(name, value);
	}

	public String getAttribute(String name) {
		return mm_additionalAttributes == null ? null : mm_additionalAttributes.get(name);
	}

	public Map<String, String> getAdditionalAttributes() {
		return mm_additionalAttributes;
	}
}
