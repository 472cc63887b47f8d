package com.torberel.portal.prt.deployment;

import com.sap.portal.prt.container.PortalModuleAdminManager;
import com.sap.portal.prt.container.PortalModuleDescriptorManager;
import com.torberel.portal.prt.deployment.descriptor.IApplication;
import com.torberel.portal.prt.runtime.PortalException;

import java.io.File;
import java.util.Vector;

/**
 * 
 * manages uploading of portal applications and offers access to the application
 *  descriptors and descriptions
 * 
 */
public class DeploymentManager {
  public static final String PROPERTY_VENDOR = "Vendor";
  public static final String PROPERTY_SECURITY_ZONE = "SecurityZone";
  public static final String PROPERTY_SECURITY_AREA = "SecurityArea";
  public static final String PROPERTY_SAFETY_LEVEL = "SafetyLevel";

  //Default values for non-set deployment descriptor attributes
  public static final String PROPERTY_VENDOR_DEFAULT = "UndefinedVendor";
  public static final String PROPERTY_SECURITY_AREA_DEFAULT =
    "UndefinedSecurityArea";
  public static final String PROPERTY_SAFETY_LEVEL_DEFAULT =
    "UndefinedSafetyLevel";

  public static final String SECURITYFOLDER_COMPONENTS = "components";
  public static final String SECURITYFOLDER_SERVICES = "services";

  private static final String REVISION_PROPERTY = "revision";
  private static final String TIMESTAMP_PROPERTY = "timestamp";;
  private static final String TIMESTAMP_FORMAT = "yyyy.MM.dd G - HH:mm:ss:SSS a";

  /**
   * Volatile is needed for the double-checked locking in getInstance, so no thread can see a
   * partly constructed instance.
   */
  private static volatile DeploymentManager mm_instance = null;

  /**
   * 
   * 
   * @return DeploymentManager
   */
  public static DeploymentManager getInstance() {
    if (mm_instance == null) {
      synchronized (DeploymentManager.class) {
        // Checked again under the lock, so two threads that both passed the first check still
        // create only one instance.
        if (mm_instance == null) {
          mm_instance = new DeploymentManager();

        }
      }
    }
    return mm_instance;
  }

  /**
   * 
   * 
   * @param applicationName
   * @throws PortalException
   */
  public void removeApplicationFromRepository(String applicationName)
    throws PortalException {
	    // This always throws an unchecked exception, so callers that catch only PortalException
	    // will not catch it.
	    throw new UnsupportedOperationException(
	    	"removeApplicationFromRepository() is no longer supported");

  }



  /**
   * 
   * @return String
   */
  public String getPCDDeploymentPath() {

     // This delegates to the manager of the same name in com.sap.portal.prt.deployment, as do both
     // upload methods.
     return com.sap.portal.prt.deployment.DeploymentManager.getInstance().getPCDDeploymentPath();
    }

    /**
    * installs the portal application with all its portal components into the portal application server.
    * 
    */
   public void uploadApplication(String archiveName) throws PortalException {
     com.sap.portal.prt.deployment.DeploymentManager.getInstance().uploadApplication(archiveName);
   }

   /**
    * installs the portal application with all its portal components into the portal application server.
    * 
    */
   public void uploadArchive(File archiveFile, String archiveName) throws PortalException {
     com.sap.portal.prt.deployment.DeploymentManager.getInstance().uploadArchive(archiveFile, archiveName);
   }

   
  /**
   * retrieves all installed portal application descriptors
   * 
   * @return IApplication[] array with all installed portal  application descriptors 
   */
  public IApplication[] getApplications() {
    PortalModuleAdminManager moduleAdminManager =
      PortalModuleAdminManager.getInstance();
    String[] moduleNames = moduleAdminManager.getPortalModuleNames();
    PortalModuleDescriptorManager moduleDescriptorManager =
      PortalModuleDescriptorManager.getInstance();
    Vector applications = new Vector();
    // There is one slot per module name, in the order the admin manager returns them. With no
    // modules, an empty array is returned.
    IApplication[] rval = new IApplication[moduleNames.length];
    for (int i = 0; i < moduleNames.length; i++) {
      rval[i] = moduleDescriptorManager.get(moduleNames[i]);
    }
   return rval;
  }

}
