package com.torberel.portal.prt.component;

/**
 * A cachable portal component that keeps separate cached output per value it computes for the
 * request.
 */
public interface ICacheDiscriminator {
	String getCacheDiscriminator(IPortalComponentRequest request);
}
