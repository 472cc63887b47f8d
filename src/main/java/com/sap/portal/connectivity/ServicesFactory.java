package com.sap.portal.connectivity;

import com.sap.portal.connectivity.destinations.IDestinationsService;
import com.sap.portal.connectivity.destinations.impl.DestinationServiceImpl;

/**
 * Factory to create instances of PortalConnectivity services
 */
public class ServicesFactory
	{
	/**
	 * Retrieves the instance of the {@link com.sap.portal.connectivity.destinations.IDestinationsService}
	 * @return an instance of the Destinations Service
	 */
	static public IDestinationsService getDestinationService()
		{
		// Delegates to DestinationServiceImpl.getInstance(), so every caller shares whatever
		// instance it returns.
		return DestinationServiceImpl.getInstance();
		}
	}
