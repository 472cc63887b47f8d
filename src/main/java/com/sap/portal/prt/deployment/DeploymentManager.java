package com.sap.portal.prt.deployment;

import com.sap.portal.prt.deployment.hook.DeploymentEntryEvent;
import com.sap.portal.prt.deployment.hook.DeploymentEvent;
import com.sap.portal.prt.logger.LoggerBridge;
import com.sap.portal.prt.parmigration.PARMigration;
import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.runtime.Portal;
import com.torberel.portal.prt.deployment.hook.DeploymentEventType;
import com.torberel.portal.prt.deployment.hook.DeploymentHookException;
import com.torberel.portal.prt.deployment.hook.IDeploymentEvent;
import com.torberel.portal.prt.deployment.hook.IDeploymentHandler;
import com.torberel.portal.prt.deployment.hook.IDeploymentHook;
import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.registry.PortalRegistry;
import com.torberel.portal.prt.resource.IPropertiesResource;
import com.torberel.portal.prt.runtime.IPortalRuntimeResources;
import com.torberel.portal.prt.runtime.PortalException;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.service.ServiceException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * This manager is responsible for deploying portal archives: it checks the PCD deployment folder for 'par'
 * files, migrates and deploys them in the local engine, and renames them with the '.bak' suffix on success
 * or the '.err' suffix on failure. It also distributes deployment events to the registered deployment hooks.
 *
 */
public class DeploymentManager {
    /**
     * Singleton reference
     */
    private static volatile DeploymentManager mm_instance = null;

    /**
     * The path fields below are filled lazily on first use and then reused.
     */
    private IPropertiesResource mm_properties = null;
    private String mm_componentsPrivatePath = null;
    private String mm_componentsPublicPath = null;
    private String mm_servicesPrivatePath = null;
    private String mm_servicesPublicPath = null;

    private static final String PAR_FILE_EXT = ".par";

    private int mm_deployment_success = 0;
    private int mm_deployment_failed = 0;

    /**
     * Constructor
     */
    private DeploymentManager(IPropertiesResource properties) {
        mm_properties = properties;
    }

    /**
     * Returns a singleton reference to the portal deployment manager instance.
     *
     * @return The singleton reference
     */
    public static DeploymentManager getInstance() {
		// Double-checked locking. mm_instance is volatile so other threads never see a partly
		// built instance.
		if (mm_instance == null) {
		    synchronized(DeploymentManager.class) {
		        if (mm_instance == null) {
		    		IPropertiesResource workplaceProperties = ResourceManager.getInstance().getWorkplaceProperties();
				    mm_instance = new DeploymentManager(workplaceProperties);
				    Portal.setSystemInfo("Deployment Manager", "Initialization done");
		        }
		    }
		}
		return mm_instance;
	}

	/**
	 * Destroy resources
	 */
    public static void destroyInstance() {
        // Clears the properties on the old instance, so holders of the old reference lose them.
        // The next getInstance builds a new manager.
        if (mm_instance != null) {
        	mm_instance.mm_properties = null;
        }
        mm_instance = null;
    }

    /**
     * populate runtime repository from content of the PCD folder
     */
    public void runtimeRepositoryDeployment() {
        populateRuntimeRepository( getPCDDeploymentPath() );
    }

    /**
     * An empty path yields home. Only a colon marks a path as absolute; otherwise one leading
     * slash is dropped and the path joined to home. On Unix, home "/usr/portal" with "/apps/x.par"
     * gives "/usr/portal/apps/x.par".
     */
    private static String checkPath(String home, String path) {
        if (path == null || path.length() == 0) {
            return checkFileSeparator(home);
        }
        else {
            String fullPath;

            // check if path is absolute
            if (path.indexOf(":") != -1) {
                fullPath = path;
            }
            else {
                // relative to home
                if (!home.endsWith("\\") && !home.endsWith("/")) {
		                home = home + File.separatorChar;
                }
                if (path.startsWith("\\") || path.startsWith("/")) {
                    path = path.substring(1);
                }
                fullPath = home + path;
           }
           return checkFileSeparator(fullPath);
        }
    }

    /**
     * Converts every slash or backslash to the platform separator.
     */
    static String checkFileSeparator(String path) {
        if (File.separatorChar == '/') {
           path =  path.replace('\\', '/');
        }
        else {
           path =  path.replace('/', '\\');
        }
        return path;
    }


