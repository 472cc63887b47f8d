/*
 * Exposes portal service configuration for management: it reads a portal application's services
 * with their current or default properties, and writes changed property values back. Each public
 * method first resolves the application from the web module name key of the given ObjectName, and
 * returns null when that fails. Reading flattens a property list into service property structures:
 * entries whose names contain the separator are treated as metadata of another property and supply
 * its descriptions and password flag. Writing compares incoming values with the stored profile,
 * updates only the ones that differ, stores the profile once, and then writes a change-log entry
 * for each changed property.
 */
package com.sap.portal.prt.nwa.service.configuration;

import com.sap.portal.prt.container.PortalModuleDescriptorManager;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceConfiguration;
import com.sap.portal.prt.nwa.compositedata.SAP_ITSAMPortalServiceProperty;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.deployment.descriptor.IProperty;
import com.torberel.portal.prt.deployment.descriptor.IPropertyList;
import com.torberel.portal.prt.deployment.descriptor.IService;
import com.torberel.portal.prt.deployment.descriptor.IServiceList;
import com.torberel.portal.prt.deployment.descriptor.IStorableConfiguration;
import com.torberel.portal.prt.deployment.descriptor.StorableConfiguration;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;
import javax.naming.NamingException;

/**
 * Portal configuration management implementation
 * 
 */
public class SAP_ITSAMPortalConfigurationManagementService_Impl implements SAP_ITSAMPortalConfigurationManagementService {
	/**
	 * Marks metadata entries: "timeout-type" describes the property "timeout" and is never shown
	 * as a property of its own.
	 */
	private static final String META_SEPARATOR = "-";
	private static final String META_TYPE = "type";
	private static final String META_TYPE_PASSWORD = "password";
	private static final String META_PLAIN_DESCRIPTION = "plainDescription";
	private static final String META_LONG_DESCRIPTION = "longDescription";
	/**
	 * Replaces both the old and the new value in the change log when a property is a password.
	 */
	private static final String MASKED_VALUE = "********";

	/**
	 * Change-log category under which each stored property change is recorded.
	 */
	private static final Category CHANGE_LOG_CATEGORY = Category.getCategory(Category.SYS_CHANGES, "Properties");
	private String ElementName = "PortalConfigurationManagementService";
	
	/**
	 * The name of current service
	 */
	public String getElementName() {
		return ElementName;
	}
	
	/**
	 * Get default service settings
	 */
	public SAP_ITSAMPortalServiceConfiguration GetDefaults(ObjectName ApplicationName, String ServiceName) {
		IApplication app = getPortalApplication(ApplicationName);
		if (app == null)
			return null;
		IService service = app.getService(ServiceName);
		if (service == null)
			return null;
		// The cast to the concrete class is needed because default properties are read through
		// StorableConfiguration, not through the profile interface.
		StorableConfiguration profile = (StorableConfiguration)service.getProfile();
		IPropertyList defaultPropertyList = profile.getDefaultProperties();
		return convertListToServiceConfiguration(ServiceName, defaultPropertyList);
	}	

	/**
	 * Get current service settings
	 */	
	public SAP_ITSAMPortalServiceConfiguration[] GetPortalServiceConfigurations(ObjectName ApplicationName) {
		IApplication app = getPortalApplication(ApplicationName);
		if (app == null)
			return null;
		IServiceList services = app.getServices();
		SAP_ITSAMPortalServiceConfiguration[] serviceConfigurations = new SAP_ITSAMPortalServiceConfiguration[services.getLength()];
		// Runs backwards but writes each result at index i, so the array keeps the order of the
		// application's service list.
		for (int i=services.getLength()-1; i>=0; i--) {
			IService service = services.item(i);
			StorableConfiguration profile = (StorableConfiguration)service.getProfile();
		    IPropertyList propertyList = profile.getProperties();
		    serviceConfigurations[i] = convertListToServiceConfiguration(service.getName(), propertyList);
		}
		return serviceConfigurations;
	}
	
	/**
	 * Apply changes to the service settings
	 */
	public String[] ApplyChanges(ObjectName ApplicationName, SAP_ITSAMPortalServiceConfiguration[] ServiceConfigurations) {
		ArrayList<String> notSavedServices = new ArrayList<String>();
		IApplication app = getPortalApplication(ApplicationName);
		// A null result means the application could not be resolved, unlike an empty array, which
		// means every service was saved.
		if (app == null)
			return null;				
		for (SAP_ITSAMPortalServiceConfiguration configuration : ServiceConfigurations) {
			boolean success = saveServiceSettings(app, configuration);
			if (false == success)
				notSavedServices.add(configuration.getServiceName());
		}
		return notSavedServices.toArray(new String[notSavedServices.size()]);
	}
	
