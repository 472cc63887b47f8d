/*
 * Holds one process-wide instance with the service context that ServiceFrame.start() passes in and
 * the values derived from it. Other classes use it to reach the thread system, load context,
 * directories, configuration, node name and provided interfaces without a reference to
 * ServiceFrame. setApplicationServiceContext must run before these getters return anything but
 * null, and destroy(), called from ServiceFrame.stop(), clears them again. It also pairs a web
 * services event listener with the web services interface, delivering the interface whichever of
 * the two arrives first.
 */
package com.sap.portal.prt.container;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.container.event.ContainerEventListener;
import com.sap.engine.frame.core.load.LoadContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;

import java.util.Properties;
import java.util.Set;

/**
 * Provides access to some services.
 */
public class ServiceFrameContext {

  /**
   * Created lazily by getInstance and never replaced, so the object outlives stop and start
   * cycles; destroy() clears its fields, not the instance.
   */
  private static ServiceFrameContext mm_instance = null;

  private ApplicationServiceContext applicationServiceContext = null;
  private ThreadSystem threadSystem = null;
  private LoadContext loadContext = null;
  private String workDirectory = null;
  private String persistentDirectory = null;
  private Properties configuration = null;
  private String clusterNodeName = null;
  private IWebContainerExtensionContext wceContext = null;
  private ContainerEventListener portalWSContainerEventListenr = null;
  private Object webServiceInterface;

  private ServiceFrameContext() {
  }

  /**
   * Returns a reference to object of type ServiceFrameContext
   *
   * @return ServiceFrameContext
   */
  public static ServiceFrameContext getInstance() {
    // The unlocked check skips synchronisation once the instance exists; the second check inside
    // the lock keeps two threads from each creating one.
    if (mm_instance == null) {
      synchronized (ServiceFrameContext.class) {
        if (mm_instance == null) {
          mm_instance = new ServiceFrameContext();
        }
      }
    }
    return mm_instance;
  }

  public void setExtensionContext(IWebContainerExtensionContext wceContext) {
    this.wceContext = wceContext;
  }

  /**
   * Derived values are copied once, so the getters return what the context reported at start; a
   * null context throws NullPointerException on the first lookup.
   */
  public void setApplicationServiceContext(ApplicationServiceContext applicationServiceContext) {
    this.applicationServiceContext = applicationServiceContext;
    this.threadSystem = applicationServiceContext.getCoreContext().getThreadSystem();
    this.loadContext = applicationServiceContext.getCoreContext().getLoadContext();
    this.workDirectory = applicationServiceContext.getServiceState().getWorkingDirectoryName();
    this.persistentDirectory = applicationServiceContext.getServiceState().getPersistentDirectoryName();
    this.configuration = applicationServiceContext.getServiceState().getProperties();
    // Name of the current cluster participant as reported by the cluster monitor at that moment.
    clusterNodeName = applicationServiceContext.getClusterContext().getClusterMonitor().getCurrentParticipant().getName();
  }

  /**
   * After this call the cleared getters return null, and getProvidedInterface throws because the
   * context is gone.
   */
  public void destroy() {
    configuration = null;
    persistentDirectory = null;
    workDirectory = null;
    loadContext = null;
    threadSystem = null;
    applicationServiceContext = null;
    portalWSContainerEventListenr = null;
    webServiceInterface = null;
    
  }

  /**
   * Returns reference to IWebContainerExtensionContext.
   *
   * @return IWebContainerExtensionContext
   */

  public IWebContainerExtensionContext getExtensionContext() {
    return wceContext;
  }
  /**
  * Returns LoadContext.
  *
  * @return LoadContext
  */
  public LoadContext getLoadContext() {
    return loadContext;
  }
  /**
   * Returns ThreadSystem.
   *
   * @return ThreadSystem
   */
  public ThreadSystem getThreadSystem() {
    return threadSystem;
  };

  /**
   * Returns work directory.
   *
   * @return String
   */
  public String getWorkDirectory() {
    return workDirectory;
  }

  /**
   * Returns frame configuration as Properties object.
   *
   * @return Properties
   */
  public Properties getConfiguration() {
    return this.configuration;
  }

  /**
  * Returns persistent directory.
  *
  * @return String
  */
  public String getPersistentDirectory() {
    return persistentDirectory;
  }

  /**
   * Stores the listener and notifies it at once if the web services
   * interface is already available.
   */
  public void registerContainerEventListener(int mask, Set interfaces,
      ContainerEventListener listener) {
      // Only one listener is kept; a second call replaces the first.
      portalWSContainerEventListenr = listener;
      // If ServiceFrame has already received the web services interface, it is replayed now under
      // the web services name; otherwise ServiceFrame.interfaceAvailable forwards it when it
      // arrives.
      if(webServiceInterface != null){
          portalWSContainerEventListenr.interfaceAvailable(ServiceFrame.WEBSERVICES_INTERFACE_NAME, webServiceInterface);
      }
      
  }


  protected void setWebServiceInterface(Object object) {
      this.webServiceInterface = object;
  }

  protected ContainerEventListener getPortalWSContainerEventListenr() {
    return portalWSContainerEventListenr;
  }

  /**
   * Returns provided service interface
   *
   * @return Object
   */
  public Object getProvidedInterface(String interfaceName) {
      // The lookup goes through the stored context on every call, so it throws
      // NullPointerException before setApplicationServiceContext or after destroy().
      return applicationServiceContext.getContainerContext()
          .getObjectRegistry().getProvidedInterface(interfaceName);
  }

  public String getClusterNodeName(){
      return clusterNodeName;
  }

  public ApplicationServiceContext getApplicationServiceContext() {
    return applicationServiceContext;
  }


}
