/*
 * Copies per-locale text properties from old text containers kept under a fixed naming folder into
 * the matching resource bundle providers, all inside one transaction. init stores the logging
 * category and opens the transaction, and the ticket it gets is shared with the later calls.
 * migrate first checks the source version and components. It then walks each application binding
 * in the folder and each text container binding inside it, handing every ITextContainer to
 * migrateTextContainer. On success migrate commits. On any failure it marks the transaction
 * rollback-only and throws MigrationException. terminate, called last, leaves the transaction
 * level if init obtained a ticket.
 */
package com.sap.portal.prt.migration.resourcebundle;

import com.sap.engine.services.appmigration.api.applications.ApplicationMigrationIF;
import com.sap.engine.services.appmigration.api.applications.MigrationContextIF;
import com.sap.engine.services.appmigration.api.exception.ConfigException;
import com.sap.engine.services.appmigration.api.exception.MigrationException;
import com.sap.engine.services.appmigration.api.util.ComponentVersionsIF;
import com.sap.engine.services.appmigration.api.util.VersionIF;
import com.sap.portal.pcd.textrepository.ITextContainer;
import com.sap.portal.pcd.textrepository.TextContainerImpl;
import com.sap.portal.prt.core.PortalJNDIHelper;
import com.sap.portal.prt.core.bundle.ResourceBundleHelper;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxDemarcationException;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;
import com.torberel.portal.prt.registry.runtime.IResourceBundleProvider;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * The calls must come in the order init, migrate, terminate, because migrate commits the
 * transaction that init begins.
 */
public class ResourceBundleMigrationModule implements ApplicationMigrationIF {

    /**
     * Static and null until init assigns it from the context, so every logging call in migrate and
     * the transaction helpers relies on init having run first.
     */
    private static Category mm_migrationCategory = null;
    private static Location mm_myLocation = Location.getLocation(ResourceBundleMigrationModule.class);


    private static final String CSN_COMPONENT = "EP-PIN-PRT";
    private static final String VERSION = "7.20"; 
    /**
     * Looked up relative to the portal initial context; each binding directly under this folder is
     * treated as one application's context.
     */
    private static final String PCD_LOCATION_OF_04S_RESOURCE_BUNDLES = "com.sap.portal.system/old_resource_bundles/";
    
    /**
     * Set by beginTransaction and passed to commitLevel and leaveLevel; terminate uses null here
     * to mean no transaction was begun.
     */
    TransactionTicket mm_ticket = null;

    public String getCSNComponent() {
        return CSN_COMPONENT;
    }

    public String getMigrationModuleName() {
        return ResourceBundleMigrationModule.class.getName();
    }
    
	public String getMigrationModuleVersion() {
		return ResourceBundleMigrationModule.VERSION;
	}

    public void init(MigrationContextIF context) throws MigrationException {
        // The category has to be set before beginTransaction, which logs through it.
        ResourceBundleMigrationModule.mm_migrationCategory = context.getCategory();
        beginTransaction();
    }
    
    public void terminate() {
        // A null ticket means init never ran or beginTransaction threw, so there is no level to
        // leave.
        if(mm_ticket != null) {
            terminateTransaction();
        }
    }    
    
