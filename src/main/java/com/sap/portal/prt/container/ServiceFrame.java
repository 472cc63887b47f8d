/*
 * Starts and stops the portal runtime as an extension of the engine's web container. start()
 * passes the service context to the shared ServiceFrameContext singleton and copies persistent
 * entries into the persistent directory. It then registers a PortalWebContainerExtension for
 * portalapp.xml descriptors, followed by JMX management beans, a container event listener, a
 * health check and the runtime configuration. Only a missing web container provider or a failed
 * extension registration aborts start(). stop() undoes these steps and clears the fields start()
 * set, so it needs start() to have run first. Container events for the portlet and web services
 * interfaces feed PortletInterfaceManager and the listener kept in ServiceFrameContext.
 */
package com.sap.portal.prt.container;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.ServiceRuntimeException;
import com.sap.engine.frame.container.event.ContainerEventListener;
import com.sap.engine.frame.container.event.ContainerEventListenerAdapter;
import com.sap.engine.frame.state.PersistentContainer;
import com.sap.engine.lib.io.FileUtils;
import com.sap.engine.lib.util.iterators.ArrayEnumeration;
import com.sap.engine.services.portletcontainer.PortletContainerInterface;
import com.sap.engine.services.servlets_jsp.webcontainer_api.IWebContainerProvider;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtension;
import com.sap.portal.pcd.textrepository.TextRepositoryService;
import com.sap.portal.prt.healthchecks.PRTHealthCheckRegisterer;
import com.sap.portal.prt.nwa.service.configuration.SAP_ITSAMPortalConfigurationManagementServiceWrapper;
import com.sap.portal.prt.nwa.service.configuration.SAP_ITSAMPortalConfigurationManagementService_Impl;
import com.sap.portal.prt.nwa.service.runtime.SAP_ITSAMPortalRuntimeClusterManagementServiceWrapper;
import com.sap.portal.prt.nwa.service.runtime.SAP_ITSAMPortalRuntimeClusterManagementService_Impl;
import com.sap.portal.prt.nwa.service.runtime.SAP_ITSAMPortalRuntimeManagementServiceWrapper;
import com.sap.portal.prt.nwa.service.runtime.SAP_ITSAMPortalRuntimeManagementService_Impl;
import com.sap.portal.prt.resource.ResourceManager;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.core.async.AsyncPortalComponentResponse;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * This is the main class for the portal web container extension. This
 * extension is installed in the web container as service and after this is
 * called the start with given service context so the Portal Container Service
 * will be started. In the <b><code>start()</code></b> method the web container
 * extension for portal application is created and registered in the web
 * container.
 */
