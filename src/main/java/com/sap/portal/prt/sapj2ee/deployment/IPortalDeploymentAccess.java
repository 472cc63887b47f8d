package com.sap.portal.prt.sapj2ee.deployment;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface IPortalDeploymentAccess {
	public List deployArchive(File aArchive,
			String vendorID, String EARName) throws IOException;

	/**
	 * Unlike deployArchive, this may throw any Exception; the hand-over in FSDeploymentAccess
	 * catches Throwable around it.
	 */
	public List deployArchives(File[] archives,
			String vendorID, String EARName) throws Exception;

	/**
	 * returns the extensions that are considered by this deployment access for
	 * deployments
	 */
	public String[] getFileExtensions();

}
