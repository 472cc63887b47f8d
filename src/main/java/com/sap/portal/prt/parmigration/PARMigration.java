package com.sap.portal.prt.parmigration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * contains API for PAR Migration
 */
public class PARMigration {
	/**
	 * Migrates a par file to ear files.
	 * Does not deploy the file automatically 
	 * @param path - String saying the path of the par file to be converted
	 * @return List containing the converted ear Files
	 * @throws MigrationException
	 * @throws IOException
	 */
	public static List migrateFile(String path) throws MigrationException, IOException {
		// No replacement directory and no exclusion set are passed, unlike the console entry point
		// in main.
		return ParConvertor.migrateFile(new File(path), null, null);
	}
	
	/**
	 * migrates the file at path and deploys the resulting ears on host and port with the given user and password
	 * @param path of the file to migrate
	 * @param host
	 * @param port
	 * @param userAdmin
	 * @param password
	 * @throws IOException
	 * @throws MigrationException
	 */
	public static void migrateFileAndDeploy(String path, String host, int port, String userAdmin, String password) throws IOException, MigrationException {
		// Every file is converted before the first deploy starts. The first failing deploy ends
		// the loop, and the remaining files are not deployed.
		List filesToDeploy = migrateFile(path);  
		Iterator i = filesToDeploy.iterator(); 
				
		while (i.hasNext()) {
			File convertedFile =(File) i.next();
			String convertedFilePath = convertedFile.getPath();			
			// verrify that paramaters are valid
			if (host != null && userAdmin!= null && password != null){
				Deployment.deploy(convertedFilePath, host, port, userAdmin, password);
			}
			else {
				throw new MigrationException("PAR Migration Error: File migrated but wasn't deploy because at least one of your input deploy parameters is null");
			}
		}		 
	}
	
	
	/**
	 * migrates the file at path and deploys the resulting ears on the local engine
	 * @param path of the file to migrate
	 * @throws IOException
	 * @throws MigrationException
	 */
	public static void migrateFileAndDeployInLocalEngine(String path) throws MigrationException, IOException{
		// Deploys one file at a time. The first failing file stops the loop and leaves the rest
		// undeployed.
		List filesToDeploy = migrateFile(path);
		Iterator i = filesToDeploy.iterator();
		while(i.hasNext()){
			File convertedFile =(File) i.next();
			String convertedFilePath = convertedFile.getPath();
			Deployment.deploy(convertedFilePath);
		}
	}
	
	public static void main(String[] args)
	{
		// Reads three lines: the input path, a replacement directory and an exclusion list file. A
		// blank answer for either of the last two leaves it null.
		System.out.println("Enter path to a par/sda/sca file and press enter\n");
		System.out.print(">>");
		String input = "";
		BufferedReader reader = new BufferedReader( new InputStreamReader( System.in ) );
		try {
			input = reader.readLine();
			System.out.println("Enter path to directory containing pars to replace the original pars with and press enter\n");
			System.out.print(">>");
			String replaceDir = reader.readLine();
			File replacementDirFile = null;

			if(replaceDir.trim().length() != 0) {
				replacementDirFile = new File(replaceDir.trim());
			}
			
			System.out.println("Enter path of list of pars to be excluded and press enter\n");
			System.out.print(">>");
			String exclusionList = reader.readLine();
			File exclusionListFile = null;
			
			if(exclusionList.trim().length() != 0) {
				exclusionListFile = new File(exclusionList.trim());
			}
			
			System.out.println("Start migrating the file: " + input +"...\n");
			
			Set exclusionSet = new HashSet();
			
			// A path that does not exist is ignored and nothing is excluded.
			if (exclusionListFile != null && exclusionListFile.exists()) {
				FileReader exclusionFileReader = new FileReader(exclusionListFile);
				BufferedReader exclusionReader = new BufferedReader(exclusionFileReader);
				String excludedApplication = exclusionReader.readLine();
				
				// One application name per line. Lines are trimmed and blank ones are skipped.
				while( excludedApplication != null) {
					excludedApplication = excludedApplication.trim();
					
					if(excludedApplication.length() > 0) {
						exclusionSet.add(excludedApplication);
					}
					
					excludedApplication = exclusionReader.readLine();
				}
				
				exclusionReader.close();
			}
			
			// Unlike migrateFile, this goes through ParMigrationHandler, which works on copies in
			// a working directory.
			new ParMigrationHandler().doParToWarMigration(new File(input),replacementDirFile, exclusionSet);
			System.out.println("Finish migrating the file: " + input +"\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
