package com.sap.portal.pcm.admin.acl;

/**
 * This interface needs to be implemented by an AclHandle of an AclManager if it supports internal ACLs.
 */
public interface IEnhancedAclHandle {
  /**
   * This method should be used instead of createAcl when an ACL should
   * be used in the internal context of the system.
   * The ACL must be stored on an internal node in the directory.
   * @param objectId
   * @return IAcl
   * @exception PermissionsException in case of errors
   */
  public IAcl createInternalAcl(Object objectId) throws PermissionsException;
  
  /**
   * This method will return the internal ACL of the current handle.
   * @return IAcl
   */
  public IAcl getInternalAcl();

  /**
   * The object ID suffix that is added to the object ID to determine the
   * internal ACL object ID.
   */
  public String OBJECT_ID_SUFFIX = ".Internal"; 
}