  /**
   * Returns null when the path is not an existing directory.
   */
  File [] getFileList(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File[] list = file.listFiles();
            return list;
        }
        return null;
    }

    /**
     * Keeps only names ending in ".par", which is case-sensitive. Renamed ".par.bak" and
     * ".par.err" files no longer match.
     */
    File[] getArchiveList(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File[] list = file.listFiles(new FilenameFilter() {
                              public boolean accept(File file,String name) {
                                  if ((name!= null)&&(name.endsWith(PAR_FILE_EXT))) return true;
                                  return false;
                              }
                          });
            return list;
        }
        return null;
    }

    /**
     * upload custom application from  the PCD deployment catalog
     * @param archiveName name of the archive (<application name>.par)
     * @throws PortalException upload failed for some reason
     */
    public void uploadApplication(String archiveName)
      throws PortalException {
        File file = new File(getPCDDeploymentPath(),archiveName);
        uploadArchive(file,archiveName);
    }

    /**
     * upload file; notifying other server nodes is not implemented
     * @param file
     * @param archiveName
     */
    public void uploadArchiveAndNotifyAllServerNodes(File file, String archiveName)
      throws PortalException{
        uploadArchive(file,archiveName);
    }

    /**
     * test file existing and upload to system
     * @param file
     * @param archiveName
     */
    public void uploadArchive(File file, String archiveName)
    throws PortalException {
        // A missing archive throws. Upload failures come back as a value and are rethrown here.
        if (file.exists()) {
            PortalException exception = _uploadArchive(file,archiveName);
            if (exception != null) throw exception;
        }
        else throw new PortalException("Operation failed - Archive not found: "+archiveName);
    }

    /**
    * same as uploadArchive(File, String); vendorID and EARName are ignored
    * @param file
    * @param archiveName
    */
	public void uploadArchive(File file, String archiveName, String vendorID, String EARName)
		throws PortalException {
		uploadArchive(file,archiveName);
	}

    /**
     * this method checks the content of  localpath, then uploads all found applications
     *
     */
    public void populateRuntimeRepository(String path)  {
        // A null or empty listing means nothing to deploy.
        File[] list = getArchiveList(path);
        if ((list == null)||(list.length == 0)) {
            return;
        }
        uploadArchives(list);
    }

    /**
     * Each failure is logged and the loop goes on, so one bad archive does not stop the rest.
     */
    public void uploadArchives(File[] list)  {
        File file = null;
        String name = null;

        for (int i=0; i<list.length; i++) {
            file = list[i];
            name = file.getName();
            PortalException exception = _uploadArchive(file,name);
            if (exception != null) {
                SAPLogger.LOC_DEPLOYMENT.traceThrowableT(500,"Operation failed",exception);
            }
        }
    }

    public void uploadArchives(File[] list, String vendorID, String EARName)  {
        uploadArchives(list);
    }

    /**
     * returns the physical path for the applications public section
     * @return path as String
     */

    protected String getPublicPath(String parFileName) {
		if (mm_componentsPublicPath == null) {
		    mm_componentsPublicPath = PortalRuntime.getRuntimeResources().getPath(IPortalRuntimeResources.LT_PUBLIC_RESOURCES);
		}
		return checkPath(mm_componentsPublicPath, parFileName);
    }

    /**
     * returns the physical path for the applications private section
     * @return path as String
     */
     protected String getPrivatePath(String parFileName) {
		if (mm_componentsPrivatePath == null) {
		    mm_componentsPrivatePath = PortalRuntime.getRuntimeResources().getPath(IPortalRuntimeResources.LT_PRIVATE_RESOURCES);
		}
        return checkPath(mm_componentsPrivatePath, parFileName);
    }

    /**
     * return the physical path to the application deployment section
     * @return path as String
     */
     public String getAutoDeploymentPath() {
	 return PortalRuntime.getRuntimeResources().getPath(IPortalRuntimeResources.LT_SYSTEM_DEPLOYMENT);
    }

    /**
     * return the physical path to the application deployment section
     * @return path as String
     */
     public String getPCDDeploymentPath() {
	 // Creates the folder when missing so callers always get a usable path.
	 File folder = PortalRuntime.getRuntimeResources().getLocation(IPortalRuntimeResources.LT_SYSTEM_DEPLOYMENT_PCD);

	 if ( ! folder.exists() ) {
	     folder.mkdirs();
	 }

	   return folder.getAbsolutePath();
    }

    /**
     * return the physical path to the application deployment section
     * @return path as String
     */
     public String getTransportDeploymentPath() {
	   return PortalRuntime.getRuntimeResources().getPath(IPortalRuntimeResources.LT_SYSTEM_DEPLOYMENT) + File.separator + "transport";
    }

    /**
     * return the physical path to the application deployment section
     * @return path as String
     */
    public String getTEMPDeploymentPath() {
        File folder = PortalRuntime.getRuntimeResources().getLocation(IPortalRuntimeResources.LT_SYSTEM_DEPLOYMENT_TEMP);
        if ( ! folder.exists() ) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * return the physical path to the application revisions section
     * @return path as File
     */
    public File getRevisionDeploymentPath() {
        File folder = PortalRuntime.getRuntimeResources().getLocation(IPortalRuntimeResources.LT_SYSTEM_RESOURCES);
        folder  = new File(folder,"revisions");

        if ( ! folder.exists() ) {
            folder.mkdirs();
        }
        return folder;
    }

    private String getServicePrivatePath(String zarFileName) {
		if (mm_servicesPrivatePath == null) {
		    mm_servicesPrivatePath = PortalRuntime.getRuntimeResources().getPath(IPortalRuntimeResources.LT_PRIVATE_SERVICES);
		}
        return checkPath(mm_servicesPrivatePath, zarFileName);
	}

    private String getServicePublicPath(String zarFileName) {
		if (mm_servicesPublicPath == null) {
		    mm_servicesPublicPath  = PortalRuntime.getRuntimeResources().getPath(IPortalRuntimeResources.LT_PUBLIC_SERVICES);
		}
        return checkPath(mm_servicesPublicPath, zarFileName);
	}

	/**
	 * Reports failure by returning the exception, so batch uploads can go on. The rename to ".bak"
	 * or ".err" keeps the archive out of later getArchiveList scans.
	 */
	private PortalException _uploadArchive( File file, String archiveName ) {
    	PortalException rval = null;
    	try {
            // The migration renames the archive it converts to ".bak" and moves it aside: it converts a copy in the
            // temporary deployment folder, so that this archive is left to be renamed by the outcome.
            File copy = new File(getTEMPDeploymentPath(), file.getName());
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            PARMigration.migrateFileAndDeployInLocalEngine(copy.getPath());
			renameFile(file, ".bak" );
    	}
    	catch (Exception t) {
			renameFile(file, ".err" );
	    	// The failure log is written beside the archive, e.g. "x.par.log".
	    	ILogger logger = Portal.getLogger(new File(file.getAbsolutePath()+".log"));
	    	if ( logger instanceof LoggerBridge ){
	    		( (LoggerBridge) logger ).writeMessageToFile(null, t,"Application upload failed: "+file.getName());
	    	}
        	SAPLogger.LOC_DEPLOYMENT.traceThrowableT(500,"Application upload failed: "+file.getName(),t);
    		rval = new PortalException(t);
    	}

    	return rval;
    }

	/**
	 * rename file for migration and renaming operations
	 * @param file file to rename
	 * @param extension
	 * @return
	 */
	public boolean renameFile(File file, String extension) {
		// Appends the extension, e.g. "a.par" becomes "a.par.bak". An existing target is removed
		// first, because File.renameTo may fail when the target exists. Any exception gives false.
		try {
			File newFile = new File(file.getAbsolutePath() + extension);
			if (newFile.exists()) {
				if (newFile.isDirectory())
					removeFolderRecursively(newFile,true);
				else
					newFile.delete();
			}
			return file.renameTo(newFile);
		}
		catch (Exception  e) {
			return false;
		}
	}

	/**
	 * lists all component folders from the private resources location
	 *
	 * @return list of files or folders
	 */
	public File[] getComponentDeploymentCatalog() throws IOException {
		// Only subdirectories are listed. Returns null when the location is not a directory.
		File folderFile = PortalRuntime.getRuntimeResources().getLocation(IPortalRuntimeResources.LT_PRIVATE_RESOURCES);

		if (folderFile.isDirectory()) {
			File fileArray[] = folderFile.listFiles(new FileFilter() {
				public boolean accept(File file) {
					if (file.isDirectory()) {
						return true;
					}
					return false;
				}
			});

			return fileArray;
		}
		else {
			return null;
		}
	}

	/**
	 * file and folders removal with content
	 * @param folder folder to remove
	 * @param includeRoot shall the root folder removed
	 * @throws IOException
	 */
	public void removeFolderRecursively(File folder, boolean includeRoot) throws IOException {
		// Depth-first, so a folder is emptied before it is deleted. listFiles returns null for a
		// non-directory, leaving only the root step.
		File[] children = folder.listFiles();
		if (children != null && children.length > 0) {
			for (int i = 0; i < children.length; i++) {
				File child = children[i];
				if (child.isDirectory()) {
					removeFolderRecursively(child, true);
				} else {
					child.delete();
				}
			}
		}
		if (includeRoot) {
			folder.delete();
		}
	}

	/**
	 * Handlers are created once with BEGIN_UPLOAD, then every file under extractionDir goes to
	 * each of them as ENTRY_UPLOAD with parent "none". With no handlers, the directory is not
	 * walked at all.
	 */
	public void invokeDeployHooks(String moduleName, File extractionDir) {
		//Invoke the web application deploy hooks.
		List handlers = getDeploymentHandlers(new DeploymentEvent(DeploymentEventType.BEGIN_UPLOAD, moduleName));

		if(handlers.size() > 0){ // deployment handlers found
			List allFiles = listFilesRecursively(extractionDir);

			Iterator filesiterator = allFiles.iterator();

			File element;
			String parent;
			IDeploymentEvent event;
			while (filesiterator.hasNext()){
				element = (File) filesiterator.next();
				parent = "none";
				event = new DeploymentEntryEvent(DeploymentEventType.ENTRY_UPLOAD, moduleName, element, parent);
				distributeEvent(event, handlers);
			}

		}
	}
	
	/**
	 * Returns files only, never directories. A non-directory argument returns a list holding just
	 * itself.
	 */
	private List listFilesRecursively(File parent){
		List rval = new LinkedList();
		if(!parent.isDirectory()){
			rval.add(parent);
		}
		else{
			File[] kids = parent.listFiles();
			// listFiles returns null if the folder vanished or an I/O error occurred. Files
			// gathered elsewhere are still returned.
			if (kids == null) {
				SAPLogger.LOC_DEPLOYMENT.warningT("Web Module FS Location provided by web container does not exist or an IOException occured in File.listFiles api." 
						+ "Deployment Hooks may have failed.");
				return rval;
			}
			for(int i=0;i<kids.length;i++){
				File file = kids[i];
				rval.addAll(listFilesRecursively(file));
			}
		}
		return rval;
	}

	/**
	 * A failing handler is logged, and the remaining handlers still receive the event.
	 */
	private void distributeEvent(IDeploymentEvent event, List handlers){
		Iterator handlersIterator = handlers.iterator();
		while(handlersIterator.hasNext()){
			IDeploymentHandler handler = (IDeploymentHandler) handlersIterator.next();
			try {
				handler.handleEvent(event);
        	} catch (DeploymentHookException e) {
				SAPLogger.LOC_DEPLOYMENT.traceThrowableT( 500, "Deployment event handling failed: ", e );
        	}
		}
	}


	/**
	 * Hooks that return null are skipped. A hook whose creation throws is logged and left out.
	 */
	private List getDeploymentHandlers( IDeploymentEvent event ) {
        List handlers = new LinkedList();
        List hooks = getDeploymentHooks();

        for ( int i = 0; i < hooks.size(); i++ ) {
            IDeploymentHook hook = ( IDeploymentHook ) hooks.get( i );

            try {
                IDeploymentHandler handler = hook.createHandler( event );
                if ( handler != null ) {
                    handlers.add( handler );
                }
            } catch ( DeploymentHookException e ) {
				SAPLogger.LOC_DEPLOYMENT.traceThrowableT( 500, "Deployment handler creation failed: " + hook, e );
            }
        }

        return handlers;
    }

    /**
     * Bindings are either hook objects or service names resolved through the runtime. Other values
     * are ignored. A missing registry context yields an empty list.
     */
    private List getDeploymentHooks() {

        List list = new LinkedList();

        try {
        	Context registry = PortalRegistry.getInstance();
            Context context = ( Context ) registry.lookup( "/runtime/hooks/deployment" );
            IDeploymentHook hook = null;

            for ( NamingEnumeration bindings = context.listBindings( "" ); bindings.hasMoreElements(); ) {
                try {
    				Binding binding = ( Binding ) bindings.nextElement();
    				Object o = binding.getObject();

    				if ( o instanceof IDeploymentHook ) {
    					hook = ( IDeploymentHook ) o;
    				} else
    				if ( o instanceof String ) {
    					// Throws ClassCastException when the named service is not a deployment
    					// hook. That case is caught and logged below.
    					hook = ( IDeploymentHook ) PortalRuntime.getRuntimeResources().getService( o.toString() );
    				} else {
    					hook = null;
    				}

    				if ( hook != null ) {
    					list.add( hook );
    				}
                } catch ( ServiceException e ) {
                    ILogger logger = PortalRuntime.getLogger();
                    if ( logger != null && logger.isActive() ) {
                        logger.severe( e , "Deployment hook not found: " + hook );
                    }
					SAPLogger.LOC_DEPLOYMENT.traceThrowableT(500, "Deployment hook not found: " + hook, e );
                } catch ( ClassCastException e ) {
                    ILogger logger = PortalRuntime.getLogger();
                    if ( logger != null && logger.isActive() ) {
                        logger.severe( e , "Not a deployment hook: " + hook );
                    }
					SAPLogger.LOC_DEPLOYMENT.traceThrowableT(500, "Not a deployment hook: " + hook, e );
                }
            }
        } catch ( NamingException e ) {
        }

        return list;
    }

    /**
     * rebind replaces any hook already bound under the same name. Naming failures are ignored.
     */
    public void putDeploymentHook( IDeploymentHook hook, String name ) {
    	try {
			Context registry = PortalRegistry.getInstance();
            Context context = ( Context ) registry.lookup( "/runtime/hooks/deployment" );
            context.rebind( name, hook );
        } catch ( NamingException e ) {
        }
    }
}
