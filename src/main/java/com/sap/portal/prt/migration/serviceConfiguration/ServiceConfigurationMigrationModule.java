/*
 * Copies service configuration from older portal applications stored in the PCD into each
 * service's storable configuration, as one module of the application migration framework. The
 * framework is expected to call init, then migrate, then terminate. init saves the logging
 * category in a static field and opens a transaction level whose ticket is kept in a field.
 * migrate first checks the source versions, then walks every application binding in the PCD
 * folder, parses its custom descriptor into an application, and stores each service's default
 * properties. Any failure marks the transaction rollback-only and throws, so commitLevel runs only
 * after every application has been handled.
 */
package com.sap.portal.prt.migration.serviceConfiguration;

import com.sap.engine.services.appmigration.api.applications.ApplicationMigrationIF;
import com.sap.engine.services.appmigration.api.applications.MigrationContextIF;
import com.sap.engine.services.appmigration.api.exception.ConfigException;
import com.sap.engine.services.appmigration.api.exception.MigrationException;
import com.sap.engine.services.appmigration.api.util.ComponentVersionsIF;
import com.sap.engine.services.appmigration.api.util.VersionIF;
import com.sap.security.api.IUser;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.srvUser.IServiceUserFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxDemarcationException;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.prt.deployment.DeploymentException;
import com.torberel.portal.prt.deployment.descriptor.Descriptor;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.deployment.descriptor.IProperty;
import com.torberel.portal.prt.deployment.descriptor.IPropertyList;
import com.torberel.portal.prt.deployment.descriptor.IService;
import com.torberel.portal.prt.deployment.descriptor.IServiceList;
import com.torberel.portal.prt.deployment.descriptor.StorableConfiguration;
import com.torberel.portal.prt.jndisupport.InitialContext;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

public class ServiceConfigurationMigrationModule implements ApplicationMigrationIF {

	/**
	 * Stays null until init assigns it, and every infoT call in the class goes through it, so init
	 * must run before migrate. Because the field is static, all instances share the last category
	 * set.
	 */
	private static Category mm_migrationCategory = null;
	/**
	 * Errors are traced here at severity 500. Failed version checks are traced at 400.
	 */
	private static Location mm_myLocation = Location.getLocation(ServiceConfigurationMigrationModule.class);

	private static final String CSN_COMPONENT = "EP-PIN-PRT";
	private static final String VERSION = "7.20";

	/**
	 * Looked up relative to the PCD initial context built in migrate, and its direct children are
	 * the applications that get migrated.
	 */
	protected static final String PCD_LOCATION_OF_04S_APPLICATIONS = "com.sap.portal.system/applications/";
	/**
	 * Attribute on each application context whose value is read as an InputStream holding the
	 * application's descriptor.
	 */
	private static final String CUSTOM_DESCRIPTOR_PCD_ATTRIBUTE_NAME_IN_04s = "com.torberel.application.CUSTOM_DESCRIPTOR";

	/**
	 * Ticket from TxManager.required in beginTransaction, handed to commitLevel in
	 * finishTransaction and to leaveLevel in terminateTransaction.
	 */
	TransactionTicket mm_ticket = null;

	/**
	 * This Method is used to retrieve the CSN-Component.
	 * It is method of the Interface ApplicationMigrationIF. 
	 *
	 * @retrun The CSN-Component, this migration module belongs to.
	 */
	public String getCSNComponent() {
		return CSN_COMPONENT;
	}

	/**
	 * This Method is used to retrieve the Module name.
	 * It is method of the Interface ApplicationMigrationIF. 
	 *
	 * @return The name of this class.
	 */
	public String getMigrationModuleName() {
		return ServiceConfigurationMigrationModule.class.getName();
	}

	/**
	 * This method is used to retrieve the version of the modules.
	 * It is method of the Interface ApplicationMigrationIF. 
	 *
	 * @return The version.
	 */
	public String getMigrationModuleVersion() {
		return VERSION;
	}

