package com.torberel.portal.prt.component;

/**
 * A portal component whose output may be cached; it decides how widely the output is shared and
 * when it expires.
 */
public interface ICachablePortalComponent {
	CachingLevel getCachingLevel(IPortalComponentRequest request);

	/**
	 * @param creationTime when the cached output was made, in milliseconds
	 * @param currentTime the time now, in milliseconds
	 */
	boolean hasExpired(IPortalComponentRequest request, long creationTime, long currentTime);
}