public final class ServiceFrame
  extends ContainerEventListenerAdapter
  implements ApplicationServiceFrame {

  public static final Location location = SAPLogger.LOC_EXTENSION;

  /**
   * Looked up in start() and cleared by stop(); stop() skips unregistering the extension while it
   * is null.
   */
  private IWebContainerProvider webContainerProvider = null;
  /**
   * Kept so the private helpers and stop() can reach the service state, object registry and JMX
   * server; it is null before start() and after stop().
   */
  private ApplicationServiceContext applicationServiceContext = null;
  private ServiceFrameContext frameCtx = null;
  private IWebContainerExtension extension = null;
  /**
   * Service name compared in serviceStarted and serviceStopped, and one of the two names the
   * container event listener is registered for.
   */
  private static final String PORTLET_INTERFACE_NAME = "tc~je~portletcontainer~srv";
  /**
   * Protected so ServiceFrameContext can use it as the service name when it replays the web
   * services interface to a listener registered late.
   */
  protected static final String WEBSERVICES_INTERFACE_NAME = "webservices";
  private PortletContainerInterface portletContainerInterface = null;
  /**
   * Passed unchanged as the event mask when the container event listener is registered in start().
   */
  private static final int MASK = 100;
  /**
   * The three object names are kept from registration so stop() can unregister the same beans;
   * each stays null when its registration step finds no matching cluster or node data.
   */
  private ObjectName portalRuntimeInstanceMngServiceObjName = null;
  private ObjectName portalCgfMngServiceObjName = null;
  private ObjectName portalRuntimeClusterMngServiceObjName = null;

  /**
   * Starts the service and creates portal's web container extension.
   *
   * @param applicationServiceContext ApplicationServiceContext
   * @throws ServiceException
   */
  public void start(ApplicationServiceContext applicationServiceContext)
    throws ServiceException {
      location.infoT("starting portal runtime web container extension...");
    // Assigned before any helper runs, because populatePersistentDirectory,
    // clearPersistentDirectory and both MBean helpers read this field rather than the parameter.
    this.applicationServiceContext = applicationServiceContext;
    this.frameCtx = ServiceFrameContext.getInstance();
    // The singleton derives the thread system, load context, directories, properties and node name
    // from this context for use by other classes.
    this.frameCtx.setApplicationServiceContext(applicationServiceContext);

    webContainerProvider = (IWebContainerProvider) applicationServiceContext.
        getContainerContext().getObjectRegistry().getProvidedInterface(
            "tc~je~webcontainer~api");
    // Without the provider no extension can be registered, so start fails here before the
    // persistent directory is touched.
    if (webContainerProvider == null) {
      ServiceException se = new ServiceException(
          "Portal Container Service could not be started. Reason: " +
          "IWebContainerProvider interface is not available.");
      throw se;
    }

    // Runs before the extension is registered, so copied content and the deployment and pcdContent
    // folders exist by the time of registration.
    populatePersistentDirectory();

    extension = new PortalWebContainerExtension();
    String[] descriptorNames = {
        "portalapp.xml"};

    // Register the portal extension
    try {
      webContainerProvider.registerWebContainerExtension(extension,
          "Portal",
          descriptorNames);
    }
    catch (WebContainerExtensionDeploymentException wcede) {
      // On a registration failure the partial registration is removed and the persistent directory
      // deleted, undoing populatePersistentDirectory before the ServiceException ends start().
      webContainerProvider.unregisterWebContainerExtension(
          "Portal");
      clearPersistentDirectory();


      ServiceException se = new ServiceException(
          "Portal Container Service could not be started. " +
          "Reason: Exception during registration of portal container extension with root cause: ",
          wcede);
      throw se;
    }

      //register the cluster wide mbeans
      try{
        // From here on, MBean, listener, health check and text repository failures are only
        // logged, so start still completes with the extension registered.
        registerClusterWideServiceMBeans();
      }
      catch(Exception ex)
      {
    	  location.traceThrowableT(500,
                                   "Error while registering mbean: SAP_ITSAMPortalConfigurationManagementServiceWrapper\n Exception - \n", ex);
      }

      //register Service Runtime mbean
      try
      {
          registerServiceRuntimeMbean();
      }
      catch(Exception ex)
      {
    	  location.traceThrowableT(500,
                                   "Error while registering mbean: SAP_ITSAMPortalRuntimeManagementServiceWrapper\n Exception - \n", ex);
      }

      //register PC Service event listener
      try
      {
          // Both interface names go into one set, and this object is passed as the listener for
          // events on them.
          HashSet set = new HashSet(2);
          set.add(PORTLET_INTERFACE_NAME);
          set.add(WEBSERVICES_INTERFACE_NAME);
          applicationServiceContext.getServiceState().registerContainerEventListener(MASK,
                                                                                     set,this);
      }
      catch(Exception e)
      {
          location.infoT("Error while registerContainerEventListener for "+PORTLET_INTERFACE_NAME+"\n Exception - \n" + e);
      }

      // register HealthCheck
      try {
          // register() reports failure by returning false, which is logged at info level; thrown
          // exceptions are traced separately.
          boolean isSucceed = PRTHealthCheckRegisterer.register();
          if (isSucceed == false)
          {
              location.infoT("Regisration of PRT Services HealthCheck faild");
          }
      }
      catch (Exception e)
      {
          location.traceThrowableT(500,
                                   "Error while registering mbean: PRTServicesHealthCheck\n Exception - \n", e);
      }

      try {
          // Called only for the side effect of obtaining the instance; the returned object is
          // discarded.
          TextRepositoryService.getInstance();
      }
      catch (Exception e)
      {
    	  location.traceThrowableT(500,
    			                   "Error while initializing text container support", e);
      }

      // Registered last, after every optional step has been attempted; stop() unregisters it
      // first.
      applicationServiceContext.getServiceState().
      registerRuntimeConfiguration(ResourceManager.getInstance());
  }

  /**
   * Stops the service and removes portal's web container extension.
   */
  public void stop() throws ServiceRuntimeException {
      location.infoT("stopping portal runtime web container extension... ");
      // Teardown runs roughly in reverse order of start(): runtime configuration and event
      // listener first, then the MBeans, the extension and the health check, and finally the
      // shared state.
      applicationServiceContext.getServiceState().
      unregisterRuntimeConfiguration();
      applicationServiceContext.getServiceState().
            unregisterContainerEventListener();
      //unregister the mbeans
      MBeanServer mbs = (MBeanServer)applicationServiceContext.getContainerContext().getObjectRegistry().getServiceInterface("jmx");
      // The three unregistrations share one try block, so the first exception skips the remaining
      // calls and is traced; only the instance-level name is null-checked before use.
      try
      {
            mbs.unregisterMBean(portalCgfMngServiceObjName);
            if (portalRuntimeInstanceMngServiceObjName != null) {
                mbs.unregisterMBean(portalRuntimeInstanceMngServiceObjName);
            }
            mbs.unregisterMBean(portalRuntimeClusterMngServiceObjName);
      }
      catch(Exception e)
      {
    	  location.traceThrowableT(300,
    			                   "Exception occured while unregistering mbeans: SAP_ITSAMPortalConfigurationManagementService, SAP_ITSAMPortalRuntimeManagementService\n Exception - \n", e);
      }

    // The provider is null when start() failed before obtaining it.
    if (webContainerProvider != null) {
        webContainerProvider.unregisterWebContainerExtension(
            "Portal");
    }

      try {
          boolean isSucceed = PRTHealthCheckRegisterer.unregister();
          if (isSucceed == false)
          {
              location.infoT("unregistering of PRT Services HealthCheck faild");
          }
      }
      catch (Exception e)
      {
    	  location.traceThrowableT(500,
    			                   "Exception occured while unregistering mbean: PRTServicesHealthCheck\n Exception - \n", e);
      }

      // Fields and the shared context are cleared so a later start() builds them again;
      // AsyncPortalComponentResponse.destroy() is called last.
      extension = null;
      webContainerProvider = null;
      frameCtx.destroy();
      frameCtx = null;
      applicationServiceContext = null;
      AsyncPortalComponentResponse.destroy();
  }

  /**
   * Register the cluster wide service.
   */
  private void registerClusterWideServiceMBeans() throws
      MalformedObjectNameException,
      MBeanRegistrationException, NotCompliantMBeanException {
    MBeanServer mbs = (MBeanServer)applicationServiceContext.getContainerContext().
        getObjectRegistry().getServiceInterface("jmx");
    ObjectName j2eeCluster = null;
    // An empty domain in a JMX pattern means the server's default domain; the trailing wildcard
    // lets other key properties vary.
    ObjectName j2eeClusterPattern = new ObjectName(
        ":type=SAP_ITSAMJ2eeCluster,*");
    Set result = mbs.queryNames(j2eeClusterPattern, null);
    // With no cluster MBean, nothing is registered and both object names stay null; with several,
    // the first one the iterator returns is used.
    if (result.size() > 0) {
      j2eeCluster = (ObjectName) result.iterator().next();
      String clusterName = j2eeCluster.getKeyProperty(
          "SAP_ITSAMJ2eeCluster.Name");
      // The cluster name is appended unquoted as the last key value, so a name containing a comma
      // or equals sign makes the ObjectName constructor throw, and start() only logs that.
      String portalCgfMS = "com.sap.default:version=1.0,cimclass=SAP_ITSAMPortalConfigurationManagementService,type=SAP_ITSAMJ2eeCluster.SAP_ITSAMPortalConfigurationManagementService,SAP_ITSAMPortalConfigurationManagementService.ElementName=PortalConfigurationManagementService,SAP_ITSAMJ2eeCluster.CreationClassName=SAP_ITSAMJ2eeCluster,SAP_ITSAMJ2eeCluster.Name=" +
          clusterName;
      portalCgfMngServiceObjName = new ObjectName(portalCgfMS);
      String portalRestartMS =
          "com.sap.default:version=2.0,cimclass=SAP_ITSAMPortalRuntimeClusterManagementService,type=SAP_ITSAMJ2eeCluster.SAP_ITSAMPortalRuntimeClusterManagementService,SAP_ITSAMPortalRuntimeClusterManagementService.ElementName=PortalRuntimeClusterManagementService,SAP_ITSAMJ2eeCluster.CreationClassName=SAP_ITSAMJ2eeCluster,SAP_ITSAMJ2eeCluster.Name=" +
          clusterName;
      portalRuntimeClusterMngServiceObjName = new ObjectName(
          portalRestartMS);

      SAP_ITSAMPortalConfigurationManagementService_Impl configurationManagement = new
          SAP_ITSAMPortalConfigurationManagementService_Impl();
      // Each implementation object is wrapped, and the wrapper is the object registered under the
      // name.
      SAP_ITSAMPortalConfigurationManagementServiceWrapper cfgMbean = new
          SAP_ITSAMPortalConfigurationManagementServiceWrapper(configurationManagement);

      SAP_ITSAMPortalRuntimeClusterManagementService_Impl restartManagement = new
          SAP_ITSAMPortalRuntimeClusterManagementService_Impl();
      SAP_ITSAMPortalRuntimeClusterManagementServiceWrapper restartMbean = new
          SAP_ITSAMPortalRuntimeClusterManagementServiceWrapper(restartManagement);
      // A bean already registered under the same name is left in place and not treated as an
      // error; other registration exceptions propagate to start().
      try {
        mbs.registerMBean(cfgMbean, portalCgfMngServiceObjName);
      }
      catch (InstanceAlreadyExistsException iaee) {
          // already registered
      }
      try {
        mbs.registerMBean(restartMbean, portalRuntimeClusterMngServiceObjName);
      }
      catch (InstanceAlreadyExistsException iaee) {
          // already registered
      }
    }
  }

  /**
   * Registers the local service runtime mbean.
   */
  private void registerServiceRuntimeMbean() throws
      MalformedObjectNameException,
      AttributeNotFoundException, InstanceNotFoundException, MBeanException,
      ReflectionException, MBeanRegistrationException,
      NotCompliantMBeanException {
    String clusterName = null;
    String instanceName = null;
    String nodeName = null;
    MBeanServer mbs = (MBeanServer)applicationServiceContext.getContainerContext().
        getObjectRegistry().getServiceInterface("jmx");
    ObjectName j2eeCluster = null;
    ObjectName j2eeClusterPattern = new ObjectName(
        ":type=SAP_ITSAMJ2eeCluster,*");
    // The cluster name is read the same way as in registerClusterWideServiceMBeans, from the first
    // cluster MBean found.
    Set result = mbs.queryNames(j2eeClusterPattern, null);
    if (result.size() > 0) {
      j2eeCluster = (ObjectName) result.iterator().next();
      clusterName = j2eeCluster.getKeyProperty("SAP_ITSAMJ2eeCluster.Name");
    }
    ObjectName localJ2eeNode = null;
    // The second query searches node MBeans in any domain; the first match supplies the node name
    // and, through its group component attribute, the instance.
    ObjectName localJ2eeNodePattern = new ObjectName(
        "*:type=SAP_ITSAMJ2eeCluster.SAP_ITSAMJ2eeInstance.SAP_ITSAMJ2eeNode" +
        ",SAP_J2EEClusterNode=\"\",*");
    result = mbs.queryNames(localJ2eeNodePattern, null);
    if (result.size() > 0) {

      localJ2eeNode = (ObjectName) result.iterator().next();
      nodeName = localJ2eeNode.getKeyProperty("SAP_ITSAMJ2eeNode.Name");
      // The attribute value is cast to ObjectName[], and only its first element is used for the
      // instance name.
      ObjectName[] j2eeInstances = (ObjectName[])
          mbs.getAttribute(localJ2eeNode,
                           "SAP_ITSAMJ2eeInstanceJ2eeNodeGroupComponent");
      if (j2eeInstances != null && j2eeInstances.length > 0) {
        ObjectName localJ2eeInstance = j2eeInstances[0];
          instanceName = localJ2eeInstance.getKeyProperty(
            "SAP_ITSAMJ2eeInstance.Name");
      }
    }
    // All three names must be found; otherwise nothing is registered and
    // portalRuntimeInstanceMngServiceObjName stays null, which stop() checks before unregistering.
    if (instanceName != null && clusterName != null && nodeName != null) {
      // Example: instance X, cluster C and node N end the name with
      // SAP_ITSAMJ2eeInstance.Name=X,SAP_ITSAMJ2eeCluster.Name=C,SAP_J2EEClusterNode=N.
      String portalRuntimeMS =
          "com.sap.default:version=1.0,cimclass=SAP_ITSAMPortalRuntimeManagementService,type=SAP_ITSAMJ2eeCluster.SAP_ITSAMJ2eeInstance.SAP_ITSAMPortalRuntimeManagementService,SAP_ITSAMPortalRuntimeManagementService.ElementName=PortalRuntimeManagementService,SAP_ITSAMJ2eeInstance.CreationClassName=SAP_ITSAMJ2eeInstance,SAP_ITSAMJ2eeCluster.CreationClassName=SAP_ITSAMJ2eeCluster,SAP_ITSAMJ2eeInstance.Name=" +
          instanceName + ",SAP_ITSAMJ2eeCluster.Name=" + clusterName +
          ",SAP_J2EEClusterNode=" + nodeName;
      portalRuntimeInstanceMngServiceObjName = new ObjectName(portalRuntimeMS);


      SAP_ITSAMPortalRuntimeManagementService_Impl runtimeManagement = new
          SAP_ITSAMPortalRuntimeManagementService_Impl();
      SAP_ITSAMPortalRuntimeManagementServiceWrapper runtimeMbean = new
          SAP_ITSAMPortalRuntimeManagementServiceWrapper(runtimeManagement);
      try {
        mbs.registerMBean(runtimeMbean, portalRuntimeInstanceMngServiceObjName);
      }
      catch (InstanceAlreadyExistsException iaee) {
          // already registered
      }
    }
  }

  /**
   * Populate persistent directory with the content of the persistent folder so all portal folders will be created
   * in the the persistent directory
   *
   * @return String returns path to the persistent directory
   */
  private String populatePersistentDirectory() {
    // This path is returned whether or not copying succeeds.
    String persistentDir = applicationServiceContext.getServiceState().
      getPersistentDirectoryName();
    //if no deployment and pcdContent folder are created on application deployment
    //they need to be created at this stage
    PersistentContainer persistentContainer = applicationServiceContext.getServiceState().getPersistentContainer();
    String[] files = null;
    try {
      // A listing failure is only logged at debug level; files stays null and copying is skipped,
      // but the folders below are still created.
      files = persistentContainer.listPersistentEntryNames(true);
    } catch (ServiceException exc) {
        SAPLogger.LOC_EXTENSION.debugT("Cannot retrieve persistent folder content...");
    }

    if(files !=null && files.length>0) {
      try {
        String persistentRoot = persistentDir;
        BufferedInputStream bufIn = null;
        BufferedOutputStream bufOut = null;
        boolean fileReleaseSuccess = true;
        // Each entry is copied one byte at a time into the path built by getCopyTargetFilePath,
        // which also creates the parent folders.
        for (int i=0;i<files.length;i++) {
          bufIn = new BufferedInputStream(persistentContainer.getPersistentEntryStream(files[i], true));
          bufOut = null;
        try{
          bufOut = new BufferedOutputStream (new FileOutputStream(getCopyTargetFilePath(persistentRoot, files[i])));
          int data;
          while ((data=bufIn.read()) != -1) {
            bufOut.write(data);
          }
        } catch (Exception exc1) {
          // A copy error is rethrown after the finally block closes both streams, which ends the
          // loop: later entries are not copied, and only the outer warning is logged.
          throw new Exception(exc1);
        } finally {
          if (bufIn != null) {
            try {
              bufIn.close();
            } catch (IOException e) {
              // Close failures do not stop copying; they are collected in fileReleaseSuccess and
              // reported once after the loop.
              fileReleaseSuccess = false;
            }
          }
          if (bufOut != null) {
            try {
              bufOut.close();
            } catch (IOException e) {
              fileReleaseSuccess = false;
            }
          }
        }
        }
        if(!fileReleaseSuccess){
            location.warningT(
                  "Releasing files while copying of persistent folder content to persistent directory failed...");
        }
      } catch (Exception exc) {
          location.warningT("Copying of persistent folder content to persistent directory failed...");
      }
    }
    // deployment and pcdContent are created under the persistent directory even when there was
    // nothing to copy or copying failed.
    ArrayEnumeration folders = new ArrayEnumeration(new String[] {"deployment", "pcdContent"});
    try{
      FileUtils.createFolders(folders, persistentDir);
    }catch (IOException ioexc) {
        location.warningT("Cannot create deployment and pcdContent folders");
    }
    return persistentDir;
  }

  /**
   * Joins the persistent root and an entry name into a target path, converts backslash or slash
   * separators in the entry to the platform separator, and creates the root and the entry's parent
   * folders. Example on a slash platform: root /p and entry cfg\a.xml (with a backslash) creates
   * /p/ and /p/cfg and returns /p/cfg/a.xml.
   */
  private String getCopyTargetFilePath(String filePrefix, String fileSufix) {
    filePrefix = filePrefix.trim();
    fileSufix = fileSufix.trim();
    if (!filePrefix.endsWith(java.io.File.separator)) {
      filePrefix = filePrefix + java.io.File.separator;
    }
    new File(filePrefix).mkdirs();

    // The position is taken before backslashes are replaced, which is safe because replacement
    // keeps the length; the slash search runs only when the entry has no backslash.
    int seperatorPlacement = fileSufix.lastIndexOf("\\");
    //if this is windows file system separator replace it with the system one
    fileSufix = fileSufix.replace('\\', File.separatorChar);

    //if there is no windows separator check linux one
    if(seperatorPlacement == -1){
      seperatorPlacement = fileSufix.lastIndexOf("/");
      if (seperatorPlacement != -1) {
        fileSufix = fileSufix.replace('/', File.separatorChar);
      }
    }
    // A single leading separator is dropped so it does not double the one added to the root: entry
    // /a.xml gives /p/a.xml.
    if(seperatorPlacement == 0 && fileSufix.length() > 1) {
      fileSufix = fileSufix.substring(1);
    }else if (seperatorPlacement > 0) {
      // Parent folders are created so the caller's FileOutputStream finds its directory; for
      // cfg/sub/a.xml that is /p/cfg/sub.
      File parentDir = new File(filePrefix+fileSufix.substring(0, seperatorPlacement));
      parentDir.mkdirs();
    }
    return filePrefix+fileSufix;
  }

  /**
   * Clear persistent directory. Used when deployment of web container extension to container fails and
   * set of temporary created folders and files should be deleted
   */
  private void clearPersistentDirectory() {
    // Deletes the whole persistent directory, including content copied earlier by
    // populatePersistentDirectory; start() calls it only when extension registration fails.
    String persistentDirName = applicationServiceContext.getServiceState().getPersistentDirectoryName();
    File persistentDir = new File(persistentDirName);
    if (persistentDir.exists()) {
      FileUtils.deleteDirectory(persistentDir);
    }
  }

   /**
    * @see com.sap.engine.frame.ApplicationServiceFrame#serviceStarted(String, Object)
    */
  public void serviceStarted(String serviceName, Object serviceInterface) {
      try
      {
          // Only the portlet container service is handled; its admin and container objects go to
          // the PortletInterfaceManager singleton, and a failing cast or getter is logged at info
          // level and otherwise ignored.
          if(serviceName.equals(PORTLET_INTERFACE_NAME))
          {
              portletContainerInterface = (PortletContainerInterface) serviceInterface;
              PortletInterfaceManager.getInstance().setPortletAdmin(portletContainerInterface.getPortletAdmin());
              PortletInterfaceManager.getInstance().setPortletContainer(
           portletContainerInterface.getPortletContainer());

          }
      }
      catch(Exception e)
      {
          location.infoT("Excption while getting the portlets interfaces.\n "+ e);
      }
  }

   /**
    * @see com.sap.engine.frame.container.event.ContainerEventListenerAdapter#serviceStopped(String)
    */
   public void serviceStopped(String serviceName)
   {
       // Clears both references when the portlet container stops, so PortletInterfaceManager no
       // longer holds objects of the stopped service.
       if(serviceName.equals(PORTLET_INTERFACE_NAME))
       {
           PortletInterfaceManager.getInstance().setPortletAdmin(null) ;
           PortletInterfaceManager.getInstance().setPortletContainer(null);
       }

   }

   /* (non-Javadoc)
    * @see com.sap.engine.frame.ApplicationServiceFrame#interfaceAvailable(java.lang.String, java.lang.Object)
    */
   public void interfaceAvailable(String serviceName, Object serviceInterface) {
       // Every available interface is forwarded to the listener stored in ServiceFrameContext, if
       // one is stored yet. The web services interface is also stored, so a listener registered
       // later receives it at once in registerContainerEventListener.
       ContainerEventListener listener = frameCtx.getPortalWSContainerEventListenr();
       if(listener != null){
           listener.interfaceAvailable(serviceName, serviceInterface);
       }
       if(WEBSERVICES_INTERFACE_NAME.equals(serviceName)){
           frameCtx.setWebServiceInterface(serviceInterface);
       }

   }

}