	/**
	 * This method is used to initialize the Migration Module. 
	 * It is part of the ApplicationMigrationIF interface.<br>
	 * <ul>
	 * <li> Get the logging category for the later logging.
	 * <li> Set up and start the transaction for the later database changes.</ul>
	 *  
	 * @param context of the migration phase.
	 *
	 * @exception MigrationException if something goes worng while setting up the transaction.
	 */	
	public void init(MigrationContextIF context) throws MigrationException {
		// The category is set before beginTransaction because beginTransaction already logs
		// through it.
		mm_migrationCategory = context.getCategory();
		beginTransaction();
	}

	/**
	  * Terminates the module. 
	  * It is part of the ApplicationMigrationIF interface.
	  */
	public void terminate() {
		// A null ticket means beginTransaction never ran or threw, so there is no transaction
		// level to leave.
		if (mm_ticket != null) {
			terminateTransaction();
		}
	}

	/**
	 * Returns 0 on both paths. When the version check says no migration is needed, nothing is
	 * read, written or committed, and terminate still leaves the transaction level.
	 */
	public int migrate(MigrationContextIF context) throws MigrationException {
		if (!migrationNeeded(context)) {
			return 0;
		}
		
		InitialContext iCtx = null;
		InputStream is = null;	
		UserTransaction userTransaction = null;
		NamingEnumeration applicationsInTheFolder = null;
		// Built outside the try, so a failed service-user lookup only leaves the principal out of
		// the environment and does not abort the migration.
		Hashtable env = setupEnvironment();
		
		try {
			mm_migrationCategory
			  .infoT(mm_myLocation, "Starting retrieval of 04s applications content from the PCD");
			iCtx = new InitialContext(env);

			// get the folder where the 04s applications are stored in the PCD:
			IPcdContext myCtxAllAppsFrom04s = (IPcdContext) iCtx.lookup(PCD_LOCATION_OF_04S_APPLICATIONS);

			// An empty name lists the bindings directly under the looked-up folder. Each binding's
			// object is cast to IPcdContext below.
			applicationsInTheFolder = myCtxAllAppsFrom04s.listBindings("");

			mm_migrationCategory
			  .infoT(mm_myLocation, "Retrieval of 04s applications content from the PCD finished successfully");

			// for every application: 
			//    - check if there is a CUSTOM_DESCRIPTOR
			//    - get from the CUSTOM_DESCRIPTOR an applicaton object.
			//    - for each service in the application: write the configuration in the NY PCD
			while (applicationsInTheFolder.hasMore()) {

				mm_migrationCategory.infoT(mm_myLocation,
				"Starting retrival of the CUSTOM_DESCRIPTOR_PCD_ATTRIBUTE of the current application");
				Binding binding = (Binding) applicationsInTheFolder.next();
				IPcdContext currentApplicationPcdContext = (IPcdContext) binding.getObject();
				IPcdAttributes currentApplicationattributes =
				  (IPcdAttributes) currentApplicationPcdContext.getAttributes("");
				// Yields null when the application has no custom descriptor attribute, and that
				// case is skipped further down.
				IPcdAttribute custom_descriptorAttribute =
				  (IPcdAttribute)
				    currentApplicationattributes.get(CUSTOM_DESCRIPTOR_PCD_ATTRIBUTE_NAME_IN_04s);

				mm_migrationCategory.infoT(mm_myLocation,
				  "Retrieval of CUSTOM_DESCRIPTOR_PCD_ATTRIBUTE of application " +
				  currentApplicationPcdContext.getAtomicName() + " finished successfully");

				// Applications without the attribute, or whose attribute value is null, are passed
				// over after logging, and the loop moves to the next binding.
				if (custom_descriptorAttribute != null) {
					is = (InputStream) custom_descriptorAttribute.get();
					if (is != null) {
						try {
							mm_migrationCategory.infoT(mm_myLocation, "Starting writing the application " +
							  currentApplicationPcdContext.getAtomicName() + " to the NY PCD");
							// Parsing errors surface as DeploymentException and are handled below.
							// A NamingException from here falls through to the outer catch.
							IApplication currentApplication = getCurrentApplication(currentApplicationPcdContext, is);
							write04ApplicationsToNYPCD(currentApplication, userTransaction);
							mm_migrationCategory.infoT(mm_myLocation, "Writing the application " +
							  currentApplicationPcdContext.getAtomicName() + " to the NY PCD finished successfully");
						} catch (DeploymentException e) {
							mm_myLocation
							  .traceThrowableT(500,
							                   "Failed During useage of a Descriptor object in order to " +
							                   "get the configured application.",
							                   e);
							// Rollback is marked before throwing, so services already stored for
							// earlier applications are not committed, and finishTransaction is
							// never reached on this path.
							rollBackTransaction();
							throw new MigrationException(mm_myLocation, e);
						} finally {
							try {
								// Closed in the inner finally, so each descriptor stream is closed
								// whether parsing and writing succeed or throw. A close failure is
								// only traced.
								is.close();
							} catch (IOException e) {
								mm_myLocation.traceThrowableT(500, "Failed to close the custom descriptor stream.", e);
							}
						}
					}

				}

			}

		} catch (NamingException e) {
			// Any naming failure while looking up the folder, iterating the bindings or reading an
			// application's attributes ends the whole migration here.
			mm_myLocation
			  .traceThrowableT(500,
			                   "Failed to get into the right location in the PCD in " +
			                   "order to get the 04s content.",
			                   e);
			rollBackTransaction();
			throw new MigrationException(mm_myLocation, e);
		} finally {
			// The enumeration and the context are released on every path, including thrown
			// exceptions, and before the commit below.
			if (applicationsInTheFolder != null) {
				try {
					applicationsInTheFolder.close();
				} catch (NamingException e) {
					mm_myLocation.traceThrowableT(500, "Failed to close the PCD bindings enumeration.", e);
				}
			}
			if (iCtx != null) {
				try {
					iCtx.close();
				} catch (NamingException e) {
					mm_myLocation.traceThrowableT(500, "Failed to close the PCD initial context.", e);
				}
			}
		}

		// Reached only when every application was processed without an exception. The commit then
		// covers all stored configurations together.
		finishTransaction();
		return 0;
	}

