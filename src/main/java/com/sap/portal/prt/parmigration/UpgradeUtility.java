package com.sap.portal.prt.parmigration;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Methods needed by deploymer during upgrade to check whether an archive contains portal archives (par, epa).<br>
 * 
 * Note that this class contains only the methods needed by Engine during upgrade.
 * 
 * 
 */
public class UpgradeUtility {
  /** Valid EP5 archive extensions, in lowercase. */
  static Set portalExtensions = new HashSet();
  
  static {
    // The set is static and mutable, so any change here affects every call to
    // containsPortalArchives.
    portalExtensions.add(".par");
    portalExtensions.add(".epa");
  }

  /**
   * checks whether the given archive contains portal archives
   * 
   * @param archiveFile
   *            the archive file name
   * 
   * @return true iff one of the archives contained in the archive has a valid EP5 archive extension e.g. .par, .epa
   * @throws IOException
   *             whenever it is not possible to check the archive 
   */
  public boolean containsPortalArchives(File archiveFile) throws IOException {
    // IOException from reading the archive propagates to the caller.
    return ParConvertor.archiveContainsFileType(archiveFile, portalExtensions);
  }
}
