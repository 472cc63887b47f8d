/*
 * Declares how a user obtains descriptors for new objects: from one target id with a creation
 * method, from several target ids, or with no target, along with that user's default attribute
 * set.
 */
package com.sap.portal.pcm;

import com.sap.portal.pcm.admin.IAttributeSet;
import com.sap.security.api.IPrincipal;

public interface IObjectsManager {
	public IAttributeSet getDefaultAttributes(IPrincipal user) throws UnsupportedOperationException;
	public Object instantiateDescriptor(CreateMethod createMethod, String targetId,IPrincipal user)
		throws ObjectNotFoundException, OperationFailedException;
	public Object instantiateDescriptor(IPrincipal user);
	public Object instantiateDescriptor(CreateMethod createMethod, String[] targetIds,IPrincipal user)
		throws ObjectNotFoundException, OperationFailedException, UnsupportedOperationException;
}
