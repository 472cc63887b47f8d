package com.sap.portal.prt.parmigration;

import com.sap.sdm.ant.api.ComponentIF;
import com.sap.sdm.ant.api.JarSAPException;
import com.sap.sdm.ant.api.JarSAPFactory;
import com.sap.sdm.ant.api.JarSAPIF;

import java.io.File;
import java.util.Properties;

/**
 * A class in charge of creating SDU file. Maps the command
 * 
 * <pre>
 * jarsap -jarfile ep.sda -deployfile META-INF/sda-dd.xml -compress -component com.sap.j2ee(1/1000.6.31.0.643) -softwaretype J2EE -location foo.com
 * </pre>
 * 
 * 
 */
public class SDUCreation {

  /**
   * Creates a SDA from the files available in work directory w.r.t. the provided configuration
   * 
   * @param workDir
   *          where to find the files which will be added to the SDA
   * @param archiveName
   *          the name of archive to create
   * @param manifest
   *          the SDA manifest
   * @return the archive created
   * @throws MigrationException
   *           whenever something goes wrong during archive creation
   */
  static File createSDA(final String workDir, final String archiveName, final Properties manifest) throws MigrationException {
    // workDir is both the JarSAP base and the root of the file set. The returned File is also
    // resolved against it, so archiveName is relative to workDir.
    JarSAPIF jarsap = JarSAPFactory.getInstance().createJarSAP(workDir);
    // create archive with specified parameters
    ComponentIF componentdef = jarsap.createComponent();

    // The counter is always "1". Name, vendor and location come from manifest keys and are null
    // when a key is absent.
    componentdef.setCounter("1");
    componentdef.setName(manifest.getProperty("keyname"));
    componentdef.setVendor(manifest.getProperty("keyvendor"));
    componentdef.setLocation(manifest.getProperty("keylocation"));

    jarsap.setSoftwaretype(manifest.getProperty("softwaretype"));

    jarsap.setCompress("true");
    // The deployment descriptor path is relative to workDir and built with the platform separator.
    jarsap.setDeployfile("META-INF" + File.separatorChar + "sda-dd.xml");
    jarsap.setJarfile(archiveName);

    // we mustn't forget to set the archive fileset in order to instruct JarSAP where it has to pick the files from
    jarsap.createANTFileSet(workDir);

    try {
      // Only JarSAPException is wrapped; runtime exceptions pass through unchanged.
      jarsap.execute();
    } catch (JarSAPException e) {
      throw new MigrationException("could not create archive " + archiveName, e);
    }

    // return file of created archive
    return new File(workDir + File.separator + archiveName);
  }

}