    /**
     * Returns 0 both when migration is skipped and when it completes; any failure is reported only
     * by throwing MigrationException.
     */
    public int migrate(MigrationContextIF context) throws MigrationException {
        
        if(!migrationNeeded(context))
        { // No need for migration.
            // On this path nothing is committed here; the transaction opened in init is ended only
            // by terminate.
            return 0;
        }        
        
        // Get the old resource bundles from the PCD
        Context iCtx = null;
        NamingEnumeration applicationsInTheFolder = null;
        NamingEnumeration textContainersInTheApplication = null;
        try{
            mm_migrationCategory.infoT(mm_myLocation, "Starting retrieval of 04s applications content from the PCD");
            iCtx = PortalJNDIHelper.getInitialContext();
            // If the name is not bound, lookup throws a NamingException, which is handled by the
            // catch below rather than by the null check.
            Context myCtxAllAppsFrom04s = (Context) iCtx.lookup(PCD_LOCATION_OF_04S_RESOURCE_BUNDLES);
            if(myCtxAllAppsFrom04s != null)
            {
                // The empty name lists the bindings of the folder context itself, one per
                // application.
                applicationsInTheFolder = myCtxAllAppsFrom04s.listBindings("");
                mm_migrationCategory.infoT(mm_myLocation, "Retrieval of 04s applications content from the PCD finished successfully");
                
                // Iterate through the enumeration of the applcations located in the folder
                while(applicationsInTheFolder.hasMore()) {
                    Binding appBinding = (Binding) applicationsInTheFolder.next(); 
                    // The binding name is then used as the application name when fetching the
                    // target provider.
                    appBinding.setRelative(true);
                    String currentAppName = appBinding.getName(); 
                    
                    mm_migrationCategory.infoT(mm_myLocation, "Starting retrival of the text containers of the application " + currentAppName);                    
                    
                    Context currentApplicationContext = (Context) appBinding.getObject();
                    // Closes the previous application's enumeration before the variable is
                    // replaced; on the first pass it is null and nothing happens.
                    closeQuietly(textContainersInTheApplication);
                    textContainersInTheApplication = currentApplicationContext.listBindings("");
                    
                    // Iterate through the enumeration of the text containers saved for the current application
                    while(textContainersInTheApplication.hasMore()) {
                        Binding textContainerBinding = (Binding) textContainersInTheApplication.next();
                        textContainerBinding.setRelative(true);
                        String currentTextContainerName = textContainerBinding.getName();
                        Object currentTextContainer = textContainerBinding.getObject();
                        
                        // Bindings whose object is not an ITextContainer are skipped without
                        // logging.
                        if(currentTextContainer instanceof ITextContainer) {
                            mm_migrationCategory.infoT(mm_myLocation, "Starting to migrate text container " + currentTextContainerName + " of the application " + currentAppName);
                            try {
                                // Migrate the text container's content to the NY resource bundle provider.
                                migrateTextContainer((ITextContainer)currentTextContainer, currentAppName, currentTextContainerName);                                
                            }
                            catch (Exception e)
                            { // This is a critical error - the continuation of the migration of the next files is pointless.
                                // Marking rollback before throwing keeps containers already
                                // migrated from being committed; the throw exits both loops, while
                                // the finally block still closes everything.
                                mm_myLocation.traceThrowableT(Severity.ERROR, "Failed During migration of Text Container, application " + currentAppName + " text container " + currentTextContainerName, e);
                                rollBackTransaction();
                                throw new MigrationException(mm_myLocation, e);
                            }  
                        }
                    }
                }
            }          
        } catch(NamingException e) {
            mm_myLocation.traceThrowableT(Severity.ERROR, "Failed to retrieve Text Containers in the 04s content.", e);
            rollBackTransaction();
            throw new MigrationException(mm_myLocation, e);
        } finally {
            // Cleanup runs from the inner enumeration, to the outer one, to the root context.
            closeQuietly(textContainersInTheApplication);
            closeQuietly(applicationsInTheFolder);
            closeQuietly(iCtx);
        }
                
        // finish the start transaction    
        finishTransaction();

        return 0;
    }    
    
    /**
     * Close failures are only logged as warnings, so cleanup in finally cannot replace the
     * exception that is already propagating.
     */
    private void closeQuietly(NamingEnumeration en) {
        if(en != null) {
            try {
                en.close();
            } catch(NamingException e) {
                mm_myLocation.traceThrowableT(Severity.WARNING, "Failed to close a naming enumeration.", e);
            }
        }
    }

    private void closeQuietly(Context ctx) {
        if(ctx != null) {
            try {
                ctx.close();
            } catch(NamingException e) {
                mm_myLocation.traceThrowableT(Severity.WARNING, "Failed to close the naming context.", e);
            }
        }
    }

    /**
     * Merges locale by locale, and a locale the target already holds is left untouched. For
     * example, with source locales en and de and target locale en, only de is copied. Nothing
     * happens if the provider is null or not an ITextContainer. If the source is not a
     * TextContainerImpl, locales are only logged.
     */
    private void migrateTextContainer(ITextContainer textContainer, String appName, String textContainerName) throws NamingException, IOException
    {
        mm_migrationCategory.infoT(mm_myLocation, "Starting to retrieve the NY text container " + textContainerName + " of application " + appName);
        IResourceBundleProvider resourceBundleProvider = ResourceBundleHelper.getInstance().getResourceBundleProvider(appName, textContainerName);
        if(resourceBundleProvider != null && resourceBundleProvider instanceof ITextContainer)
        {
            ITextContainer newTextContainer = (ITextContainer)resourceBundleProvider;
            // The target's locales are captured once, before any copy, and each source locale is
            // checked against this snapshot.
            List newLocales = Collections.list(newTextContainer.getLocales());
            for (Enumeration e = textContainer.getLocales(); e.hasMoreElements();)
            {
                Locale locale = (Locale)e.nextElement();
                if(newLocales.contains(locale))
                { // The container of the NY resource that has to be created already has content for this locale
                    mm_migrationCategory.infoT(mm_myLocation, "The NY text container already contains the Locale " + locale + " and its content will not be migrated");
                }
                else
                { // The container of the NY resource that has to be created does not have content for this locale
                    mm_migrationCategory.infoT(mm_myLocation, "The NY text container does not contain the Locale " + locale + " and its content will be migrated");
                    if(textContainer instanceof TextContainerImpl)
                    {
                        Properties localeProperties = ((TextContainerImpl)textContainer).getResourceProperties(locale);
                        newTextContainer.addPropertyResources(locale, localeProperties);
                        // The target is saved after each added locale rather than once after the
                        // loop.
                        newTextContainer.save(); 
                    }
                }
            }
        }
    }
    
