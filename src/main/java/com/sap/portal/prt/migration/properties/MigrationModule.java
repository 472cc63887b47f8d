/*
 * Copies central PRT configuration values, read from a stream-source object in the PCD, into the
 * custom global property sheet of the prtc core service, as a step of the application migration
 * framework. The code expects init, migrate and terminate to run in that order. init decides from
 * the source versions whether anything must happen and, if so, registers stream-source support in
 * the PCD. migrate reads the properties, copies matching values and commits through one
 * ConfigurationHandler held in a field. terminate closes what that handler opened.
 */
package com.sap.portal.prt.migration.properties;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.configuration.addons.PropertyEntry;
import com.sap.engine.frame.core.configuration.addons.PropertySheet;
import com.sap.engine.services.appmigration.api.applications.ApplicationMigrationIF;
import com.sap.engine.services.appmigration.api.applications.MigrationContextIF;
import com.sap.engine.services.appmigration.api.exception.ConfigException;
import com.sap.engine.services.appmigration.api.exception.MigrationException;
import com.sap.engine.services.appmigration.api.util.ComponentVersionsIF;
import com.sap.engine.services.appmigration.api.util.VersionIF;
import com.sap.portal.prt.container.ServiceFrameContext;
import com.sap.security.api.IUser;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.SimpleLogger;
import com.torberel.portal.prt.registry.content.IStreamSource;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.Context;

public class MigrationModule implements ApplicationMigrationIF
{
  /* Do not change any of the fields. */
  private static Category migrationCategory = null;
  private static Location myLocation= Location.getLocation(MigrationModule.class);

  private static final String CSN_COMPONENT = "EP-PIN-PRT"; // !!!!!!! DO NOT CHANGE !!!!!!!!
  private static final String VERSION = "7.11";
		
  // Do not change.
  protected static final String PRT_CONFIGURATION_URI = "pcd:com.sap.portal.system/configuration/portal.runtime";
  /**
   * Name of the stream source looked up inside the context at PRT_CONFIGURATION_URI by
   * getCentralConfigProperties.
   */
  protected static final String CENTRAL_CONFIGURATION_NAME = "config";

  /**
   * Prefix shared by both property-sheet paths; each appends a service name and "/properties".
   */
  private static final String SERVICES_CUSTOM_GLOBAL_CONFIG_PATH = "cluster_config/system/custom_global/cfg/services/";

  /**
   * Set in migrate and read by terminate and the rollback in migrate; it stays null when migrate
   * returns early or fails before the handler is retrieved, and both places check for that.
   */
  private ConfigurationHandler cfgHandler= null;
  /**
   * Defaults to true, so migrate and terminate act unless init has cleared it.
   */
  private boolean              migrationNeeded = true;

  private boolean getMigrationNeeded(MigrationContextIF context)
  {
    boolean result = false;

    try
    {
      VersionIF sourceVersion = context.getProductSourceVersion();
      VersionIF ehp1Version   = context.getVersionFactory().getVersion("JEE", "sap.com", "7.10.0.0");

      result = sourceVersion.compareTo(ehp1Version) < 0;

      ComponentVersionsIF componentVersions = context.getSourceComponentVersions();

      // The component checks run only when the version test already passed, and the || stops at
      // the first component found.
      if (result)
        result = doesComponentVersionExists(componentVersions, "irj") || doesComponentVersionExists(componentVersions, "EPBC") || doesComponentVersionExists(componentVersions, "EPBC2");
    }
    catch (Exception e)
    {
      myLocation.traceThrowableT(Severity.WARNING, "Error during version comparisons.", e);
      result = false;
    }

    return result;
  }

  private boolean doesComponentVersionExists(ComponentVersionsIF componentVersions, String name)
  {
    try
    {
      // A ConfigException from the lookup is treated the same as a missing component.
      return componentVersions.getComponentVersion(name) != null;
    }
    catch (ConfigException e)
    {
      return false;
    }
  }

