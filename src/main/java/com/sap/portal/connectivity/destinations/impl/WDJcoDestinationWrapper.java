/*
 * Describes one JCo destination by name, with a fixed type of 1 and a fixed source of 32. Whether
 * credentials are reported as set depends only on the destination's user handling mode.
 */
package com.sap.portal.connectivity.destinations.impl;

import com.sap.lcr.api.sapmodel.SAP_JCODestination;
import com.sap.portal.connectivity.destinations.IDestinationWrapper;
import com.sap.security.api.IUser;

import java.util.HashMap;
import java.util.Map;

class WDJcoDestinationWrapper implements IDestinationWrapper
{
	private String name;
	private SAP_JCODestination jcoDestination;
	
	WDJcoDestinationWrapper(String name, SAP_JCODestination jcoDestination)
	{
		this.name = name;
		this.jcoDestination = jcoDestination;
	}
	
	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return 1;
	}

	public int getSource()
	{
		return 32;
	}

	/**
	 * Returns true only for useSSO; useDefinedUser, a null mode or any other value returns false,
	 * whatever the user.
	 */
	public boolean hintAreCredentialsSet(IUser user)
	{
		String userHandling = jcoDestination.getUserHandling();
		if (null != userHandling)
		{
			if (userHandling.equals("useDefinedUser"))
				return false;
			else if (userHandling.equals("useSSO"))
				return true;
		}
		// unknown user handling
		return false;
	}

	/**
	 * Returns a new empty map on each call.
	 */
	public Map<String,String> getAdditionalInformation()
	{
		return new HashMap<String,String>();
	}
}
