package com.sap.portal.prt.nwa.service.configuration;

import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceConfiguration;

import javax.management.ObjectName;

/**
 * Portal configuration management
 * 
 */
public interface SAP_ITSAMPortalConfigurationManagementService {
	/**
	 * The name of current service
	 */
	String getElementName();
	
	/**
	 * Get default service settings
	 * @param ApplicationName - portal app
	 * @param ServiceName - service name
	 * @return default service configuration in SAP_ITSAMPortalServiceConfiguration structure
	 */
	SAP_ITSAMPortalServiceConfiguration GetDefaults(ObjectName ApplicationName, String ServiceName);	

	/**
	 * Get current service configuration
	 * @param ApplicationName - portal app
	 * @return service configuration in SAP_ITSAMPortalServiceConfiguration structure
	 */	
	SAP_ITSAMPortalServiceConfiguration[] GetPortalServiceConfigurations(ObjectName ApplicationName);
	
	/**
	 * Apply changes to the service configuration 
	 * @param ApplicationName
	 * @param ServiceConfigurations is an array of  SAP_ITSAMPortalServiceConfiguration structures
	 * @return an array with names of services for which the settings were not persisted
	 */
	String[] ApplyChanges(ObjectName ApplicationName, SAP_ITSAMPortalServiceConfiguration[] ServiceConfigurations);	
}
