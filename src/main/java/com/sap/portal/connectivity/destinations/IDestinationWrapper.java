package com.sap.portal.connectivity.destinations;

import com.sap.security.api.IUser;

import java.util.Map;

/**
 * Interface which declares general method of the DestinationWrapper
 */
public interface IDestinationWrapper
	{
	/**
	 * @return the destination name
	 */
	public String getName();

	/**
	 * @return the destination type
	 * @see DestinationFilter#TYPE_SAP
	 * @see DestinationFilter#TYPE_RDBMS
	 * @see DestinationFilter#TYPE_NON_SAP
	 * @see DestinationFilter#TYPE_WEB_SERVICE
	 * @see DestinationFilter#TYPE_WEB_SERVICE_WSDL
	 * @see DestinationFilter#TYPE_NEWDB
	 */
	public int getType();

	/**
	 * @return the destination source
	 * @see DestinationFilter#SOURCE_J2EE_DBPOOL
	 * @see DestinationFilter#SOURCE_J2EE_DESTINATION_SERVICE
	 * @see DestinationFilter#SOURCE_J2EE_WEBSERVICE_SERVICE
	 * @see DestinationFilter#SOURCE_PORTAL_SYSTEM_LANDSCAPE_SERVICE
	 * @see DestinationFilter#SOURCE_SLD
	 * @see DestinationFilter#SOURCE_WD_JCO_DESTINATION
	 */
	public int getSource();

	/**
	 * @param user
	 *            for lookup of destination credentials and verification
	 *
	 * @return true if credentials have been applied to destination, otherwise false.
	 */
	public boolean hintAreCredentialsSet(final IUser user);
	 /**
	 * @return a Map containing additional information about the destination.
	 */
	public Map<String, String> getAdditionalInformation();

	}
