package com.torberel.portal.pcd.gl.internal;

import com.torberel.portal.pcd.gl.IAcl;
import com.torberel.portal.pcd.gl.IAclHandle;
import com.torberel.portal.pcd.gl.PermissionControlException;

/**
 * An ACL handle that also holds an internal ACL.
 */
public interface IEnhancedAclHandle extends IAclHandle {

    IAcl createInternalAcl(Object caller) throws PermissionControlException;

    IAcl getInternalAcl();
}