	/**
	 * Writes the default properties of every service of the given 04s application
	 * into the service's StorableConfiguration and stores it in the PCD.
	 *
	 * @param current04sApplication
	 * @param userTransaction
	 * @throws MigrationException
	 */
	private void write04ApplicationsToNYPCD(IApplication current04sApplication, UserTransaction userTransaction)
		throws MigrationException {
		// A descriptor that yields no application writes nothing and is not treated as an error.
		if (current04sApplication == null) return;

		mm_migrationCategory.infoT(mm_myLocation,
	   "Starting to get the application " + current04sApplication.getName() + " services list");

		IServiceList serviceList04s = current04sApplication.getServices();

		mm_migrationCategory.infoT(mm_myLocation,
	   "Getting the application " + current04sApplication.getName() + " services list finished successfully");

		int i = 0;

		// For each service: 
		// - write the configuration into the new PCD storableConfiguration
		while (serviceList04s.getLength() > i) {
			mm_migrationCategory
		 .infoT(mm_myLocation, "Starting to get the current service's StorableConfiguration");

			IService current04sService = serviceList04s.item(i);

			// The profile is cast through Object to StorableConfiguration. A profile of another
			// type would raise a ClassCastException, which no catch in this class handles.
			StorableConfiguration current04sServiceStorableConfiguration =
			  (StorableConfiguration) (Object) current04sService.getProfile();

			IPropertyList service04sPropertList = current04sServiceStorableConfiguration.getDefaultProperties();

			mm_migrationCategory.infoT(mm_myLocation, "Getting the current service: " +
			  current04sService.getName() + " StorableConfiguration finished successfully");

			// Each non-null default property is written back into the same configuration under its
			// own name. For example, a service with three default properties gets three
			// setPropertyValue calls and then a single store.
			for (int j = 0; service04sPropertList.getLength() > j; j++) {
				IProperty service04sProperty = service04sPropertList.item(j);
				if (service04sProperty != null) {
					mm_migrationCategory.infoT(mm_myLocation, "Starting to set the property " +
					  service04sProperty.getName() + " into the StorableConfiguration");
					current04sServiceStorableConfiguration.setPropertyValue(service04sProperty.getName(),
					                                                        service04sProperty.getValue(),
					                                                        false);
					mm_migrationCategory.infoT(mm_myLocation, "Setting property " + service04sProperty.getName() +
					  " into the StorableConfiguration finished successfully");
				}
			}

			try {
				mm_migrationCategory.infoT(mm_myLocation, "Starting to store an updated StorableConfiguration of " +
				  "service " + current04sService.getName() + " into the PCD");
				// Stored once per service, after all its properties are set. A NamingException
				// marks the transaction rollback-only and aborts the remaining services and
				// applications.
				current04sServiceStorableConfiguration.store();
				mm_migrationCategory.infoT(mm_myLocation,
				  "Storing an updated StorableConfiguration of " + "service " + current04sService.getName() +
				  " into the PCD finished successfully");
				i++;
			} catch (NamingException e) {
				mm_myLocation
				  .traceThrowableT(500,
				                   "Failed to store an updated StorableConfiguration" +
				                   " of service " + current04sService.getName() + " from application " +
				                   current04sApplication.getName() + " into the PCD.",
				                   e);
				rollBackTransaction();
				throw new MigrationException(mm_myLocation, e);
			}

		}
	}

