/*
 * Base resource that remembers its resource information and counts itself available when the
 * source path exists on disk. It also keeps a lazily created key-to-object map for values that
 * callers attach.
 */
package com.sap.portal.prt.resource;

import com.sap.tc.logging.Location;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.resource.IResourceInformation;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * This class implements the IResource interface.
 *
 */
public class BasicResource  implements IResource, Serializable {

  public static final Location location = SAPLogger.LOC_RESOURCE;

  protected IResourceInformation mm_resourceInformation = null;
  private HashMap mm_map = null;

  public BasicResource() {
  }

  public void init(IResourceInformation ri) {
    mm_resourceInformation = ri;
  }

  public IResourceInformation getResourceInformation() {
    return mm_resourceInformation;
  }

  /**
   * This method checks the availability of the resource on
   * the disk
   * @return boolean
   */
  public boolean isAvailable() {

    // Before init has run there is no source path, so the resource counts as unavailable.
    if(mm_resourceInformation == null)
      return false;

    String source = mm_resourceInformation.getSource();
    File file = new File(source);
    return file.exists();
  }

  public void putValue(String key, Object value)
  {
    // The map is created on the first put, so getValue has to handle a null map by returning null.
    if(mm_map == null)
      mm_map = new HashMap();
    mm_map.put(key, value);
  }

  public Object getValue(String key)
  {
    if(mm_map == null)
      return null;
    return mm_map.get(key);
  }
}
