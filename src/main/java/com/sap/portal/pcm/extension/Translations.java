/*
 * Defines shared translatable texts, each a TranslationData key paired with one string bundle that
 * is loaded through this class's class loader from the PcmExtensionTranslations resource base
 * name.
 */
package com.sap.portal.pcm.extension;

import com.sap.portal.pcm.extension.multilang.IStringBundle;
import com.sap.portal.pcm.extension.multilang.ResourceBundleStringBundle;
import com.sap.portal.pcm.extension.multilang.TranslationData;

public class Translations {

	/**
	 * Created once when the class loads and shared by every constant below, so all keys resolve
	 * against the same bundle.
	 */
	private static final IStringBundle RESOURCE_BUNDLE = new ResourceBundleStringBundle(Translations.class.getClassLoader(), "com.sap.portal.pcm.extension.PcmExtensionTranslations");

	public static final TranslationData STRANDARD_CATEGORY = new TranslationData("category", RESOURCE_BUNDLE);


	public static final TranslationData TITLE_DISPLAY_NAME = new TranslationData("title.display_name", RESOURCE_BUNDLE);
	public static final TranslationData TITLE_LONG_DESCRIPTION = new TranslationData("title.description", RESOURCE_BUNDLE);


	public static final TranslationData DESCRIPTION_DISPLAY_NAME = new TranslationData("description.display_name", RESOURCE_BUNDLE);
	public static final TranslationData DESCRIPTION_LONG_DESCRIPTION = new TranslationData("description.description", RESOURCE_BUNDLE);


}