    private boolean migrationNeeded (MigrationContextIF context)
    {
    	boolean result = false;
    	try
    	{
    		VersionIF sourceVersion = context.getProductSourceVersion();
    		VersionIF ehp1Version = context.getVersionFactory().getVersion("JEE", "sap.com", "7.10.0.0");
    		result = (sourceVersion.compareTo(ehp1Version) < 0);
    		ComponentVersionsIF componentVersions = context.getSourceComponentVersions();
    		if(result)
    		{// Check if the irj, EPBC or EPBC2 component exists within the source environment
    			// The checks short-circuit, so later component names are not queried once one is
    			// found.
    			result = doesComponentVersionExists(componentVersions, "irj") || doesComponentVersionExists(componentVersions, "EPBC") || doesComponentVersionExists(componentVersions, "EPBC2");
    		}
    	}
    	catch(Exception e)
    	{
    		mm_myLocation.traceThrowableT(Severity.WARNING, "Error during version comparisons.", e);
    		result = false;
    	}
    	return result;
    }
    
    /**
     * A ConfigException from the lookup is treated the same as a missing component.
     */
    private boolean doesComponentVersionExists(ComponentVersionsIF componentVersions, String name)
    {
    	try
		{
			return componentVersions.getComponentVersion(name) != null;
		}
		catch(ConfigException e)
		{
			return false;
		}
    }
    
    private void beginTransaction() throws MigrationException {
        try {
            mm_migrationCategory.infoT(mm_myLocation, "Trying to start the transaction");
            // The returned ticket identifies the transaction level that finishTransaction commits
            // and terminateTransaction leaves.
            mm_ticket = TxManager.required();
            mm_migrationCategory.infoT(mm_myLocation, "Starting the transaction finished successfully");
        } catch (TxRollbackException e ) {
            mm_myLocation.traceThrowableT(Severity.ERROR, "Failed to create a new Transaction ticket", e);
            throw new MigrationException(mm_myLocation, e);            
        } catch (TxException e) {
            mm_myLocation.traceThrowableT(Severity.ERROR, "Failed to create a new Transaction ticket", e);
            throw new MigrationException(mm_myLocation, e);
        }
    }

    private void finishTransaction() throws MigrationException {
        try {
            mm_migrationCategory.infoT(mm_myLocation, "Trying to finish the transaction");
            // Commits the level tied to the ticket; every transaction failure here is logged and
            // rethrown as MigrationException by the handler.
            TxManager.commitLevel(mm_ticket);
            mm_migrationCategory.infoT(mm_myLocation, "Finishing the transaction finished successfully");
        } catch (TxDemarcationException e) {
            handleBeginTransactionException(e);
        } catch (TxRollbackException e ) {
            handleBeginTransactionException(e);
        } catch (TxException e) {
            handleBeginTransactionException(e);                    
        }        
    }

    private void handleBeginTransactionException(Exception e) throws MigrationException {
        mm_myLocation.traceThrowableT(Severity.ERROR, "Failed to begin a new Transaction", e);
        throw new MigrationException(mm_myLocation, e);
    }    
    
    /**
     * Errors are only logged and never rethrown, so terminate completes without throwing.
     */
    private void terminateTransaction() {
        try {
            mm_migrationCategory.infoT(mm_myLocation, "Trying to terminate the transaction");
            TxManager.leaveLevel(mm_ticket);
            mm_migrationCategory.infoT(mm_myLocation, "Terminating the transaction finished successfully");
        } catch (TxDemarcationException e) {
            handleCommitTransactionException(e);
        } catch (TxRollbackException e ) {
            handleCommitTransactionException(e);
        } catch (TxException e) {
            handleCommitTransactionException(e);
        }               
    }

    private void handleCommitTransactionException(Exception e) {
        mm_myLocation.traceThrowableT(Severity.ERROR, "Failed to commit the Transaction", e);
    }    
    
    private void rollBackTransaction() throws MigrationException {
        try {
            mm_migrationCategory.infoT(mm_myLocation, "Trying to roll back the transaction");
            // Marks the current transaction so that it can only roll back; the level itself is
            // left later, when terminate calls leaveLevel.
            TxManager.setRollbackOnly();
            mm_migrationCategory.infoT(mm_myLocation, "Rolling back the transaction finished successfully");
        } catch (TxException e) {
            handleRollBackException(e);
        }        
    }

    /**
     * Always throws, so a failed rollback marking still aborts migrate with a MigrationException.
     */
    private void handleRollBackException(Exception e) throws MigrationException {
        mm_myLocation.traceThrowableT(Severity.ERROR, "Failed to rollback the UserTransaction", e);
        throw new MigrationException(mm_myLocation, e);
    } 

}
