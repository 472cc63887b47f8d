package com.sap.portal.prt.bridge.service.managers;

import com.sap.engine.frame.container.monitor.ServiceMonitor;
import com.sap.portal.prt.bridge.service.PRTBridgeServiceFrame;
import com.sap.portal.prt.bridge.service.ProviderDescriptor;

import java.io.File;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 *
 * <PRE>
 *
 * This Manager  is responsible for getting Local and Deployed vesrion of the PRTbridge.
 *
 *
 *
 * </PRE>
 */
public class PRTBridgeVersionManager implements IPRTBridgeVersionManager {
	/** Descriptor Object */
	private ProviderDescriptor  mm_prtbridge_versionlocal        = null;
	/** Service Context reference*/
	private PRTBridgeServiceFrame  mm_serviceContext          = null;
	/** Implementation version read from the manifest */
	private String                mm_prtbridge_manifestversion               = null;


	/**
	 * Constructor: Constructor get local and deployed version of the PRTbridge
	 * <pre>
	 *
	 * Synchronization: None
	 * </pre>
	 *
	 *@param prtServiceFrame
	 *                 Pass the context to get the properties
	 */
	public PRTBridgeVersionManager(PRTBridgeServiceFrame prtServiceFrame) {
		// Must be set before initVersionPRTBridge, whose catch block logs through this frame's log
		// manager.
		mm_serviceContext = prtServiceFrame;

		/* set version form the manifest file*/
		initVersionPRTBridge();

		/* set current version*/

		ServiceMonitor serviceMonitor = mm_serviceContext.getAppServiceContext().getContainerContext().getSystemMonitor().getService("prtbridge");

		// The descriptor is copied once at construction, so later changes in the service monitor
		// are not reflected. serviceMonitor is used without a null check, so the service must be
		// known under "prtbridge".
		mm_prtbridge_versionlocal =  new ProviderDescriptor();
		mm_prtbridge_versionlocal.setComponentName(serviceMonitor.getComponentName());
		mm_prtbridge_versionlocal.setDescription(serviceMonitor.getDescription());
		mm_prtbridge_versionlocal.setDisplayName(serviceMonitor.getDisplayName());
		mm_prtbridge_versionlocal.setGroupName(serviceMonitor.getGroupName());
		mm_prtbridge_versionlocal.setIscore(serviceMonitor.isCore());
		mm_prtbridge_versionlocal.setMajorVersion(serviceMonitor.getMajorVersion());
		mm_prtbridge_versionlocal.setMicroVersion(serviceMonitor.getMicroVersion());
		mm_prtbridge_versionlocal.setMinorVersion(serviceMonitor.getMinorVersion());
		mm_prtbridge_versionlocal.setProviderName(serviceMonitor.getProviderName());
		mm_prtbridge_versionlocal.setStartupmode(serviceMonitor.getStartupMode())	;

	}


    /**
	 * Method responsible for reading the prtbridge version from the manisfest file
	 *
	 *
	 * Usage : call by the constructor
	 * <pre>
	 *
	 * Synchronization: None
	 * </pre>
	 */
	private void initVersionPRTBridge()
    {
        JarFile prtbridgejar = null;
        try
        {
            // Relative to the JVM working directory, on a different base than the "./log" path
            // used by the log manager. A missing jar throws and ends up in the catch block below.
            prtbridgejar = new JarFile( new File("../bin/services/prtbridge/prtbridge.jar") );

            if (prtbridgejar!=null)
            {
                Manifest manif = prtbridgejar.getManifest();
                if (manif!=null)
                {
                    String version = null;

                    // Attribute keys are unique, so at most one iteration assigns version.
                    Iterator iter = manif.getMainAttributes().keySet().iterator();
                    while ( iter.hasNext() )
                    {
                        Attributes.Name item = (Attributes.Name)iter.next();

                        if ( item.equals( Attributes.Name.IMPLEMENTATION_VERSION ) ) version = (String)manif.getMainAttributes().get(item);
                    }
                    if ((version!=null))
                    {
                    		mm_prtbridge_manifestversion = version;
                    }
                }
                manif = null;
            }
            prtbridgejar.close();
            prtbridgejar = null;
        }
        catch (Exception ex)
        {
            // Any failure leaves the version null, which getPRTBridgeManifestVersion reports as
            // "n.a (no release version)".
            mm_serviceContext.getLogManager().logError(ex,"Unable to read the manifest file in the jar file");
        }
        finally
        {
            if (prtbridgejar != null)
            {
                try
                {
                    prtbridgejar.close();
                }
                catch (Exception closeEx)
                {
                    // nothing more can be done here
                }
            }
        }
    }

	/**
	 * Get local version of PRTbridge .
	 *
	 * @return ProviderDescriptor.
	 */
	public ProviderDescriptor getPRTBridgeVersionLocal()
    {
        return mm_prtbridge_versionlocal;
    }



    /**
	 * Get the implementation version of PRTbridge from the manifest of its jar file.
	 *
	 */
	public String getPRTBridgeManifestVersion()
    {
       // Callers always get a non-null string, even when the manifest could not be read.
       if (mm_prtbridge_manifestversion == null) return "n.a (no release version)";
       else return mm_prtbridge_manifestversion;
    }

	/**
	 * Clean up
	 *
	 */
	public void destroy() {

		 // After destroy, getPRTBridgeVersionLocal returns null and the manifest version falls
		 // back to the "n.a" text.
		 mm_prtbridge_versionlocal        = null;
		 mm_serviceContext                = null;
		 mm_prtbridge_manifestversion     = null;

	}
}