	/**
	 * Gets the PCD service user.
	 *
	 * @return the service user, or null if it could not be retrieved.
	 */
	private IUser getTechnicalUser() {

		IUser serviceUser = null;
		try {
			// Runs the service user lookup inside doPrivileged, so the lookup is checked against
			// this class's permissions rather than the caller's. A UMException reaches the catch
			// below wrapped in a PrivilegedActionException.
			serviceUser = (IUser) AccessController.doPrivileged(new PrivilegedExceptionAction<IUser>() {

				public IUser run() throws UMException {
					IServiceUserFactory fact = UMFactory.getServiceUserFactory();
					IUser user = fact.getServiceUser("pcd_service");
					return user;
				}
			});

		} catch (PrivilegedActionException pae) {
			mm_myLocation
			  .traceThrowableT(500,
			                   "Failed while trying to get IUser in order to set the " +
			                   "environment for the PCD's initial context lookup.",
			                   pae);
			// Returning null makes setupEnvironment leave out the security principal instead of
			// failing the migration.
			return null;
		}

		if (serviceUser == null) {
			return null;
		} else {
			return serviceUser;
		}
	}

	private boolean migrationNeeded(MigrationContextIF context) {
		boolean result = false;
		try {
			VersionIF sourceVersion = context.getProductSourceVersion();
			VersionIF ehp1Version = context.getVersionFactory().getVersion("JEE", "sap.com", "7.10.0.0");
			result = sourceVersion.compareTo(ehp1Version) < 0;
			// Fetched even when result is already false, so a failure here also yields false
			// through the catch.
			ComponentVersionsIF componentVersions = context.getSourceComponentVersions();
			//migrate only if the source EP bellow EHP1
			if (result) {
				// migrate only if an older EP component was installed
				result = doesComponentVersionExists(componentVersions, "irj") ||
						 doesComponentVersionExists(componentVersions, "EPBC") ||
						 doesComponentVersionExists(componentVersions, "EPBC2");
			}

		} catch (Exception e) {
			mm_myLocation.traceThrowableT(400, "Error during version comparisons.", e);
			result = false;
		}
		return result;
	}

	private boolean doesComponentVersionExists(ComponentVersionsIF componentVersions, String name) {
		try {
			// A missing component and a ConfigException are both reported as not present.
			return componentVersions.getComponentVersion(name) == null ? false : true;
		} catch (ConfigException ce) {
			return false;
		}
	}

	/**
	 * Sets up the JNDI environment in order to perform the PCD initial context lookup.
	 * 
	 * @return the JNDI environment.
	 */
	private Hashtable setupEnvironment() {
		Hashtable env = new Hashtable();
		// This factory makes the InitialContext in migrate return PCD contexts, which the lookup
		// result is cast to.
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
		IUser technicalUser = getTechnicalUser();
		// The principal is set only when the service user was found. Otherwise the PCD lookup runs
		// without one.
		if (technicalUser != null) {
			env.put(Context.SECURITY_PRINCIPAL, technicalUser);
		}
		// Requests the named aspect from the PCD for every lookup made through this environment.
		env.put("com.sap.portal.jndi.requested_aspect", "com.sap.portal.pcd.gl.PersistencyAspect");
		return env;
	}