  public void init(MigrationContextIF context) throws MigrationException
  {
    // When this is false, init, migrate and terminate all return at once, and no PCD, JNDI or
    // configuration state is touched.
    migrationNeeded = getMigrationNeeded(context);

    if (!migrationNeeded)
      return;

    String MODULE_START = "Starting initStreamSourceSupport";
    String MODULE_FINISHED = "initStreamSourceSupport finished successfully";

    try
    {
      // Stored in the static field so the log calls in migrate use the same category.
      migrationCategory = context.getCategory();
      SimpleLogger.log(Severity.INFO, migrationCategory, myLocation, "PTL.log.00.0651", MODULE_START);
      // Runs before migrate, so the stream-source schema entry and factories are in place when
      // migrate looks up the central configuration as an IStreamSource.
      PcdRegistrationHelper.initStreamSourceSupport(); // do initialization of pcd for PRT

      SimpleLogger.log(Severity.INFO, migrationCategory, myLocation, "PTL.log.00.0652", MODULE_FINISHED);
    }
    catch (Exception e)
    {
      myLocation.traceThrowableT(Severity.ERROR, "Error in initStreamSourceSupport: ", e);
      myLocation.traceThrowableT(Severity.ERROR, "Error during initialization", e);
      // Any failure, including one from the logging, is wrapped and thrown to the caller, which
      // stops this module.
      throw new MigrationException(myLocation, e);
    }
  }

  /**
   * Migrates the central PRT configuration properties from the PCD
   * to the PRTC core property sheet.
   */
  public int migrate(MigrationContextIF context) throws MigrationException
  {		
    // Returns 0 both when skipped and when finished successfully.
    if (!migrationNeeded)
      return 0;

    final String MODULE_START = "Starting retrieval of ConfigurationHandler";
    final String MODULE_FINISHED = "Retrieval of ConfigurationHandler finished successfully";

    final String MODULE_START2 = "Starting open PRTC PropertySheet for writing";
    final String MODULE_FINISHED2 = "Open PRTC PropertySheet for writing finished successfully";

    final String MODULE_START3 = "Starting migration of central config properties";
    final String MODULE_FINISHED3= "Migration of central config properties finished successfully";

    final String MODULE_START4 = "Starting ConfigurationHandler commit";
    final String MODULE_FINISHED4 = "ConfigurationHandler commit finished successfully";

    try
    {
      SimpleLogger.log(Severity.INFO, migrationCategory, myLocation, "PTL.log.00.0653", MODULE_START);

      ApplicationServiceContext serviceContext= ServiceFrameContext.getInstance().getApplicationServiceContext();
      ConfigurationHandlerFactory cfgHdlFctry= serviceContext.getCoreContext().getConfigurationHandlerFactory();			
      // Kept in the field so terminate can close the configurations opened through it.
      cfgHandler= cfgHdlFctry.getConfigurationHandler();

      SimpleLogger.log(Severity.INFO, migrationCategory, myLocation, "PTL.log.00.0654", MODULE_FINISHED);

      SimpleLogger.log(Severity.INFO, migrationCategory, myLocation, "PTL.log.00.0655", MODULE_START2);

      // open for writing
      Configuration configuration = cfgHandler.openConfiguration(SERVICES_CUSTOM_GLOBAL_CONFIG_PATH + "tc~epbc~prtc~core/properties", 1);
      // Target sheet; values set through its entries only persist when the handler commits.
      PropertySheet propertySheet= configuration.getPropertySheetInterface();

      SimpleLogger.log(Severity.INFO, migrationCategory, myLocation, "PTL.log.00.0656", MODULE_FINISHED2);

      // migrate central config values
      {
        SimpleLogger.log(Severity.INFO, migrationCategory, myLocation, "PTL.log.00.0659", MODULE_START3);

        // The values come from the PCD central configuration, read with the technical user.
        Properties centralConfigProperties = getCentralConfigProperties(PcdUtils.getTechnicalUser());
        migrateProperties(propertySheet, centralConfigProperties);

        SimpleLogger.log(Severity.INFO, migrationCategory, myLocation, "PTL.log.00.0662", MODULE_FINISHED3);
      }

      SimpleLogger.log(Severity.INFO, migrationCategory, myLocation, "PTL.log.00.0663", MODULE_START4);
      // Commits every setValue from migrateProperties in one step, so either all copied values
      // persist or, on failure, none do.
      cfgHandler.commit();
      SimpleLogger.log(Severity.INFO, migrationCategory, myLocation, "PTL.log.00.0661", MODULE_FINISHED4);
    }
    catch (Exception e)
    {
      if (cfgHandler != null)
      {
        try
        {
          // Discards uncommitted changes; a failure here is only traced so the original exception
          // is still thrown below.
          cfgHandler.rollback();
        }
        catch (ConfigurationException ce)
        {
          myLocation.traceThrowableT(Severity.ERROR, "Failed to rool back ConfigurationHandler.", ce);
        }
      }
      myLocation.traceThrowableT(Severity.ERROR, "Failed During migration of PRT properties to the new Configuration.", e);
      throw new MigrationException(myLocation, e);
    }
    return 0;
  }

