package com.torberel.portal.prt.component;

/**
 * A cachable portal component that decides itself whether its cached output is still valid, by a
 * key it computes for the request.
 */
public interface ICacheValidator {
	String getValidationKey(IPortalComponentRequest request);

	boolean isCacheValid(IPortalComponentRequest request, String validationKey);
}
