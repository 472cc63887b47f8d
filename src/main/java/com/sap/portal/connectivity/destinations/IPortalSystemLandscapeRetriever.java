package com.sap.portal.connectivity.destinations;

/**
 * Provides the destination retriever for the portal system landscape to the Destinations service.
 */

public interface IPortalSystemLandscapeRetriever {

	/**
	 * @return the destination retriever for the portal system landscape
	 */
	public AbstractDestinationsRetrieverSource getPortalImpl();

}
