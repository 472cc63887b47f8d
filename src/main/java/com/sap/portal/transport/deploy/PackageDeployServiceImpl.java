package com.sap.portal.transport.deploy;

import com.sap.portal.prt.sapj2ee.deployment.IPortalDeploymentAccess;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;
import com.sap.tc.pcd.deployment.IDeploymentProcessor;
import com.torberel.portal.pcd.gl.internal.IAccessToAdminFunctions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Implements a deploy service for Package Archives (EPA).
 * 
 */
public class PackageDeployServiceImpl implements IPortalDeploymentAccess {
    /**
     * The file extension (including the preceeding dot) of a Package Archive.
     * File with this extension will be (re-)deployed to the runtime.
     */
    public static final String PACKAGEFILE_EXT = ".epa";

    /**
    * The file extensions of all archive files this com.sap.portal.prt.sapj2ee.deployment.PortalDeploymentService
    * is responsible. 
    */
    public static final String[] FILE_EXTENSIONS = { PackageDeployServiceImpl.PACKAGEFILE_EXT };

    /**
     * Deploys a single Package archive (EPA) to the runtime.
     * 
     * @param aArchiveFile		The EPA file
     * @param vendorID			The vendor ID of the application corresponding to the archive
     * @param EARName			The name of the EAR
     * 
     * @return A result list which contains messages and/or problem hints
     *         during the deployment. can be an empty
     *         list if no problems occurred during deployment but must not be
     *         null!
     * 
     * @throws IOException If there was a problem reading files from the EPA.
     */
    public List deployArchive(File aArchiveFile, String vendorID, String EARName) throws IOException {
        // The processor is looked up on every call, so a failed lookup surfaces as
        // IllegalStateException rather than IOException. EARName is not passed on.
        return getTransportProcessor().deployArchive(aArchiveFile, vendorID);
    }

    /**
     * Gets an instance of the portal transport processor from the PCD service
     * looked up via JNDI.
     * 
     * @return The transport processor instance.
     */
    private static IDeploymentProcessor getTransportProcessor() {
        try {
            Context ctx = new InitialContext();

            // A bound object of another type fails with ClassCastException, which the catch below
            // does not handle.
            IAccessToAdminFunctions pcdAdminAccess = (IAccessToAdminFunctions) ctx.lookup("com.sap.tc.pcd.gl.srv");

            return (IDeploymentProcessor) pcdAdminAccess.getTransportProcessor();
        } catch (NamingException e) {
            // NamingException is wrapped in an unchecked exception so callers keep the
            // IOException-only signature; the cause is chained for logging.
            throw new IllegalStateException("Could not get the transport processor.", e);
        }
    }

    /**
     * Gets the file extension (incl. the preceeding dot) of the archives which 
     * this deploy service is responsible for.
     * 
     * @return An array with the extensions, e.g. { ".epa" } for Package Archives.
     */
    public String[] getFileExtensions() {
        // This is the shared static array itself, so callers must not write into it.
        return FILE_EXTENSIONS;
    }

    /**
     * Removes a Package archive (EPA) from the runtime. In fact this method throws
     * an UnsupportedOperationException since the removal of a EPA is not supported.
     * 
     * @param aArchiveName name of the archive	
     * @param vendorID	   name of the vendorID
     * @param EARName	   name of the EAR
     */
    public List removeArchive(String aArchiveName, String vendorID, String EARName) throws IOException {
        // Always throws, so callers never get the declared List back.
        throw new UnsupportedOperationException("Removing of Package Archives (EPA) is not supported.");
    }

    /**
     * Deploys a set of applications / packages to the runtime. For the deployment /
     * re-deployment of the applications the deployArchive method is used.
     * 
     * @param aArchiveArray	The EPA files which should be (re-)deployed.
     * @param vendorID		The vendor ID of the application corresponding to the archive
     * @param EARName		The name of the EAR
     * 
     * @return The list which contains a list of result messages. This list can be an empty list if no messages
     *         occurred during deployment but must not be null!
     */
    public List deployArchives(File[] aArchiveArray, String vendorID, String EARName) throws Exception {
        // Checks level 300 first so the message string is built only when the category will write
        // it.
        if (SimpleLogger.isWritable(
                300,
                Category.getCategory(Category.SYS_SERVER, "PortalRuntimeContainer"))) {
            String content = "deployArchives() called: " + aArchiveArray.length + " files.";
            SimpleLogger.log(300, Category.getCategory(
                    Category.SYS_SERVER,
                    "PortalRuntimeContainer"), Location
                    .getLocation("com.sap.portal.prt.sapj2ee.error"), "PTL.log.00.0677", content);
        }

        List msgList = new ArrayList();

        // A null array throws NullPointerException in the log check above. The first failing
        // archive aborts the loop, and archives handled before it stay deployed.
        for (int i = 0; i < aArchiveArray.length; i++) {
            msgList.add("Deploying archive " + aArchiveArray[i].getName());
            // Messages keep archive order: a header line for each file, then its processor
            // messages. addAll needs a non-null list, hence the non-null contract of
            // deployArchive.
            msgList.addAll(deployArchive(aArchiveArray[i], vendorID, EARName));
        }

        return msgList;
    }
}
