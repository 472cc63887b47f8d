/*
 * Adapts portal archives (.epa, .pga and .par) to the deploy service's container contract. deploy
 * reads the archive's declared dependencies and starts up to three helper applications when they
 * are listed. Then, while locking the portal runtime singleton, it groups the files by extension
 * and hands each group to a deployment access. That access is chosen by extension and by whether
 * portal semantic content is present. .par files are handled only through the config archive
 * generator. makeUpdate reruns deploy, commitStart tells the runtime's startup listeners, and many
 * other lifecycle callbacks are empty or return fixed values.
 */
package com.sap.portal.prt.sapj2ee;

import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.services.deploy.DeployService;
import com.sap.engine.services.deploy.container.AdditionalAppInfo;
import com.sap.engine.services.deploy.container.ApplicationDeployInfo;
import com.sap.engine.services.deploy.container.ContainerDeploymentInfo;
import com.sap.engine.services.deploy.container.ContainerInfo;
import com.sap.engine.services.deploy.container.ContainerInterface;
import com.sap.engine.services.deploy.container.DeploymentException;
import com.sap.engine.services.deploy.container.FileUpdateInfo;
import com.sap.engine.services.deploy.container.ProgressListener;
import com.sap.engine.services.deploy.container.WarningException;
import com.sap.engine.services.deploy.ear.J2EEModule;
import com.sap.portal.prt.sapj2ee.deployment.IPortalApplicationStartupListener;
import com.sap.portal.prt.sapj2ee.deployment.IPortalDeploymentAccess;
import com.sap.portal.prt.sapj2ee.deployment.PortalDeploymentException;
import com.sap.tc.jtools.jlinee.portalcontent.tests.DependenciesTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;

import javax.naming.InitialContext;

/* 
	The PortalRuntimeContainer is the implementation of the ContainerInterface used by the deploy service.
*/

public class PortalRuntimeContainer implements ContainerInterface, Serializable
{
	/**
	 * The config archive generator and the deployment info for the container
	 */
	private ConfigArchiveGenerator mm_generator = new ConfigArchiveGenerator();
	/**
	 * Field initializers run in textual order, so mm_generator must stay declared above this line:
	 * the inner constructor reads it through the outer instance, and moving it below would
	 * register a null generator.
	 */
	private ContainerInfo mm_info = new PortalRuntimeContainerInfo();
	/**
	 * Name of the class used for logging
	 */
	private static String CLASS_NAME = "PortalRuntimeContainer";

	/**
	 * Each extension keeps its leading dot, because getFileExtension returns the substring from
	 * the last dot, so the map keys in deploy look like ".epa" and compare equal to these
	 * constants.
	 */
	final static String PAR_EXTENSION = ".par";
	final static String EPA_EXTENSION = ".epa";
	final static String PGA_EXTENSION = ".pga";
	
	/**
	 * The ContainerInfo for the PortalRuntimeContainer
	 */
	private class PortalRuntimeContainerInfo extends ContainerInfo
	{
		/**
		 * Private member variables for container information
		 */
		String mm_containerName = "PortalRuntimeContainer";
		String mm_serviceName = "com.sap.portal.prt.sapj2ee";
		boolean mm_J2EEContainer = false;
		String mm_moduleName = "EP";
		
		/**
		 * Registers the container's name, service, module, the three handled extensions and its
		 * generator with the deploy framework, and declares support for parallel deployment and
		 * lazy start.
		 */
		PortalRuntimeContainerInfo()
		{
			super();
			setName(mm_containerName);
			setServiceName(mm_serviceName);
			setModuleName(mm_moduleName);
			setJ2EEContainer(mm_J2EEContainer);
			setFileExtensions(new String[] { EPA_EXTENSION, PAR_EXTENSION, PGA_EXTENSION });
			setJ2EEModuleName(J2EEModule.java);
			setSupportingParallelism(true);
			setSupportingLazyStart(true);
			// Qualified outer reference: the generator shared by the container and its info object
			// is the same instance deploy later queries for .par files.
			setGenerator(PortalRuntimeContainer.this.mm_generator);
		}
	}
	
	public ContainerInfo getContainerInfo()
	{
		return mm_info;
	}
	