	/**
	 * Save changes for a give service
	 * @param application
	 * @param configuration
	 * @return true if changes successful saved, false otherwise
	 */
	private boolean saveServiceSettings(IApplication application, SAP_ITSAMPortalServiceConfiguration configuration) {
		// Returns false for an unknown service; returns true when nothing differs, since no store
		// is attempted.
		String serviceName = configuration.getServiceName();
		SAP_ITSAMPortalServiceProperty[] settings = configuration.getSettings();
		IService service = application.getService(serviceName);
		if (service == null)
			return false;
		IStorableConfiguration profile = (IStorableConfiguration) (service.getProfile());
		HashMap<String, String[]> changedProps = new HashMap<String, String[]>();
		boolean store = false;
		for (SAP_ITSAMPortalServiceProperty serviceProperty : settings) {
			IProperty property = profile.getProperty(serviceProperty.getElementName());
			// Incoming names with no matching profile property are ignored, as are values equal to
			// the stored one.
			if (property != null && (!serviceProperty.getValue().equals(property.getValue()))) {
				// properties are different
					store = true;
					// Holds {old, new} for the log, captured before setPropertyValue below
					// overwrites the old value.
					String[] values = new String[] {property.getValue(), serviceProperty.getValue()};
					// password values are not written to the change log
					if (isPasswordProperty(profile, property, serviceProperty.getElementName()))
						values = new String[] {MASKED_VALUE, MASKED_VALUE};
					changedProps.put(serviceProperty.getElementName(), values);
					profile.setPropertyValue(serviceProperty.getElementName(), serviceProperty.getValue());					
			}
		}
		// All changes for the service are persisted by a single store call, and are logged only
		// after it succeeds.
		if (store) {
			try {
				profile.store();
				Set<Map.Entry<String, String[]>> changedPropsSet = changedProps.entrySet();
				for (Map.Entry<String, String[]> changedProp : changedPropsSet) {
					// Message parameters are the property name, "application.service", then the
					// old and new values, masked for passwords.
					SimpleLogger.log(300, CHANGE_LOG_CATEGORY, Location.getLocation(SAPLogger.LOC_SERVICES),
                               "PTL.log.00.0665", "Property [{0}] for portal service [{1}]  was changed. Old value [{2}], new value [{3}].", 
                               new Object[] {changedProp.getKey(), application.getName() + "." + service.getName(),changedProp.getValue()[0], changedProp.getValue()[1]});
				}
				
			} catch (NamingException e) {
				// On a failed store the log is skipped and the service is reported as not saved;
				// the values were already set on the profile object.
				return false;
			}
		}
		return true;
	}

	/**
	 * Check whether the property is marked as a password in its metadata
	 * @param profile - service profile
	 * @param property - the property
	 * @param key - property name
	 * @return true if the property type is password
	 */
	private boolean isPasswordProperty(IStorableConfiguration profile, IProperty property, String key) {
		// Metadata nested under the property wins; otherwise a sibling named key + "-type" is
		// checked, e.g. "pwd-type" for key "pwd".
		IPropertyList childPropertyList = property.getProperties();
		IProperty typeProperty = childPropertyList != null ? childPropertyList.getProperty(META_TYPE) : null;
		if (typeProperty == null)
			typeProperty = profile.getProperty(key + META_SEPARATOR + META_TYPE);
		return typeProperty != null && META_TYPE_PASSWORD.equals(typeProperty.getValue());
	}

	/**
	 * Convert list to service ServiceConfiguration
	 * @param serviceName
	 * @param propertyList
	 * @return service configuration
	 */
	private SAP_ITSAMPortalServiceConfiguration convertListToServiceConfiguration(String serviceName, IPropertyList propertyList) {
		SAP_ITSAMPortalServiceProperty[] settings;
		ArrayList<SAP_ITSAMPortalServiceProperty> filteredProperties = new ArrayList<SAP_ITSAMPortalServiceProperty>();
		for (int i= 0; i < propertyList.getLength(); i++) {
			IProperty property = propertyList.item(i);
			String key = property.getName();
			// Only names without the separator become settings; "-" entries are read only as
			// metadata through getMetaData.
			if (key.indexOf(META_SEPARATOR) == -1) {
				String plainDescription = getMetaData(propertyList, key, META_PLAIN_DESCRIPTION);
				String longDescription = getMetaData(propertyList, key, META_LONG_DESCRIPTION);
				// When no type metadata exists, getMetaData returns the key, so the flag is true
				// only if that result is exactly "password".
				boolean isPassword = getMetaData(propertyList, key, META_TYPE).equals(META_TYPE_PASSWORD);
				// The last argument is an identifier made of service and property names, e.g.
				// "mail_host" for property "host" of service "mail".
				filteredProperties.add(new SAP_ITSAMPortalServiceProperty (key, property.getValue(), plainDescription,
						longDescription, isPassword, serviceName + "_" + key));
			}
		}
		settings = filteredProperties.toArray(new SAP_ITSAMPortalServiceProperty[filteredProperties.size()]);
		return (new SAP_ITSAMPortalServiceConfiguration (serviceName, settings, serviceName));		
	}
	
	/**
	 * Get metadata for give property name and meta field
	 * @param propertyList - given property list
	 * @param key - given key
	 * @param meta_field - meta field
	 * @return meta data
	 */
	private String getMetaData(IPropertyList propertyList, String key, String meta_field) {
		// Lookup order: the property's nested metadata, then the sibling entry key + "-" + field
		// (e.g. "timeout-plainDescription"), and finally the key itself, so a description is never
		// null.
		IPropertyList childPropertyList = propertyList.getProperty(key).getProperties();
		if (childPropertyList != null && childPropertyList.getProperty(meta_field) != null)
			return childPropertyList.getProperty(meta_field).getValue();
		if (propertyList.getProperty(key + META_SEPARATOR + meta_field) != null)
			return propertyList.getProperty(key + META_SEPARATOR + meta_field).getValue();
		else
			return key;
	}
	
	/**
	 * Get portal application 
	 * @param applicationName
	 * @return the portal application, or null if it cannot be resolved
	 */
	private IApplication getPortalApplication(ObjectName applicationName) {
		IApplication app = null;
		// The portal application is looked up by the web module name key of the ObjectName; any
		// exception from the lookup turns into a null result.
		String appName = applicationName.getKeyProperty("SAP_ITSAMJ2eeWebModule.Name");
		PortalModuleDescriptorManager moduleDescriptorManager =  PortalModuleDescriptorManager.getInstance();
		try {
			app = moduleDescriptorManager.get(appName);
		} catch (Exception e) {
			return null;
		}
		return app;
	}	
}
