package com.torberel.portal.softcache;

/**
 * Implement this interface if there is a need not to use the build in feature for wildcard search.
 * Due to this fact it is possible to implement own search scenario.
 */
public interface IMatchable {

  /**
   * Checks if given name matches the search pattern
   *
   * @param aSearchPattern the pattern to search for
   * @param aName the name to check
   * @return true if name contains the pattern,false else
   */
  boolean matches(String aSearchPattern, String aName);
}
