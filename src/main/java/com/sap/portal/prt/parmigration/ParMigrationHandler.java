package com.sap.portal.prt.parmigration;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipException;

/**
 * this class is the intermediate class between the callers and the
 * underlying logic modules: ParConvertor (migration) Deployment, etc
 */
public class ParMigrationHandler {

public ParMigrationHandler(){		
	}


	public List  doParToWarMigration(File portalInbox, File parsFromPCD, Set exclusionList) throws MigrationException, IOException {

		// The working directory lives inside the inbox (beside it for a single archive). It is
		// cleared first so that files from an earlier run are not migrated again.
		File workingDir = new File(portalInbox.isDirectory() ? portalInbox : portalInbox.getParentFile(), "workingDir");
		
		if(workingDir.exists()) {
			ParConvertor.deleteDirectory(workingDir);
		}
		
		// the original file will be the inbox folder which includes all files and folders in it
		File copyOfInbox = ParConvertor.copyRecursively(portalInbox, workingDir);
		
		//copy the replacement pars into the working directory (none given: no replacement)
		File copyOfPars = parsFromPCD == null ? null : ParConvertor.copyRecursively(parsFromPCD, workingDir);
		
		// Migration runs on the copies, not on portalInbox itself.
		return ParConvertor.migrateFile(copyOfInbox, copyOfPars, exclusionList);
	}
	
	public boolean needsParToWarMigration(File archiveFile) throws IOException {
		return ParConvertor.archiveContainsFileType(archiveFile, ParConvertor.parset);
	}
	
	public Set getContainePortalApplications(File archive) throws ZipException, IOException, MigrationException   {
		return ParConvertor.containedParsInArchive(archive);
	}
}