	/**
	 * The application name is the plain file name with its extension, so "news.epa" yields
	 * "news.epa".
	 */
	public String getApplicationName(File standaloneFile) throws DeploymentException 
	{
		return standaloneFile.getName();	
	}

	/**
	 * Returns an ApplicationDeployInfo listing every deployed file name, with warnings from helper
	 * start failures or from .par handling. Any failure inside the locked section is logged and
	 * rethrown as DeploymentException carrying the stack trace text.
	 */
	public ApplicationDeployInfo deploy(File[] archiveFiles, ContainerDeploymentInfo dInfo, Properties props) throws DeploymentException
	{
		String warning = null;
		String SAPJ2EEApplicationName = dInfo.getApplicationName();

		// A missing or empty provider_name falls back to "sap.com"; application_name is passed on
		// to the dependency lookup as is, even when null.
		String vendorID = props.getProperty("provider_name");
		String applicationName = props.getProperty("application_name");

		if(vendorID == null || vendorID.equals(""))
			vendorID = "sap.com";

		if (SAPJ2EEPortalRuntime.getInstance().isLoggingOn())
		{
			SAPJ2EEPortalRuntime.getInstance().logInfo(CLASS_NAME + ".deploy: Files to deploy: " + java.util.Arrays.asList(archiveFiles));
			SAPJ2EEPortalRuntime.getInstance().logInfo(CLASS_NAME + ".deploy: EAR Application name: " + SAPJ2EEApplicationName);
			SAPJ2EEPortalRuntime.getInstance().logInfo(CLASS_NAME + ".deploy: Vendor: " + vendorID);
		}


		// If the dependency lookup throws, dependencyList stays null, checkReferencesExistance
		// then reports no references, and none of the three helper applications is started.
		String[] dependencyList = null;
		try
		{
			dependencyList =
			DependenciesTest.getDependencyList(vendorID, applicationName);
		}
		catch (Exception e)
		{
			SAPJ2EEPortalRuntime.getInstance().logError(100, CLASS_NAME + ".deploy: JLine is not available");
		}

		boolean containsTransportRef = checkReferencesExistance("com.sap.portal.pcd.transportapplication", dependencyList);

		boolean containsPGARef = checkReferencesExistance("com.sap.portal.pgadeploylistener", dependencyList);

		boolean containsPortalSemanticsRef = checkReferencesExistance("com.sap.portal.importlistenersmonitor", dependencyList);

		//need to invoke TransportApplication - in case dependency is defined.
		if (containsTransportRef)
		{
			try
			{
				// The deploy service is looked up under the JNDI name "deploy" and the helper is
				// started only when its status is not already started. A failure becomes warning
				// text with a stack trace instead of aborting; each later failure overwrites
				// warning, so only the last one is reported.
				DeployService deployService = (DeployService)new InitialContext().lookup("deploy");
				if(! DeployService.STARTED_APP_STATUS.equals(deployService.getApplicationStatus("com.sap.portal.pcd.transportapplication")))
					deployService.startApplicationAndWait("com.sap.portal.pcd.transportapplication");
			}
			catch (Exception e)
			{
				java.io.ByteArrayOutputStream stream =
				new java.io.ByteArrayOutputStream();
				java.io.PrintWriter prntstr = new java.io.PrintWriter(stream);
				prntstr.println("Error when trying to invoke application com.sap.portal.pcd.transportapplication.\n ");
				e.printStackTrace(prntstr);
				prntstr.flush();
				prntstr.close();
				warning = stream.toString();
			}
		}

		//need to invoke PGA Import Listener - in case dependency is defined.
		if (containsPGARef)
		{
			try
			{
				DeployService deployService = (DeployService)new InitialContext().lookup("deploy");
				if(! DeployService.STARTED_APP_STATUS.equals(deployService.getApplicationStatus("com.sap.portal.pgadeploylistener")))
					deployService.startApplicationAndWait("com.sap.portal.pgadeploylistener");
			}
			catch (Exception e)
			{
				java.io.ByteArrayOutputStream stream =
				new java.io.ByteArrayOutputStream();
				java.io.PrintWriter prntstr = new java.io.PrintWriter(stream);
				prntstr.println("Error when trying to invoke application com.sap.portal.pgadeploylistener.\n ");
				e.printStackTrace(prntstr);
				prntstr.flush();
				prntstr.close();
				warning = stream.toString();
			}
		}

		//need to invoke Import Listeners Monitor - in case dependency is defined.
		if (containsPortalSemanticsRef)
		{
			try
			{
				DeployService deployService = (DeployService)new InitialContext().lookup("deploy");
				if(! DeployService.STARTED_APP_STATUS.equals(deployService.getApplicationStatus("com.sap.portal.importlistenersmonitor")))
					deployService.startApplicationAndWait("com.sap.portal.importlistenersmonitor");
			}
			catch (Exception e)
			{
				java.io.ByteArrayOutputStream stream =
				new java.io.ByteArrayOutputStream();
				java.io.PrintWriter prntstr = new java.io.PrintWriter(stream);
				prntstr.println("Error when trying to make sure semantic listeners are up by invoking application com.sap.portal.importlistenersmonitor.\n ");
				e.printStackTrace(prntstr);
				prntstr.flush();
				prntstr.close();
				warning = stream.toString();
			}
		}

		// Locking the runtime singleton serializes this section across every caller that
		// synchronizes on that same object.
		synchronized (SAPJ2EEPortalRuntime.getInstance())
		{
			List<String> deployedComponents = new ArrayList<String>();
			try{
				
				/*separate files according to their type*/
				HashMap<String, java.util.List<File>> fileTypes = new HashMap<String, java.util.List<File>>();
				// Buckets files by extension; a file name without a usable dot makes
				// getFileExtension throw, which aborts the whole deploy before any group is handed
				// on.
				for (int i = 0; i < archiveFiles.length; i++) 
				{
					File file = archiveFiles[i];
					String fileName = file.getName();
					String extension = getFileExtension(fileName);
					List<File> files = fileTypes.get(extension);
					if (files == null)
					{
						files = new ArrayList<File>();
						fileTypes.put(extension, files);
					}
					files.add(file);
				}
				java.util.Set<String> keys = fileTypes.keySet();
				Iterator<String> iter = keys.iterator();
				// HashMap key order is unspecified, so the order in which extension groups are
				// deployed is not fixed, and a later .par failure can follow groups that were
				// already deployed.
				ApplicationDeployInfo info = new ApplicationDeployInfo();
				while (iter.hasNext()) 
				{
					String extension = (String)iter.next();
					
					/*For par files only the contained config archives are deployed, through the config archive generator*/
					if(PAR_EXTENSION.equals(extension))
					{
						// Tracks whether at least one .par yielded config archives; only then is
						// the .par group accepted with a warning, otherwise an exception ends the
						// deploy.
						boolean configArchiveDeployed = false;
						List<File> files = fileTypes.get(extension);
						Iterator<File> iter1 = files.iterator();
						while(iter1.hasNext())
						{
							String parFileName = (String)iter1.next().getName();
							// Only the bare file name reaches the generator, not the path; a true
							// result marks the file as a deployed component.
							if(mm_generator.parContainedConfigArchives(parFileName))
							{
								configArchiveDeployed = true;
								deployedComponents.add(parFileName);
							}

						}
						if(configArchiveDeployed)
						{
							info.addWarning("A par containing config archives was deployed. The config archives where extracted and deployed however par files are no longer supported and any other portal related stuff was not deployed. Please use the migration tools for migrating your file.");
						}
						else
						{
						throw new PortalDeploymentException("par files are no longer supported. Please use the migration tools for migrating your file.");
						}
					}
					else
					{
						List<File> files = fileTypes.get(extension);
						boolean containsPortalContent = false;
						// A declared dependency on the import listeners monitor forces the
						// portal-content flag on without opening any archive; otherwise the
						// archives' descriptors are inspected.
						if(containsPortalSemanticsRef)
						{
							containsPortalContent=true;
						}
						else
						{
							containsPortalContent = checkPortalObjectsExistance(files,extension);
						}

						// The runtime picks the deployment access by extension and content flag; a
						// null result means no access was registered for that combination, and the
						// detailed exception aborts the deploy.
						IPortalDeploymentAccess deploymentAccess = SAPJ2EEPortalRuntime.getInstance().getDeploymentAccessByFileExt(extension,containsPortalContent);
						if(deploymentAccess == null){
							throw new PortalDeploymentException("Could not find a portal deployment access for file type: " + extension + " either the file type is unknown or the deployment access was not registered successfully.\n" +
							"This situation is likely caused in installation that does not contains EPC / EP Usage Type,\n " +
							"by an archive contains EPA and has no deploy dependency to com.sap.portal.pcd.transportapplication.\n" +
							"or by an archive contains PGA and has no deploy dependency to com.sap.portal.pgadeploylistener.\n"+
							"Please add this dependency to the archive in order to ensure correct and synchronous deployment in the future.\n\n");
						}
						
						// The whole group goes to the access in one call, and every file of the
						// group is then recorded as deployed; the returned messages are used only
						// for logging.
						List<String> infos = deploymentAccess.deployArchives(files.toArray(new File[files.size()]), vendorID, SAPJ2EEApplicationName);
						Iterator<File> iter1 = files.iterator();
						while (iter1.hasNext()) 
						{
							deployedComponents.add(((File)iter1.next()).getName());
						}
						if (SAPJ2EEPortalRuntime.getInstance().isLoggingOn())
			{
							SAPJ2EEPortalRuntime.getInstance().logInfo(CLASS_NAME + ".deploy: successfully deployed archives " + files);
			
							if (infos != null )
							{
								StringBuffer msgBuf = new StringBuffer(200);
								msgBuf.append(CLASS_NAME);
								msgBuf.append(".deploy: response for archives ");
								msgBuf.append(files);
								msgBuf.append(": ");
								// Each message is logged as the fixed prefix plus that one
								// message: setLength(prefixLen) trims the buffer back after every
								// log call, so messages never pile up in one line.
								int prefixLen = msgBuf.length();
				
								Iterator it = infos.iterator();
								while (it.hasNext())
								{
									String infoMsg = (String)it.next();
									msgBuf.append(infoMsg);
                   					SAPJ2EEPortalRuntime.getInstance().logInfo(msgBuf.toString());
									msgBuf.setLength(prefixLen);
								}
				}		
			}

					}

				}
				// The helper start warning is added only after all groups succeeded, next to any
				// .par warning already present.
				if(warning != null)
				{
					info.addWarning(warning);
				}
				// The loader name is the EAR application name taken from the deployment info, not
				// a file name.
				info.setLoaderName(dInfo.getApplicationName());
				info.setDeployedComponentNames(deployedComponents.toArray(new String[deployedComponents.size()]));
				return info;
			}
			catch (PortalDeploymentException pde) {
				// The message is logged first without the stack trace; the trace is then appended
				// to the same buffer, so the thrown DeploymentException carries both message and
				// trace.
				StringBuffer sb = new StringBuffer(300);
							sb.append("Exception during deploy: ");
				sb.append(pde.getMessage());
				SAPJ2EEPortalRuntime.getInstance().logException(400, pde, sb.toString());
									StringWriter sw = new StringWriter(200);

				PrintWriter pw = new PrintWriter(sw);
				pw.println();
				pde.printStackTrace(pw);
				sb.append(sw.toString());
				pw.close();
				throw new DeploymentException(sb.toString());		
			}
			catch (Exception e) 
			{
				// Catches every other exception from the grouping and deployment steps, including
				// runtime ones, and wraps it the same way with a fixed message plus the stack
				// trace.
				String msg = "Exception during deploy.";
				SAPJ2EEPortalRuntime.getInstance().logException(400, e, msg);
				StringWriter sw = new StringWriter(200);

				PrintWriter pw = new PrintWriter(sw);
				pw.println();
				e.printStackTrace(pw);
				pw.flush();
				pw.close();
				throw new DeploymentException(msg + sw.toString());
			}
		}
	}

	

