/*
 * Describes one cached output of a portal component and the values that place and validate it. In
 * the in-memory cache service, component name, caching level, caching level key and key locate the
 * entry, while timestamp and validity period decide expiry on lookup.
 */
package com.sap.portal.prt.service.cache;

import com.torberel.portal.prt.component.CachingLevel;
import com.torberel.portal.prt.component.PortalComponentContentType;
import java.util.Vector;

/**
 * Cached output of a portal component with what decides its validity.
 */
public interface ICacheContent {
	void clear();

	int getBrowserCache();

	Vector getCacheNodesRefs();

	CachingLevel getCachingLevel();

	String getCachingLevelKey();

	String getComponentName();

	String getContent();

	boolean getContentObsolete();

	PortalComponentContentType getContentType();

	Vector getCookies();

	/**
	 * Serves as the id part of the entry's cache key, next to the caching level and caching level
	 * key.
	 */
	String getKey();

	String getLocalRevisionNumber();

	String getNodeMark();

	Vector getResources();

	long getTimestamp();

	String getValidationKey();

	/**
	 * Milliseconds counted from getTimestamp; the cache service drops the entry on lookup once
	 * this is exceeded, and zero or less turns that expiry off.
	 */
	long getValidityPeriod();

	void setBrowserCache(int browserCache);

	void setCacheNodesRefs(Vector cacheNodesRefs);

	void setContent(String content);

	void setContentObsolete(boolean obsolete);

	void setContentType(PortalComponentContentType contentType);

	void setCookies(Vector cookies);

	void setLocalRevisionNumber(String localRevNumber);

	void setNodeMark(String mark);

	void setResources(Vector resources);

	void setTheme(String theme);

	void setTimestamp(long timestamp);

	void setValidationKey(String validationKey);

	void setValidityPeriod(long validityPeriod);
}
