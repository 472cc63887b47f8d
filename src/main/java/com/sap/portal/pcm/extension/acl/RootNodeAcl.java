/*
 * Fixed ACL for the root node: it answers permission checks from a map of permission names given
 * at construction, and every other IAcl operation throws UnsupportedOperationException, so the ACL
 * can be neither read nor changed.
 */
package com.sap.portal.pcm.extension.acl;

import com.sap.portal.pcm.admin.acl.IAcl;
import com.sap.portal.pcm.admin.acl.IAclEntry;
import com.sap.portal.pcm.admin.acl.PermissionsException;

import java.util.List;
import java.util.Map;

public class RootNodeAcl
  implements IAcl
{

  /**
   * Only the keys are consulted; the values are never read.
   */
  private Map<String, String> mm_permissionsMap;

  public RootNodeAcl(Map permissionsMap)
  {
    mm_permissionsMap = permissionsMap;
  }

  public boolean addOwner(Object caller, Object principal) throws PermissionsException
  {
    throw new UnsupportedOperationException();
  }

  public IAclEntry createAclEntry(Object caller, Object principal, String permission) throws PermissionsException
  {
    throw new UnsupportedOperationException();
  }

  public List getAclEntries() throws PermissionsException
  {
    throw new UnsupportedOperationException();
  }

  public List getAclEntries(Object principal) throws PermissionsException
  {
    throw new UnsupportedOperationException();
  }

  /**
   * AclHandle calls getObjectId on governing ACLs, and from this class that call raises an
   * unchecked UnsupportedOperationException instead of a PermissionsException.
   */
  public String getObjectId() throws PermissionsException
  {
    throw new UnsupportedOperationException();
  }

  public List getOwners() throws PermissionsException
  {
    throw new UnsupportedOperationException();
  }

  /**
   * The principal is ignored: a permission is granted to everyone if it is a key of the map, e.g.
   * a map holding the key "owner" allows every permission in IPcmStandardPermissions.
   */
  public boolean isAllowed(Object principal, String permission)
  {
    if (mm_permissionsMap.containsKey(permission))
    {
      return true;
    }
    return false;
  }

  public boolean isOwner(Object principal) throws PermissionsException
  {
    throw new UnsupportedOperationException();
  }

  public boolean removeAclEntry(Object caller, IAclEntry aclEntry) throws PermissionsException
  {
    throw new UnsupportedOperationException();
  }

  public boolean removeOwner(Object caller, Object principal) throws PermissionsException
  {
    throw new UnsupportedOperationException();
  }

  public void resetAcl(Object caller) throws PermissionsException
  {
    throw new UnsupportedOperationException();
  }
}
