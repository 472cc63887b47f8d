/*
 * Holds one portal application's name, aliases, raw reference strings, the links to other apps
 * that Cycler resolves from them, and the flags Cycler reads and sets during its walk.
 */
package com.sap.portal.refs;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates all needed info about Portal application.
 */
public class PortalApp {
  public String publicRefs[];
  public String privateRefs[];
  public List publicPortalApps; // Cycler builds the tree
  public List privatePortalApps;

  private String mm_name;
  private String mm_aliases[];
  public boolean coreAccessInAPI = false;
  public boolean traversed = false; // Cycler uses it for DFS
  public int interationID;

  public PortalApp() {
    publicPortalApps = new ArrayList();
    privatePortalApps = new ArrayList();
    interationID = -1;
  }

  public void setName(String name) {
    mm_name = name;
  }

  public String getName() {
    return mm_name;
  }

  public String[] getAliases() {
    if (mm_aliases == null) {
      // With no aliases set, the name is the only alias, and the array is kept for later calls.
      mm_aliases = new String[] { mm_name };
    }
    return mm_aliases;
  }
   
  public void setAliases(String aliases[]) {
    // Slot 0 takes the current name, so setName must come first or null is stored; the given
    // aliases are trimmed.
    mm_aliases = new String[aliases.length + 1]; // to include initial mm_name
    mm_aliases[0] = mm_name;
    for (int i = 1; i <= aliases.length; i++)
      mm_aliases[i] = aliases[i-1].trim();
  }
  
  /**
   * Equality is the case-insensitive name, which Cycler's indexOf duplicate checks rely on.
   */
  public boolean equals(Object o) {
    if (o instanceof PortalApp)
      return ((PortalApp) o).getName().equalsIgnoreCase(getName());
    return false;
  }
}
