package com.sap.portal.prt.parmigration;

import com.sap.sl.util.components.api.ComponentElementIF;
import com.sap.sl.util.components.api.ComponentFactoryIF;
import com.sap.sl.util.components.xml.api.ComponentElementXMLizerFactoryIF;
import com.sap.sl.util.components.xml.api.ComponentElementXMLizerIF;
import com.sap.sl.util.jarsl.api.ConstantsIF;
import com.sap.sl.util.jarsl.api.JarSLFactory;
import com.sap.sl.util.jarsl.api.JarSLIF;
import com.sap.sl.util.sduread.api.DevelopmentComponentVersion;
import com.sap.sl.util.sduread.api.SdaFile;
import com.sap.sl.util.sduread.api.SduFile;
import com.sap.sl.util.sduread.api.SduReaderFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * SCACreator class enables to creates an SCA from a set of SDA provided by a
 * caller.
 * 
 */

public class SCACreator implements ConstantsIF {

  /**
   * CTOR SCACreator(): hide CTOR
   * 
   */
  SCACreator() {
  }

  /**
   * createSCA(): this is the convenience version of createSCA supporting a
   * manifest professed
   * 
   * @param scafilename
   * @param sdalist
   *          array of sda files
   * @param manifest
   *          properties manifest specifying keyname etc.
   * @exception Exception
   *              the exception
   */
  void createSCA(String scafilename, File[] sdalist, Properties manifest) throws Exception {

    // Missing keys come through as null; the other createSCA rejects a null name, vendor,
    // location, release, service level or patch level.
    String scname = manifest.getProperty("keyname");
    String scvendor = manifest.getProperty("keyvendor");
    String location = manifest.getProperty("keylocation");
    String release = manifest.getProperty("pr_release");
    String servicelevel = manifest.getProperty("pr_servicelevel");
    String patchlevel = manifest.getProperty("pr_patchlevel");

    createSCA(new File(scafilename), sdalist, scname, scvendor, location, release, servicelevel, patchlevel);
  }