  public String getCSNComponent()
  {
    return CSN_COMPONENT;
  }

  public String getMigrationModuleName()
  {
    return MigrationModule.class.getName();
  }

  public String getMigrationModuleVersion()
  {
    return VERSION;
  }

  public ClassLoader getApplicationLoader()
  {
    return MigrationModule.class.getClassLoader();
  }

  /**
   * Closes every configuration the handler opened in migrate; a close failure is only traced, not
   * thrown.
   */
  public void terminate()
  {
    if (!migrationNeeded)
      return;

    if (cfgHandler != null)
    {
      try
      {
        cfgHandler.closeAllConfigurations();
      }
      catch (ConfigurationException e)
      {
        myLocation.traceThrowableT(Severity.ERROR, "Failed to close all configurations opened by the ConfigurationHandler.", e);
      }
    }
  }

  /**
   * Returns old properties for the PRT container from the
   * com.sap.portal.prt.sapj2ee service property sheet.
   * 
   * @return the old PRT container properties.
   * @throws Exception if the configuration cannot be read.
   */
  private Properties getOldContainerProperties(ConfigurationHandler cfgHandler) throws Exception
  {
    // open for reading
    Configuration oldPrtConfiguration = cfgHandler.openConfiguration(
      SERVICES_CUSTOM_GLOBAL_CONFIG_PATH + "com.sap.portal.prt.sapj2ee/properties", 0);
    // Opened with mode 0 for reading, in contrast to mode 1 used for the writable target sheet in
    // migrate.
    PropertySheet oldPrtPropertySheet = oldPrtConfiguration.getPropertySheetInterface();
    return oldPrtPropertySheet.getProperties();
  }

  /**
   * Reads the central configuration used in SystemConfigurationService
   *
   * @param user the technical user.
   * @return the central configuration used in SystemConfigurationService.
   * @throws Exception if anything goes wrong.
   */
  private Properties getCentralConfigProperties(IUser user)
    throws Exception
  {
    // The technical user is the security principal for the PCD initial context; the result must be
    // a Context for the nested lookup.
    Context context= (Context)PcdUtils.lookup(user, PRT_CONFIGURATION_URI);
    IStreamSource streamSource = (IStreamSource)context.lookup(CENTRAL_CONFIGURATION_NAME);
    InputStream inputStream = new BufferedInputStream(streamSource.getInputStream());
    Properties centralConfigProperties= new Properties();
    // Parses the stream in java.util.Properties format, so a line "a=1" yields key "a" with value
    // "1".
    centralConfigProperties.load(inputStream);
    inputStream.close();
    return centralConfigProperties;
  }

  /**
   * Does migration of the PRT Container properties to the new Configuration.
   * 
   * @param propertySheet the property sheet containing the new PRT Container properties to be set. 
   * @param oldProperties the old PRT properties used as a migration source.
   * @throws ConfigurationException 
   */
  private void migrateProperties(PropertySheet propertySheet,
                                 Properties oldProperties)
    throws ConfigurationException
  {
    // Only entries that already exist in the target sheet are updated; keys missing there are
    // ignored and no new entries are created. Example: old {a=1, b=2}, sheet has a="0" only: a
    // becomes "1", b is skipped.
    Enumeration keys = oldProperties.keys();
    while (keys.hasMoreElements())
    {
      String key = (String)keys.nextElement();
      String oldValue = oldProperties.getProperty(key);
      if (oldValue != null && propertySheet.existsPropertyEntry(key))
      {
        PropertyEntry propertyEntry = propertySheet.getPropertyEntry(key);
        Object currentValue = propertyEntry.getValue();
        // The current value is an Object, so a non-String current value never equals the old
        // String and is always overwritten; equal values are left as they are.
        if (!oldValue.equals(currentValue))
          propertyEntry.setValue(oldValue);
      }
    }
  }
}