	/**
	 * Case-insensitive exact match against each dependency name; a null or empty list counts as
	 * not found.
	 */
	private boolean checkReferencesExistance(String import_list_monitor, String[] dependencyList) 
	{
		if (dependencyList == null 
		|| dependencyList.length == 0) return false;
		
		for (int i = 0; i < dependencyList.length; i++) {
			if (dependencyList[i].equalsIgnoreCase(import_list_monitor)) 
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true at the first archive whose extracted descriptor reports portal semantic types.
	 * Archives whose descriptor cannot be extracted are skipped, and every extension other than
	 * .epa goes down the PGA path.
	 */
	private boolean checkPortalObjectsExistance(java.util.List<File> files, String extension) 
	{
		for (java.io.File file : files)
		{
			if(EPA_EXTENSION.equals(extension))
			{
				// The descriptor is written into the archive's own parent directory, overwriting
				// any file there with the same name.
				File packageFile = extractPackageFileFromEPA(file, file.getParent());
				if (packageFile == null)
					continue;
				PGADescriptorParser epaDescriptorFile =
					new PGADescriptorParser(packageFile.getPath());
				
				if (epaDescriptorFile != null && epaDescriptorFile.containsPortalSemanticTypes())
				{
					return true;
				}
							
			}
			else //otherwise treat it as PGA
			{	
				File xmlFile = extractXmlFileFromPGA(file, file.getParent());
				if (xmlFile == null)
					continue;
				PGADescriptorParser pgaDescriptorFile =
					new PGADescriptorParser(xmlFile.getPath());
							
				if (pgaDescriptorFile != null && pgaDescriptorFile.containsPortalSemanticTypes())
				{
					return true;	
				}	
			}
		}
		return false;
	}

	/**
	 * Copies the first entry, in zip enumeration order, whose name ends with ".xml" into
	 * aFileDest. Returns null when the zip cannot be opened, has no such entry, or the copy fails.
	 */
	private File extractXmlFileFromPGA(File pgaFile, String aFileDest) {
		
		// open the file to get the content
		java.util.zip.ZipFile pgaZipFile = null;
		try
		{
			pgaZipFile = new java.util.zip.ZipFile(pgaFile);
		}
		catch (IOException e)
		{
			return null;
		}
		
		java.util.Enumeration entries = pgaZipFile.entries();
		while (entries.hasMoreElements())
		{
			java.util.zip.ZipEntry FileToExtract =
				(java.util.zip.ZipEntry) entries.nextElement();
				
			if (FileToExtract.getName().endsWith(".xml"))
			{
				java.io.File dir = new java.io.File(aFileDest);
				dir.mkdirs();
				// Only the last path segment is kept, so "META-INF/descriptor.xml" is written as
				// "descriptor.xml" directly under aFileDest.
				String[] filename = FileToExtract.getName().split("/");
				java.io.File xmlFile = new File(aFileDest + File.separator + filename[filename.length-1]);
				ZipEntry ze = pgaZipFile.getEntry(FileToExtract.getName());
				//copy the files
				try {
					InputStream is = pgaZipFile.getInputStream(ze);
					FileOutputStream fos = new FileOutputStream(xmlFile);
					while (is.available() > 0) {
						fos.write(is.read());
					}
					fos.close();
					is.close();
				}
				catch (IOException e)
				{
					System.err.println("An error occurred while extracting " +
						pgaZipFile.getName() +
						" file");
					closeZip(pgaZipFile);
					return null;
				}
				// The zip is closed on every exit after it was opened: success, copy failure, and
				// no matching entry.
				closeZip(pgaZipFile);
				return xmlFile;
			}
		}
		closeZip(pgaZipFile);
		return null;
	}
	
	/**
	 * Same extraction scheme as for PGA, but the match is on names ending in "package.xml", which
	 * a name such as "mypackage.xml" also satisfies.
	 */
	private File extractPackageFileFromEPA(File epaFile, String aFileDest)
	{
		// open the file to get the content
		java.util.zip.ZipFile epaZipFile = null;
		try
		{
			epaZipFile = new java.util.zip.ZipFile(epaFile);
		}
		catch (IOException e)
		{
			return null;
		}
		
		java.util.Enumeration entries = epaZipFile.entries();
		while (entries.hasMoreElements())
		{
			java.util.zip.ZipEntry FileToExtract =
				(java.util.zip.ZipEntry) entries.nextElement();
			
			if (FileToExtract.getName().endsWith("package.xml"))
			{
				java.io.File dir = new java.io.File(aFileDest);
				dir.mkdirs();
				String[] filename = FileToExtract.getName().split("/");
				// Flattening the entry path means "content/package.xml" lands as "package.xml" in
				// aFileDest.
				java.io.File packageFile = new File(aFileDest + File.separator + filename[filename.length-1]);
				ZipEntry ze = epaZipFile.getEntry(FileToExtract.getName());
				//copy the files
				try
				{
					InputStream is = epaZipFile.getInputStream(ze);
					FileOutputStream fos = new FileOutputStream(packageFile);
					while (is.available() > 0) {
						fos.write(is.read());
					}
					fos.close();
					is.close();
				}
				catch (IOException e)
				{
					System.err.println("An error occurred while extracting " +
										epaZipFile.getName() +
										" file");
					closeZip(epaZipFile);
					return null;
				}
				closeZip(epaZipFile);
				return packageFile;
			}
		}
		closeZip(epaZipFile);
		return null;
	}

	/**
	 * Closes the given zip file, ignoring any error on close.
	 */
	private void closeZip(java.util.zip.ZipFile zipFile)
	{
		try
		{
			zipFile.close();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Only logs; no deployed-component bookkeeping is kept by this container.
	 */
	public void notifyDeployedComponents(String applicationName, Properties props) throws WarningException 
	{
		if (SAPJ2EEPortalRuntime.getInstance().isLoggingOn())
		{
		SAPJ2EEPortalRuntime.getInstance().logInfo(CLASS_NAME + ".notifyDeployedComponents: Application name: " + applicationName);
		}
	}
	
	// Nothing needed.
	public void prepareDeploy(String applicationName, Configuration appConfig) throws DeploymentException,  WarningException {}
	public void commitDeploy(String applicationName) throws WarningException {}
	public void rollbackDeploy(String applicationName) throws WarningException {}
	
	/**
	 * Every update is treated as needed, whatever the files or properties.
	 */
	public boolean needUpdate(File[] archiveFiles, ContainerDeploymentInfo dInfo, Properties props) throws DeploymentException, WarningException
	{
		return true;
	}
	
	/**
	 * Always asks for the application to be stopped during an update; the value is logged before
	 * returning.
	 */
	public boolean needStopOnUpdate(File[] archiveFiles, ContainerDeploymentInfo dInfo, Properties props) throws DeploymentException, WarningException
	{
		boolean needsUpdate = true;
		if (SAPJ2EEPortalRuntime.getInstance().isLoggingOn())
		{
		SAPJ2EEPortalRuntime.getInstance().logInfo(CLASS_NAME + ".needStopOnUpdate, return: " + needsUpdate);
		}
		return needsUpdate; 
	}
	
	public ApplicationDeployInfo makeUpdate(File[] archiveFiles, ContainerDeploymentInfo dInfo, Properties props) throws DeploymentException 
	{
		if (SAPJ2EEPortalRuntime.getInstance().isLoggingOn())
		{
		SAPJ2EEPortalRuntime.getInstance().logInfo(CLASS_NAME + ".makeUpdate: Files to update: " + java.util.Arrays.asList(archiveFiles));
		}
		// An update is a full redeploy: the same helper starts, grouping and deployment accesses
		// as a first deploy.
		return deploy(archiveFiles, dInfo, props);
	}
	
	public void notifyUpdatedComponents(String applicationName, Configuration applicationConfig, Properties props) throws WarningException {}
	// Nothing needed.
	public void prepareUpdate(String applicationName) throws DeploymentException, WarningException {}
	
	/**
	 * Returns an empty deploy info, so committing an update adds no warnings or component names.
	 */
	public ApplicationDeployInfo commitUpdate(String applicationName) throws WarningException 
	{
		return new ApplicationDeployInfo();
	}
	
	// Nothing needed.
	public void rollbackUpdate(String applicationName, Configuration applicationConfig, Properties props) throws WarningException {}
	
	// Nothing needed.
	public void remove(String applicationName) throws DeploymentException, WarningException {}
	
	// Nothing needed.
	public void downloadApplicationFiles(String applicationName, Configuration applicationConfig) throws DeploymentException, WarningException {}
	
	// Nothing needed.
	public void prepareStart(String ref, Configuration applicationConfig) throws DeploymentException, WarningException {}
	/**
	 * Calls startup on each registered listener in the iteration order of the runtime's listener
	 * collection; an exception from one listener propagates and the remaining listeners are not
	 * notified.
	 */
	public void commitStart(String applicationName) throws WarningException 
	{
		//Notify all startup listener on application startup
		Iterator listeners = SAPJ2EEPortalRuntime.getInstance().getApplicationStartupListeners().iterator();
		while(listeners.hasNext())
		{
			IPortalApplicationStartupListener element = (IPortalApplicationStartupListener)listeners.next();
			element.startup(applicationName);
		}
	}
	
	// Nothing needed.
	public void rollbackStart(String applicationName) throws WarningException {}
	
	/**
	 * Only logs; no portal state is released before the stop.
	 */
	public void prepareStop(String applicationName, Configuration applicationConfig) throws DeploymentException, WarningException 
	{
		if (SAPJ2EEPortalRuntime.getInstance().isLoggingOn())
		{
		SAPJ2EEPortalRuntime.getInstance().logInfo(CLASS_NAME + ".prepareStop: Application: " + applicationName);
		}
	}
	// Nothing needed.
	public void commitStop(String applicationName) throws WarningException {}
	// Nothing needed.
	public void rollbackStop(String applicationName) throws WarningException {}


	// Nothing needed.
	public void notifyRuntimeChanges(String applicationName, Configuration appConfig) throws WarningException {}
	// Nothing needed.
	public void prepareRuntimeChanges(String applicationName) throws DeploymentException, WarningException {}
	
	public ApplicationDeployInfo commitRuntimeChanges(String applicationName) throws WarningException 
	{
		return new ApplicationDeployInfo();
	}
	
	// Nothing needed.
	public void rollbackRuntimeChanges(String applicationName) throws WarningException {}
	
	/**
	 * This container provides no client jars.
	 */
	public File[] getClientJar(String applicationName)
	{
		return null;
	}
	
	public void addProgressListener(ProgressListener listener) 
	{
	}

	public void removeProgressListener(ProgressListener listener) 
	{
	}

	/**
	 * Single-file updates never ask for a stop, and makeSingleFileUpdate below returns null
	 * instead of deploy info.
	 */
	public boolean needStopOnSingleFileUpdate(FileUpdateInfo[] files, ContainerDeploymentInfo dInfo, Properties props) throws DeploymentException, WarningException {
		return false;
	}

	public ApplicationDeployInfo makeSingleFileUpdate(FileUpdateInfo[] files, ContainerDeploymentInfo dInfo, Properties props) throws DeploymentException {
		return null;
	}

	public void notifySingleFileUpdate(String applicationName, Configuration config, Properties props) throws WarningException 
	{
	}

	public void prepareSingleFileUpdate(String applicationName) throws DeploymentException, WarningException {
	}

	public ApplicationDeployInfo commitSingleFileUpdate(String applicationName) throws WarningException {
		return new ApplicationDeployInfo();
	}

	public void rollbackSingleFileUpdate(String applicationName, Configuration config) throws WarningException 
	{
	}

	
	public void applicationStatusChanged(String applicationName, byte status)
	{
	}
	
	public String[] getResourcesForTempLoader(String applicationName)
	throws DeploymentException
	{
		return null;
	}
	
	/**
	 * Changes to additional application info are always rejected, and no stop is requested for
	 * them.
	 */
	public boolean acceptedAppInfoChange(String appName, AdditionalAppInfo addAppInfo) 
		throws DeploymentException
	{
		return false;
	}
	
	public boolean needStopOnAppInfoChanged(String appName, AdditionalAppInfo addAppInfo)
	{
		return false;
	}
	
	public void makeAppInfoChange(String appName, AdditionalAppInfo addAppInfo, 
									Configuration configuration)
			throws WarningException, DeploymentException
	{
	}
	
	public void appInfoChangedCommit(String appName)
		throws WarningException
	{
	}

	public void appInfoChangedRollback(String appName)
		throws WarningException
	{
	}

	public void notifyAppInfoChanged(String appName)
		throws WarningException
	{
	}
		
	/**
	 * Helper method retrieving the file extension from the file name
	 */
	private String getFileExtension(String aFileName) throws PortalDeploymentException
	{
		String fileExt = null;	
		// idx > 0 rejects names without a dot (-1) as well as names whose only dot comes first,
		// such as ".epa". The upper bound always holds for an index found in the name. The result
		// keeps its case, so "portal.PAR" yields ".PAR", which does not equal the .par constant
		// and is routed to the deployment access lookup.
		int idx = aFileName.lastIndexOf('.');

		if (idx > 0 && idx < aFileName.length())
		{
			fileExt = aFileName.substring(idx);
		}
		else
		{
			throw new PortalDeploymentException("Could not determine file type for file: " + aFileName);
		}

		return fileExt;	
	}
	
}