  /**
   * createSCA(): this is the main function creates the SCA
   * 
   * @param scafilename
   *          the name of the SCA file to be generated
   * @param sdafiles
   *          list of SDA files to be contents of the SCA
   * @param scname
   *          String representation for keyName attribute of property manifests
   *          e.g. "J2EE Server" |"Enterprise Portal"
   * @param scvendor
   *          String representation for keyVendor attribute of property manifest
   *          e.g. "sap.com"
   * @param location
   *          String representation for keyLocation attribute of property
   *          manifest e.g. "Walldorf"
   * @param release
   *          for e.g. "6.40" for SP5 on CE
   * @param servicelevel
   *          String representation of service pack e.g. for SP5 on DC "5"
   * @param patchlevel
   *          String representation of patch level
   * @exception Exception
   *              the exception
   */
  void createSCA(File scafilename, File[] sdafiles, String scname, String scvendor, String location, String release,
      String servicelevel, String patchlevel) throws Exception {

    // first do some checks of the included contents and creation properties
    // for example
    // check SDAs included
    // check given parameters for pr_release/pr_servicelevel/pr_patchlevel and
    // location
    // @todo: which characters not allowed for keylocation ?
    // @todo: how to handle keylocation : e.g. same scname + scvender but
    // with different location property

    // construct the key property within the SAPMANIFEST
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
    // The time is taken once, so keycounter and pr_cmskeycounter carry the same value. The pattern
    // always yields 14 digits, to the second.
    Date currTime = new Date();
    String counter = df.format(currTime);

    // Problems are collected so that one exception reports them all. checkErrorVector throws as
    // soon as this is non-empty.
    Vector errormessages = new Vector();

    // A null sdafiles is treated as an empty list. The SCA then holds no archives and
    // pr_deployarchivedir is "".
    for (int i = 0; sdafiles != null && i < sdafiles.length; i++) {
      // first ensure that each file in sdalist is a SDA , but DO NOT yet
      // validate the
      // DTD compliancy
      // if not log that the files are not added and
      try {
        // This read only checks the type. Each file is read again below to get its attributes.
        SduFile sdufile = SduReaderFactory.getInstance().createSduReader().readFile(sdafiles[i].getPath());
        if (!(sdufile instanceof SdaFile)) {
          errormessages.add("The file " + sdafiles[i].getPath() + " is not a valid SDA");
        }
      } catch (Exception e) {
        errormessages.add("Exception during SDA syntax check of " + sdafiles[i].getPath() + ": " + e.getMessage());
      }
    }

    // rudimentaly checkdec of parameter handed over
    if (scname == null || scname.trim().equals("") || scname.length() > 40) {
      errormessages.add("scname must be defined and shorter than 41 characters");
    }

    if (scvendor == null || scvendor.trim().equals("") || scvendor.length() > 40) {
      errormessages.add("scvendor must be defined and shorter than 21 characters");
    }

    if (location == null || location.trim().equals("") || location.length() > 40) {
      errormessages.add("location must be defined and shorter than 21 characters");
    }

    try {
      // The parsed value is thrown away and only the parse matters. Null or non-numeric text
      // throws and is recorded. A leading sign is accepted.
      Long ss = new Long(servicelevel);
    } catch (Exception e) {
      errormessages.add("servicelevel is not an integer value");
    }
    try {
      Long pl = new Long(patchlevel);
    } catch (Exception e) {
      errormessages.add("patchlevel is not an integer value");
    }
    // Accepts digits with at most one dot: "6.40" passes, "6.4.0" and "6a" fail. The loop stops at
    // the first bad character, so the message is added once.
    String allowedcharacters = "0123456789.";
    if (release == null) {
      errormessages.add("release must be defined");
    }
    char[] releasechars = release == null ? new char[0] : release.toCharArray();
    boolean dotfound = false;
    for (int i = 0; i < releasechars.length; i++) {
      if (releasechars[i] == '.' && !dotfound) {
        dotfound = true;
      } else if ((releasechars[i] == '.' && dotfound) || allowedcharacters.indexOf(releasechars[i]) == -1) {
        errormessages
            .add("given release contains not allowed characters, only numbers and max. one dot '.' is allowed");
        break;
      }
    }
    // Throws before the JarSL is created when any file or parameter check failed.
    checkErrorVector(errormessages);

    // creation of JarSL and setting arguments
    JarSLIF jarsl = JarSLFactory.getInstance().createJarSL(scafilename.getPath(), "");

    String content = "";
    // add the files and create the attributes Vector
    boolean sapmanifestattributefailed = false;
    for (int i = 0; sdafiles != null && i < sdafiles.length; i++) {
      // The entry path uses only the file name, so two SDAs with the same name from different
      // folders map to the same entry.
      if (!jarsl.addFile("", sdafiles[i].getPath(), "DEPLOYARCHIVES/" + sdafiles[i].getName(), errormessages)) {
        errormessages.add("error in adding file " + sdafiles[i].getPath() + " to archive");
      }
      // Builds a semicolon list such as "DEPLOYARCHIVES/a.sda;DEPLOYARCHIVES/b.sda", written to
      // pr_deployarchivedir below.
      content += (i > 0 ? ";" : "") + "DEPLOYARCHIVES/" + sdafiles[i].getName();
      // add the SDA specific attributes
      try {
        // The cast holds because checkErrorVector above has already thrown for any file that was
        // not read as an SdaFile.
        SdaFile sdafile = (SdaFile) SduReaderFactory.getInstance().createSduReader().readFile(sdafiles[i].getPath());
        DevelopmentComponentVersion dcv = sdafile.getDevelopmentComponentVersion();
        // Per-archive attributes go under the entry path with a trailing slash. Failures only set
        // the flag and are reported together further down.
        sapmanifestattributefailed |= !jarsl.writeAttribute("DEPLOYARCHIVES/" + sdafiles[i].getName() + "/",
            "keyname", dcv.getName());
        sapmanifestattributefailed |= !jarsl.writeAttribute("DEPLOYARCHIVES/" + sdafiles[i].getName() + "/",
            "keyvendor", dcv.getVendor());
        sapmanifestattributefailed |= !jarsl.writeAttribute("DEPLOYARCHIVES/" + sdafiles[i].getName() + "/",
            "keylocation", dcv.getLocation());
        sapmanifestattributefailed |= !jarsl.writeAttribute("DEPLOYARCHIVES/" + sdafiles[i].getName() + "/",
            "keycounter", dcv.getCount().toString());
      } catch (Exception e) {
        errormessages.add("error during adding of SDA specific attributes");
      }
    }
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "pr_deployarchivedir", content);
    // Stops here if adding a file or reading its attributes failed, before any SC-level attribute
    // is written.
    checkErrorVector(errormessages);

