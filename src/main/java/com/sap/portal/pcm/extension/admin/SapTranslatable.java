package com.sap.portal.pcm.extension.admin;

import com.sap.portal.pcm.admin.ISapTranslatable;

import java.util.Locale;

/**
 * Default ISapTranslatable implementation.
 * It uses an empty original locale and returns fixed placeholder values
 * for the domain, the collection and their attribute ids.
 */
public class SapTranslatable implements ISapTranslatable {
	/**
	 * Both language and country are empty, and the two original-locale attribute ids are read from
	 * this locale.
	 */
	private static final Locale EMPTY_LOCALE = new Locale("", "");
	
	/**
	 * This always returns the same locale and never throws, despite the declared exception.
	 */
	public Locale getOriginalLocale() throws UnsupportedOperationException {
		return EMPTY_LOCALE;
	}
	public String getOriginalLanguageAttributeId() {
		return EMPTY_LOCALE.getLanguage();
	}
	public String getOriginalCountryAttributeId() {
		return EMPTY_LOCALE.getCountry();
	}
	
	//these are the constants that should be changed in case of a different implementation
	public String getDomain() {
		// These four fixed values are returned no matter what object is translated.
		return "NO_DOMAIN";
	}
	public String getDomainAttributeId() {
		return "NO_DOMAIN_ID";
	}
	public String getCollection() {
		return "NO_COLLECTION";
	}
	public String getCollectionAttributeId() {
		return "NO_COLLECTION_ID";
	}
}
