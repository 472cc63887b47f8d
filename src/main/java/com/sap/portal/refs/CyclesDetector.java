/*
 * Command-line tool that scans directories for application archives, reads each archive's
 * reference declarations into PortalApp objects, and prints the cycles and core-access apps that
 * Cycler finds. main parses options and builds a detector; the constructor fills the app list by
 * walking every path recursively, with this class as the FilenameFilter for each directory
 * listing; go then runs the analysis and prints the results. References come from
 * PORTAL-INF/portalapp.xml or profiles/default.properties inside an archive; reading the XML entry
 * ends the scan of that archive, while the properties entry does not. The static suffix and filter
 * are shared by all instances and are set by main.
 */
package com.sap.portal.refs;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CyclesDetector implements FilenameFilter {
  private List mm_portalApps;

  private boolean deepSearchInPath = false; // should we look into paths not
                                            // ending with fileSuffix?

  private static String fileSuffix = ".par";

  /**
   * Lower-case file-name prefix of archives to skip; an empty value turns the skip off.
   */
  private static String mm_filter = "com.sap";

  public static void main(String[] args) {
    String paths[] = null;
    boolean deepSearchInPaths = false;
    for (int i = 0; i < args.length; i++) {
      if (args[i].equalsIgnoreCase("-paths")) {
        // The next argument is a ';'-separated list, so "a; b" becomes ["a","b"] after trimming; i
        // is advanced past it.
        paths = args[++i].split(";");
        trimArray(paths);
      }
      if (args[i].equalsIgnoreCase("-deep"))
        deepSearchInPaths = true;
      else if (args[i].equalsIgnoreCase("-filetype"))
        fileSuffix = new StringBuffer(".").append(args[++i]).toString();
      else if (args[i].equalsIgnoreCase("-include_sap"))
        mm_filter = "";
    }

    if (paths == null) {
      System.out.println("Paths are not provided - use <-paths ...>");
      System.exit(1);
    }
    CyclesDetector detector = new CyclesDetector(paths, deepSearchInPaths);
    detector.go();
  }

  public CyclesDetector(String[] args, boolean _deepSearchInPaths) {
    deepSearchInPath = _deepSearchInPaths;
    fillPortalApps(args);
  }

  public void go() {
    int numOfMatchingApps = 0;
    // The constructor always creates the list, so this check only guards the count.
    if (mm_portalApps != null)
      numOfMatchingApps = mm_portalApps.size();
    System.out.println(new StringBuffer("Number of matching files: ").append(
        Integer.toString(numOfMatchingApps)).toString());

    Set cycles = new HashSet();
    Set coreAccess = new HashSet();
    Cycler cycler = new Cycler(mm_portalApps);
    // Cycler fills both sets; being HashSets, they print in no set order.
    cycler.analyze(cycles, coreAccess);

    if (cycles.size() > 0) {
      System.out.println("Cycles:");
      Iterator it = cycles.iterator();
      while (it.hasNext())
        System.out.println(it.next());
    }

    if (coreAccess.size() > 0) {
      System.out.println();
      System.out.println("Core Access In API:");
      Iterator it = coreAccess.iterator();
      while (it.hasNext())
        System.out.println(it.next());
    }

    System.out.println("Done.");
  }

  private void fillPortalAppsFromPath(String path,
      File parent) {
    File pathFile = null;
    if (parent == null)
      pathFile = new File(path);
    else
      pathFile = new File(parent, path);

    // The listing goes through accept: in deep mode every entry comes back, directories included;
    // otherwise only names passing isFileAccepted, so subdirectories without the suffix are not
    // entered.
    String files[] = pathFile.list(this);
    // list returns null when the path is not a readable directory, which also ends this branch.
    if (files == null || files.length <= 0)
      return;

    for (int j = 0; j < files.length; j++)
      try {
        File file = new File(pathFile, files[j]);
        if (file.isDirectory())
          fillPortalAppsFromPath(files[j], pathFile);
        else {
          // Deep mode let every name through the listing, so files get the suffix and prefix test
          // here.
          if (deepSearchInPath && !isFileAccepted(files[j])) {
            // this is not application, so skip it
            continue;
          }
          try {
            // A file that is not a zip archive throws ZipException, which is printed and skipped;
            // other IO failures reach the outer catch, and the loop moves on to the next file.
            ZipFile parFile = new ZipFile(file);
            try {
            ZipEntry zipEntry;
            Enumeration zipEntries = parFile.entries();
            PortalApp portalApp = new PortalApp();
            boolean appListed = false;
            // With suffix ".par", "portal.par" becomes "portal"; the file name is known to end
            // with the suffix.
            portalApp.setName(files[j].substring(0, files[j].length()
                - fileSuffix.length()));
            while (zipEntries.hasMoreElements()) {
              zipEntry = (ZipEntry) zipEntries.nextElement();
              if (zipEntry.getName().equalsIgnoreCase("PORTAL-INF/portalapp.xml")) {

                // we found application, now fill PortalApp reference
                if (!appListed)
                  mm_portalApps.add(portalApp);
                appListed = true;

                InputStream inputStream = parFile.getInputStream(zipEntry);
                DocumentBuilderFactory docbuilder = DocumentBuilderFactory.newInstance();
                Document doc = null;
                try {
                  // archives come from arbitrary paths, so keep external entities out
                  docbuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                  docbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                  docbuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                  docbuilder.setExpandEntityReferences(false);
                  DocumentBuilder db = docbuilder.newDocumentBuilder();
                  try {
                    doc = db.parse(inputStream);
                  } catch (SAXException se) {
                    System.out.println(new StringBuffer(
                        "Parsing portalapp.xml of application '").append(
                        portalApp.getName()).append("' failed").toString());
                    se.printStackTrace();
                  }
                } catch (ParserConfigurationException pce) {
                  pce.printStackTrace();
                }
                if (doc != null) {
                  NodeList nl = doc.getElementsByTagName("application");
                  // continue skips the break below, so the scan goes on to later entries of this
                  // archive.
                  if (nl.getLength() == 0) {
                    System.out.println(new StringBuffer(portalApp.getName()).append(
                        "'s portalapp.xml is not valid").toString());
                    continue;
                  }
                  
                  Node n = nl.item(0).getAttributes().getNamedItem("alias");
            
                  if (n != null) {
                    // we found applicationAlias, so fill it
                    portalApp.setAliases(n.getNodeValue().split(","));
                  }           
                    
                  NodeList appConfig = doc.getElementsByTagName("application-config");
                  // Without an application-config element, the empty list is reused so the loop
                  // runs zero times; otherwise the loop walks that element's children, text nodes
                  // included.
                  nl = appConfig.getLength() == 0 ? appConfig : appConfig.item(0).getChildNodes();

                  for (int x = 0; x < nl.getLength(); x++) {
                    n = null;
                    // Any runtime error while reading a child leaves n null, so that child is
                    // skipped.
                    try {
                      if (nl.item(x).getNodeName().equals("property"))
                            n = nl.item(x).getAttributes().getNamedItem("name");
                    } catch (RuntimeException e) {
                    }
                    if (n != null) {
                      if (n.getNodeValue().equalsIgnoreCase("ServicesReference")
                          || n.getNodeValue().equalsIgnoreCase("SharingReference")) {
                        Node valueNode = nl.item(x).getAttributes().getNamedItem("value");
                        if (valueNode == null)
                          continue;
                        String refStr = valueNode.getNodeValue();
                        String refs[] = refStr.split(",");
                        // Both property names add to the same array, with new values first:
                        // existing ["x"] plus "y,z" gives ["y","z","x"].
                        if (portalApp.publicRefs != null) {
                          String newRefs[] = new String[refs.length
                              + portalApp.publicRefs.length];
                          int refCounter;
                          for (refCounter = 0; refCounter < refs.length; refCounter++)
                            newRefs[refCounter] = refs[refCounter];
                          for (refCounter = 0; refCounter < portalApp.publicRefs.length; refCounter++)
                            newRefs[refCounter + refs.length] = portalApp.publicRefs[refCounter];
                          portalApp.publicRefs = newRefs;
                        } else
                          portalApp.publicRefs = refs;
                        trimArray(portalApp.publicRefs);
                      } else if (n.getNodeValue().equalsIgnoreCase(
                          "PrivateSharingReference")) {
                        Node valueNode = nl.item(x).getAttributes().getNamedItem("value");
                        if (valueNode == null)
                          continue;
                        String refStr = valueNode.getNodeValue();
                        // Each PrivateSharingReference replaces the previous value, so the last
                        // one wins.
                        portalApp.privateRefs = refStr.split(",");
                        trimArray(portalApp.privateRefs);
                      } else if (n.getNodeValue().equalsIgnoreCase(
                          "ClassLoadingPolicy")) {
                        try {
                          // A missing value attribute throws NullPointerException, which the catch
                          // reports as a wrong format.
                          String classLoadingStr = nl.item(x).getAttributes().getNamedItem("value").getNodeValue();
                          if (classLoadingStr != null
                              && classLoadingStr.indexOf("CoreAccessInAPI") >= 0)
                            portalApp.coreAccessInAPI = true;
                        } catch (RuntimeException re) {
                          System.out.println(
                          new StringBuffer(
                          "ClassLoadingPolicy with wrong format in '").append(
                              portalApp.getName()).append("'").toString());
                        }
                      }
                    }
                  }
                }

                // Reading stops here; references from a properties entry read earlier are kept,
                // because the XML branch adds to a non-null publicRefs.
                break;

              } else if (zipEntry.getName().equalsIgnoreCase(
                  "profiles/default.properties")) {
                Properties props = new Properties();
                props.load(parFile.getInputStream(zipEntry));
                // Both keys default to "" and are joined with a comma only when both are
                // non-blank, so "a" and "b" give "a,b"; when both are blank the split gives [""],
                // a single empty reference.
                String refStr = props.getProperty("SharingReference", "");
                String refStr2 = props.getProperty("ServicesReference", "");
                if (refStr2.trim().length() > 0) {
                  if (refStr.trim().length() > 0)
                    refStr = refStr.concat(",");
                  refStr = refStr.concat(refStr2);
                }
                // This replaces any publicRefs set before, rather than adding to them.
                portalApp.publicRefs = refStr.split(",");
                trimArray(portalApp.publicRefs);
                if (!appListed)
                  mm_portalApps.add(portalApp);
                appListed = true;
              }

            }
            } finally {
              // The archive is closed whether the scan ends by break, by exception or by running
              // out of entries.
              parFile.close();
            }
          } catch (ZipException ze) {
            ze.printStackTrace();
          }
        } // file is not dir
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
  }

  private void fillPortalApps(String paths[]) {
    // Each call starts a new list, dropping apps from any earlier fill.
    mm_portalApps = new ArrayList();
    for (int i = 0; i < paths.length; i++)
      fillPortalAppsFromPath(paths[i], null);
  }

  public static void trimArray(String array[]) {
    // A null array is allowed, since references may never have been set; its elements must be
    // non-null.
    if (array == null)
      return;
    for (int i = 0; i < array.length; i++)
      array[i] = array[i].trim();
  }

  /* ===== java.io.FilenameFilter methods ==== */

  /*
   * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
   */
  public boolean accept(File dir, String name) {
    // Deep mode accepts every name, so every directory gets entered.
    if (deepSearchInPath)
      return true;
    else if (isFileAccepted(name))
      return true;
    return false;
  }

  private boolean isFileAccepted(String fileName) {
    if (!fileName.endsWith(fileSuffix))
      return false;
    // Only the file name is lower-cased, so the filter must be lower-case to match.
    if (mm_filter.length() > 0
        && fileName.toLowerCase().startsWith(mm_filter))
      return false;
    return true;
  }

} // end class