    // add the standard attributes

    sapmanifestattributefailed |= !jarsl.writeAttribute("", "keyname", scname);
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "keyvendor", scvendor);
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "keylocation", location);
    //
    // the counter needs a release with a dot, so append ".0" if none is given
    //
    String _release = release;
    // The counter needs a dot in the release: "7" becomes "7.0" here, while pr_release below keeps
    // "7".
    if (_release.indexOf(".") == -1) {
      _release += ".0";
    }
    // Example: release "6.40", servicelevel "5", patchlevel "0" give "1000.6.40.5.0." followed by
    // the 14-digit time counter.
    String sdmcounter = "1000." + _release + "." + servicelevel + "." + patchlevel + "." + counter;

    sapmanifestattributefailed |= !jarsl.writeAttribute("", "keycounter", sdmcounter);
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "pr_cmskeycounter", counter);
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "pr_softwarecomponentname", scname);
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "pr_softwarecomponentvendor", scvendor);
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "pr_release", release);
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "pr_servicelevel", servicelevel);
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "pr_patchlevel", patchlevel);
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "pr_updateversion", "tcspra.w.a.0106");
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "pr_type", "SC");
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "pr_deltaversion", "F");
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "pr_owner", "unknow");

    // set componentelement
    ComponentElementIF componentelement = null;

    // Arguments are positional. The counter is the same sdmcounter written to keycounter, and the
    // fix name "F" matches pr_deltaversion.
    componentelement = ComponentFactoryIF.getInstance().createComponentElement(scvendor, // vendor
        scname, // name
        "SC", // type
        "NO_SUBSYS", // subsystem
        location, // location
        sdmcounter, // counter
        scvendor, // trcsvendor
        scname, // trcsname
        release, // trcsversion
        servicelevel, // trcslevel
        patchlevel, // trcspatchlevel
        "F", // trcsfixname
        "tcspra w.a. 0106", // trcsfixtext <- ATTENTION ATTENTION
        null, // trcsfixversion
        null, // trcsfixlevel
        null, // trcsfixsupportpackage
        null, // trcsfixtype
        null, // trcsfixtextprivate
        null, // trcsfixversionprivate
        null, // trcsfixlevelprivate
        null, // trcsfixsupportpackageprivate
        null); // origSC

    // use now the XML processor
    ComponentElementXMLizerIF cex = ComponentElementXMLizerFactoryIF.getInstance().createComponentXMLizerElement(
        componentelement);
    // save this XML to SAPMANIFEST
    sapmanifestattributefailed |= !jarsl.writeAttribute("", "componentelement", cex.getXML());

    // One generic message covers every failed writeAttribute, whichever attribute it was.
    if (sapmanifestattributefailed) {
      errormessages.add("error during adding of SAPMANIFEST attributes");
    }
    checkErrorVector(errormessages);

    // A failed create is reported through the messages it adds to errormessages.
    if (!jarsl.create(false, // use pack
        false, // autodeploy necessary
        true, // write manifest
        errormessages)) {
      checkErrorVector(errormessages);
    }
  }

  /**
   * throws an exception with all messages if errors occured
   * 
   */
  private void checkErrorVector(Vector error) throws Exception {
    // Messages are joined with no separator between them.
    if (error.size() > 0) {
      StringBuffer tmpB = new StringBuffer();
      Iterator errIter = error.iterator();
      while (errIter.hasNext()) {
        tmpB.append((String) errIter.next());
      }
      throw new Exception("SCACreator: " + tmpB.toString());
    }
  }

}