	/**
	 * Gets the Application object from the PCD content inputStream.
	 *
	 * @param currentApplicationPcdContext
	 * @param is
	 * @return
	 * @throws NamingException
	 * @throws DeploymentException
	 */
	private IApplication getCurrentApplication(IPcdContext currentApplicationPcdContext, InputStream is)
		throws NamingException, DeploymentException {

		String currentApplicationName = currentApplicationPcdContext.getAtomicName();
		// The descriptor takes the application's atomic name both as its name and as the load
		// source name. The parsed application is read from it after load.
		Descriptor descriptor = new Descriptor(currentApplicationName);
		descriptor.load(is, currentApplicationName);
		IApplication currentApplication = descriptor.getApplication();
		return currentApplication;
	}

	private void beginTransaction() throws MigrationException {

		try {
			mm_migrationCategory.infoT(mm_myLocation, "Trying to start the transaction");
			// The returned ticket is the only handle later used to commit or leave this
			// transaction level.
			mm_ticket = TxManager.required();
			mm_migrationCategory.infoT(mm_myLocation, "Starting the transaction finished successfully");
		} catch (TxRollbackException e) {
			mm_myLocation.traceThrowableT(500, "Failed to create a new Transaction ticket", e);
			throw new MigrationException(mm_myLocation, e);
		} catch (TxException e) {
			mm_myLocation.traceThrowableT(500, "Failed to create a new Transaction ticket", e);
			throw new MigrationException(mm_myLocation, e);
		}

	}

	private void finishTransaction() throws MigrationException {
		try {
			mm_migrationCategory.infoT(mm_myLocation, "Trying to finish the transaction");
			// Commits the level opened in init. Each of the three failure types is traced and
			// rethrown as a MigrationException through handleBeginTransactionException.
			TxManager.commitLevel(mm_ticket);
			mm_migrationCategory.infoT(mm_myLocation, "Finishing the transaction finished successfully");
		} catch (TxDemarcationException e) {
			handleBeginTransactionException(e);
		} catch (TxRollbackException e) {
			handleBeginTransactionException(e);
		} catch (TxException e) {
			handleBeginTransactionException(e);
		}
	}

	private void handleBeginTransactionException(Exception e) throws MigrationException {
		mm_myLocation.traceThrowableT(500, "Failed to begin a new Transaction", e);
		throw new MigrationException(mm_myLocation, e);
	}

	private void terminateTransaction() {

		try {
			mm_migrationCategory.infoT(mm_myLocation, "Trying to terminate the transaction");
			// Leaves the level identified by the ticket. Failures are only traced, so terminate
			// never throws.
			TxManager.leaveLevel(mm_ticket);
			mm_migrationCategory.infoT(mm_myLocation, "Terminating the transaction finished successfully");
		} catch (TxDemarcationException e) {
			handleCommitTransactionException(e);
		} catch (TxRollbackException e) {
			handleCommitTransactionException(e);
		} catch (TxException e) {
			handleCommitTransactionException(e);
		}
	}

	private void handleCommitTransactionException(Exception e) {
		mm_myLocation.traceThrowableT(500, "Failed to commit the Transaction", e);
	}

	private void rollBackTransaction() throws MigrationException {
		try {
			mm_migrationCategory.infoT(mm_myLocation, "Trying to roll back the transaction");
			// Only marks the current transaction so it cannot commit. Callers then throw, which
			// skips commitLevel, and terminate leaves the level afterwards.
			TxManager.setRollbackOnly();
			mm_migrationCategory.infoT(mm_myLocation, "Rolling back the transaction finished successfully");
		} catch (TxException e) {
			handleRollBackException(e);
		}
	}

	/**
	 * A failure to mark rollback is rethrown, and that exception replaces the one the caller was
	 * about to throw.
	 */
	private void handleRollBackException(Exception e) throws MigrationException {
		mm_myLocation.traceThrowableT(500, "Failed to rollback the UserTransaction", e);
		throw new MigrationException(mm_myLocation, e);
	}

}
