/*
 * Resolves and caches, for each naming-context node, the ACL that governs its permission checks.
 * That ACL is either the node's own ACL from the UME ACL manager or the one inherited from the
 * nearest ancestor that has one. The governing ACL and its object id live in aclForPermissionCheck
 * and fullNameOfCheckedAcl, and changes to them are mirrored into the handle returned by
 * ctx.getAclHandle(). Creating, removing or publishing an ACL walks the child contexts from
 * ctx.list("") and pushes the new governing ACL down to each child that has no ACL of its own,
 * recursively. isAllowed skips the cache and asks the ACL manager directly for ctx.fullPath.
 */
package com.sap.portal.pcm.extension.acl;

import com.sap.portal.pcm.admin.acl.IAcl;
import com.sap.portal.pcm.admin.acl.IAclEntry;
import com.sap.portal.pcm.admin.acl.IAclHandle;
import com.sap.portal.pcm.admin.acl.PermissionsException;
import com.sap.portal.pcm.extension.jndi.ContextImpl;
import com.sap.portal.pcm.extension.jndi.log.Logger;
import com.sap.security.api.IPrincipal;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sap.security.api.acl.IAclManager;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.NamingException;

/**
 * The <code>AclHandle</code> provide functionality for the Acl handling.
 */
public class AclHandle
  implements IAclHandle
{

  /**
   * Object id of the ACL that currently governs this node; getFullNameOfCheckedAcl treats null or
   * empty as not yet resolved.
   */
  protected String fullNameOfCheckedAcl = "";
  /**
   * Supplies fullPath, the object id sent to the ACL manager, and the child listing; writes here
   * are mirrored to ctx.getAclHandle(), and parentAclHandle is copied from that handle when this
   * one has none.
   */
  private ContextImpl ctx = null;
  private AclHandle parentAclHandle = null;
  /**
   * Cached governing ACL; null means unresolved, and getAclForPermissionCheck fills it on first
   * use.
   */
  private IAcl aclForPermissionCheck = null;

  /**
   * Parent and cached ACL start null; the parent comes from setParentAclHandle or is later copied
   * from the context's handle.
   */
  public AclHandle(ContextImpl ctx)
  {
    this.ctx = ctx;
    this.fullNameOfCheckedAcl = "";

  }

  /**
   * Owner permission on this node is required, otherwise PermissionsException is thrown. An
   * existing ACL is reused, and a new one is created with the caller as principal only if none
   * exists. caller must be an IPrincipal or the casts fail. A UMException or a null ACL from the
   * manager yields null, and the exception is only traced.
   */
  public IAcl createAcl(Object caller) throws PermissionsException
  {
    if (!isAllowed(caller, IPcmStandardPermissions.PCM_PERMISSION_OWNER))
    {
      throw new PermissionsException("Create ACL: Access denied");
    }
    try
    {
      com.sap.security.api.acl.IAcl serviceAcl = getAclManager().getAcl(ctx.fullPath);
      if (serviceAcl == null)
      {
        serviceAcl = getAclManager().createAcl((IPrincipal)caller, ctx.fullPath);
      }
      if (serviceAcl == null)
      {
        return null;
      } else
      {
        IAcl acl = new Acl(serviceAcl, ctx.fullPath);
        // Caching happens before returning so that later checks on this node and on inheriting
        // descendants use the new ACL.
        setNewAclForPermissionCheck(acl, ctx.fullPath, true); //notify children with new acl
        return acl;
      }
    } catch (UMException ex)
    {
      if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG))
      {
        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.DEBUG, "AclHandle", ex, "Create Acl failed for user - " + ((IPrincipal)caller).getDisplayName() + " objectId - " + ctx.fullPath);
      }
      return null;
    }
  }

  /**
   * The owner check runs again inside createAcl. If the node already has an ACL, createAcl returns
   * that ACL, so the copied entries and owners are added to it rather than to an empty one.
   */
  public IAcl createAcl(Object caller, IAcl aclToCopy) throws PermissionsException
  {
    if (!isAllowed(caller, IPcmStandardPermissions.PCM_PERMISSION_OWNER))
    {
      throw new PermissionsException("Create ACL: Access denied");
    }
    Acl newAcl = (Acl)createAcl(caller);
    if (newAcl == null)
    {
      return null;
    }
    List aclEntries = aclToCopy.getAclEntries();
    for (Iterator it = aclEntries.iterator(); it.hasNext();)
    {
      IAclEntry entry = (IAclEntry)it.next();
      newAcl.createAclEntry(caller, entry.getPrincipal(), entry.getPermission(), false); //put all aclEntries without notifying children
    }
    List ownerList = aclToCopy.getOwners();
    Iterator iter = ownerList.iterator();
    while (iter.hasNext())
    {
      Object owner = iter.next();
      newAcl.addOwner(caller, owner);
    }
    return newAcl;
  }

  /**
   * Order matters: local fields first, then the mirror in the context's handle, then optional
   * propagation to inheriting descendants, and last a lazy fill of parentAclHandle.
   */
  protected void setNewAclForPermissionCheck(IAcl newAclForPermissionCheck, String newFullNameOfCheckedAcl, boolean notify)
  {
    aclForPermissionCheck = newAclForPermissionCheck;
    fullNameOfCheckedAcl = newFullNameOfCheckedAcl;
    ctx.getAclHandle().setAclForPermissionCheck(aclForPermissionCheck, fullNameOfCheckedAcl);
    if (notify) //notify children using parent acl (children might have own changed acl)
    {
      notifyChildrenUsingAcl(newAclForPermissionCheck, newFullNameOfCheckedAcl);
    }
    if (parentAclHandle == null)
    {
      parentAclHandle = ctx.getAclHandle().parentAclHandle; //update parentAclHandle of local this from context
    }
  }

  /**
   * Iterates over all elements of this and check for own acl. If element has no own acl notify change to new acl to element and all 
   * elements of element (recursion).
   */
  private void notifyChildrenUsingAcl(IAcl newAcl, String fullNameOfIAcl)
  {
    Enumeration childList = null;
    try
    {
      // The empty name lists only the immediate children; on NamingException childList stays null
      // and no child is updated.
      childList = ctx.list("");
    } catch (NamingException e)
    {
      if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG))
      {
        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.DEBUG, "AclHandle", e, "notifyChildrenUsingAcl failed for objectId - " + ctx.fullPath);
      }
    }
    while (childList != null && childList.hasMoreElements())
    {
      Binding binding = (Binding)childList.nextElement();
      // Every bound object must be a ContextImpl or this cast fails.
      ContextImpl childImpl = (ContextImpl)binding.getObject();
      AclHandle childAclHandle = childImpl.getAclHandle();
      // A child with its own ACL stops the descent, because its subtree is governed by that ACL.
      if (childAclHandle != null && childAclHandle.isInheritedAcl())
      {
        childAclHandle.setAclForPermissionCheck(newAcl, fullNameOfIAcl);
        childAclHandle.notifyChildrenUsingAcl(newAcl, fullNameOfIAcl);
      }
    }
  }

  /**
   * Plain field set with no mirroring and no propagation, so the caller drives the recursion.
   */
  private void setAclForPermissionCheck(IAcl ownAcl, String fullNameOfIAcl)
  {
    aclForPermissionCheck = ownAcl;
    fullNameOfCheckedAcl = fullNameOfIAcl;
  }

  private IAcl getIntAclForPermissionCheck()
  {
    return aclForPermissionCheck;
  }

  /**
   * {@inheritDoc}
   */
  public IAcl getOwnAcl()
  {
    try
    {
      // The cache counts as own only when its object id equals this node's path: for node /a/b, a
      // cached ACL with id /a is inherited, so the manager is queried instead.
      if (aclForPermissionCheck != null && ctx.fullPath.equals(aclForPermissionCheck.getObjectId()))
      {
        return aclForPermissionCheck; //return own acl if already set
      }
      IAcl ownAcl = getAclInt(ctx.fullPath);
      return ownAcl;
    } catch (PermissionsException ex)
    {
      if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG))
      {
        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.DEBUG, "AclHandle", ex, "Get own Acl failed for objectId - " + ctx.fullPath);
      }
    }
    return null;
  }

  /**
   * Returns null when the manager is missing, when the lookup throws, or when nothing is stored
   * for the path.
   */
  private IAcl getAclInt(String fullName)
  {
    IAcl acl = null;
    com.sap.security.api.acl.IAcl serviceAcl = null;
    try
    {
      IAclManager aclManager = getAclManager();
      serviceAcl = aclManager.getAcl(fullName);
    } catch (UMException ex)
    {
      if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG))
      {
        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.DEBUG, "AclHandle", ex, "Get Acl internal failed for objectId - " + ctx.fullPath);
      }
    }
    if (serviceAcl != null)
    {
      acl = new Acl(serviceAcl, ctx.fullPath);
    }
    return acl;
  }

  /**
   * {@inheritDoc}
   */
  public IAcl getAclForPermissionCheck()
  {
    // Resolution order: cached value, then own ACL, then the parent's resolved ACL; with no
    // parent, the parent is copied from the context and its raw cache is returned.
    IAcl acl = null;

    if (aclForPermissionCheck != null)
    { //already set
      return aclForPermissionCheck;
    }

    //else: get acl...
    acl = getOwnAcl();
    if (acl != null) //own acl available
    {
      setNewAclForPermissionCheck(acl, ctx.fullPath, false);
      return acl;
    } else if (parentAclHandle != null) //no own acl available, get parents acl
    {
      acl = parentAclHandle.getAclForPermissionCheck();
      // The cache is filled only if it is still empty after the parent resolved, so a value set
      // during that call is kept.
      if (aclForPermissionCheck == null)
      {
        setNewAclForPermissionCheck(acl, parentAclHandle.getFullNameOfCheckedAcl(), false); //do not notify children here...
      }
      return aclForPermissionCheck;
    } else //no parentAclHandle present in local object
    {
      parentAclHandle = ctx.getAclHandle().parentAclHandle; //update parentAclHandle of local this from context
    }
    if (parentAclHandle != null)
    {
      // Returns the parent's field without resolving it, so the result is null if the parent has
      // not resolved yet, and this node's cache stays empty.
      return parentAclHandle.aclForPermissionCheck;
    }

    return null;
  }

  /**
   * Because getOwnAcl also returns null on lookup failure, a failed lookup counts as inherited.
   */
  public boolean isInheritedAcl()
  {
    if (parentAclHandle == null)
    {
      parentAclHandle = ctx.getAclHandle().parentAclHandle; //update parentAclHandle of local this from context
    }
    return getOwnAcl() == null;
  }

  public IAclHandle getParentAclHandle()
  {
    return parentAclHandle;
  }

  /**
   * A cached non-empty name is returned as is; otherwise the governing ACL is resolved and its
   * object id returned. If nothing resolves, the empty or null value comes back, and a
   * PermissionsException yields null.
   */
  public String getFullNameOfCheckedAcl()
  {
    try
    {
      String ret = fullNameOfCheckedAcl;
      IAcl acl = null;
      if (ret == null || ret.equals(""))
      {
        acl = getAclForPermissionCheck();
      }
      if (acl != null)
      {
        ret = acl.getObjectId();
      }
      return ret;
    } catch (PermissionsException ex)
    {
      if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG))
      {
        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.DEBUG, "AclHandle", ex, "getFullNameOfCheckedAcl failed");
      }
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean removeAcl(Object caller) throws PermissionsException
  {
    // Only the owner check can throw. A failed manager removal is only traced, yet the cache still
    // falls back to the parent and true is returned.
    if (!this.isAllowed(caller, IPcmStandardPermissions.PCM_PERMISSION_OWNER))
    {
      throw new PermissionsException("Remove ACL: Access denied");
    }
    try
    {
      getAclManager().removeAcl((IPrincipal)caller, ctx.fullPath);
    } catch (UMException ex)
    {
      if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG))
      {
        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.DEBUG, "AclHandle", ex, "Remove Acl failed for objectId - " + ctx.fullPath);
      }
    }
    removeAclForPermissionCheck();

    return true;
  }

  /**
   * Set AclForPermissionCheck to the Acl of the parent for a permission check.
   */
  protected void removeAclForPermissionCheck()
  {
    if (parentAclHandle == null)
    {
      parentAclHandle = ctx.getAclHandle().parentAclHandle; //update parentAclHandle of local this from context
    }
    if (parentAclHandle == null)
    {
      setNewAclForPermissionCheck(null, "", true);
      return;
    }
    IAcl acl = parentAclHandle.getAclForPermissionCheck();
    setNewAclForPermissionCheck(acl, parentAclHandle.getFullNameOfCheckedAcl(), true);
  }

  /**
   * {@inheritDoc}
   */
  public boolean removeChildAcls(Object caller) throws PermissionsException
  {
    // If listing the children fails, nothing is removed and the result stays true; a
    // PermissionsException from any child's removeAcl stops the loop and propagates.
    boolean ret = true;
    try
    {
      // All targets are collected before any removal, so removals that re-point descendant caches
      // cannot alter the set being walked.
      Enumeration allChildren = getChildAclHandlesWithOwnAcl(true);
      while (allChildren.hasMoreElements())
      {
        AclHandle child = (AclHandle)allChildren.nextElement();
        boolean delSuccess = child.removeAcl(caller);
        if (!delSuccess)
        {
          ret = false;
          if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG))
          {
            Logger.getLogger().trace(Logger.PcmExtensionTraceLevel.DEBUG, "AclHandle", "Remove child Acl failed for user - " + ((IPrincipal)caller).getDisplayName() + " objectId - " + ctx.fullPath);
          }
        }
      }
    } catch (NamingException ex)
    {
      if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG))
      {
        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.DEBUG, "AclHandle", ex, "Naming exception - Remove child Acl failed for user - " + ((IPrincipal)caller).getDisplayName() + " objectId - " + ctx.fullPath);
      }
    }

    return ret;
  }

  private Enumeration getChildAclHandlesWithOwnAcl(boolean recursive) throws NamingException
  {
    Vector ret = new Vector();
    ret = getChildAclHandleWithOwnAclVector(ret, recursive);
    return ret.elements();
  }

  /**
   * Depth-first pre-order walk: a child is added before its descendants, and the descent continues
   * below children with their own ACL. Example: if b and b/c both have own ACLs, the vector is [b,
   * c].
   */
  private Vector getChildAclHandleWithOwnAclVector(Vector v, boolean recursive) throws NamingException
  {
    if (v == null)
    {
      v = new Vector();
    }
    Enumeration childList = ctx.list("");
    while (childList.hasMoreElements())
    {
      Binding binding = (Binding)childList.nextElement();
      ContextImpl childImpl = (ContextImpl)binding.getObject();

      // Assumes every child has a handle; unlike notifyChildrenUsingAcl, there is no null check.
      AclHandle childHandle = (AclHandle)childImpl.getAclHandle();
      if (!childHandle.isInheritedAcl())
      {
        v.add(childHandle);
      }
      if (recursive) //iterate recursive?
      {
        childImpl.getAclHandle().getChildAclHandleWithOwnAclVector(v, recursive);
      }
    }
    return v;
  }

  /**
   * {@inheritDoc}
   */
  public Enumeration getChildAclHandlesWithOwnAcl() throws PermissionsException
  {
    try
    {
      return getChildAclHandlesWithOwnAcl(true);
    } catch (NamingException ex)
    {
      // Listing failures reach callers as PermissionsException.
      throw new PermissionsException(ex);
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean addPermission(String permission, List members) throws PermissionsException
  {
    try
    {
      // Acts on the manager as a whole; this node's path is not involved.
      return getAclManager().addPermission(permission, members);
    } catch (UMException ex)
    {
      throw new PermissionsException(ex);
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean removePermission(String permission) throws PermissionsException
  {
    try
    {
      return getAclManager().removePermission(permission);
    } catch (UMException ex)
    {
      throw new PermissionsException(ex);
    }
  }

  /**
   * {@inheritDoc}
   */
  public List getPermissions(String objectType)
  {
    List permissions = null;
    try
    {
      // Returns null if the manager lookup or query fails.
      permissions = getAclManager().getPermissions(objectType);
    } catch (UMException ex)
    {
      if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG))
      {
        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.DEBUG, "AclHandle", ex, "Get Permission failed for objectId - " + ctx.fullPath);
      }
    }
    return permissions;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isAllowed(Object principal, String permission)
  {
    try
    {
      // The decision comes from the manager for ctx.fullPath, not from the cached ACL; any
      // UMException, including a missing manager, denies.
      boolean ret = getAclManager().isAllowed(ctx.fullPath, (IPrincipal)principal, permission);
      return ret;
    } catch (UMException ex)
    {
      if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG))
      {
        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.DEBUG, "AclHandle", ex, "Is allowed failed for objectId - " + ctx.fullPath);
      }
    }

    return false;
  }

  public boolean isReadOnly()
  {
    // Handles are always writable.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public void publishChanges()
  {
    if (parentAclHandle == null)
    {
      parentAclHandle = ctx.getAclHandle().parentAclHandle; //update parentAclHandle of local this from context
    }
    // This node's state is mirrored to the context's handle before the children are updated.
    ctx.getAclHandle().setAclForPermissionCheck(aclForPermissionCheck, fullNameOfCheckedAcl);

    Enumeration children = null;
    try
    {
      children = ctx.list("");
    } catch (NamingException e)
    {
      if (Logger.getLogger().beTraced(Logger.PcmExtensionTraceLevel.DEBUG))
      {
        Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.DEBUG, "AclHandle", e, "initChildrenHandles failed for objectId - " + ctx.fullPath);
      }
    }
    while (children != null && children.hasMoreElements())
    {
      Binding binding = (Binding)children.nextElement();
      ContextImpl childImpl = (ContextImpl)binding.getObject();
      AclHandle childHandle = (AclHandle)childImpl.getAclHandle();
      // Each inheriting direct child gets this node's governing ACL with notify on, so the change
      // cascades down that child's inheriting subtree.
      if (childHandle != null && childHandle.isInheritedAcl()) //update child only if no own acl present
      {
        IAcl thisAcl = getAclForPermissionCheck();
        childHandle.setNewAclForPermissionCheck(thisAcl, this.getFullNameOfCheckedAcl(), true);
      }
    }
  }

  /**
   * Retrieve the ACLManager of the Pcm application from the UME.
   */
  protected final IAclManager getAclManager() throws UMException
  {
    // The "Pcm" application id selects the manager; a null result is logged as an error and
    // rethrown as UMException, so each caller's UMException path handles it.
    IAclManager aclManager = UMFactory.getAclManager("Pcm");
    if (aclManager == null)
    {
      if (Logger.getLogger().beLogged(Logger.PcmExtensionLogLevel.ERROR))
      {
        Logger.getLogger().log("com.sap.ep.pcd.000014", Logger.PcmExtensionLogLevel.ERROR,
            "Pcm acl manager could not be retrieved from UME, check UME repository");
      }

      throw new UMException("Pcm acl manager could not be retrieved from UME, check UME repository");
    }

    return aclManager;
  }

  public void setParentAclHandle(AclHandle parentAclHandle)
  {
    // Setting a new parent leaves any cached ACL in place; the new parent is used only when the
    // cache is next resolved.
    this.parentAclHandle = parentAclHandle;
  }
}
