/*
 * Wraps a PCD attribute as an attribute whose localized text comes from a supplied text meta
 * attribute rather than from the PCD value, and reports itself as read only both for single writes
 * and for attribute-set writes.
 */
package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.admin.util.IPcmTextMetaAttribute;

import java.util.Locale;

/**
 * Defines the structure of a resource meta bundle attribute.
 */
public class PcmResourceBundleMetaAttribute extends PcmAttribute
{
	/**
	 * May be null; get then returns null for every locale instead of throwing.
	 */
	private IPcmTextMetaAttribute pcmResourceBundleMetaAttribute;

	public PcmResourceBundleMetaAttribute(Object pPcdAttr,
			IPcmTextMetaAttribute pPcmResourceBundleMetaAttribute)
	{
		super(pPcdAttr);
		this.pcmResourceBundleMetaAttribute = pPcmResourceBundleMetaAttribute;
	}

	public PcmResourceBundleMetaAttribute(
			Object pPcdAttr,
			Object pDefaultPcdAttr,
			IPcmTextMetaAttribute pPcmResourceBundleMetaAttribute)
	{
		super(pPcdAttr, pDefaultPcdAttr);
		this.pcmResourceBundleMetaAttribute = pPcmResourceBundleMetaAttribute;
	}

	public String get(Locale pLocale)
	{
		if (pcmResourceBundleMetaAttribute != null)
		{
			// The locale is passed through unchanged, so any fallback between locales happens
			// inside the meta attribute.
			return pcmResourceBundleMetaAttribute.get(pLocale);
		}
		else
		{
			return null;
		}
	}

	/**
	 * The PcmResourceBundleMetaAttribute is always read only.
	 */
	public boolean isReadOnly()
	{
		return true;
	}

	/**
	 * The PcmResourceBundleMetaAttribute is always read only.
	 */
	public boolean isReadOnlyForAttributeSet()
	{
		return true;
	}
}
