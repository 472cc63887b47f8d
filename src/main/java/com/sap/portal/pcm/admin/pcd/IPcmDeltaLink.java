/*
 * Declares a link whose target Name can be set, then read back.
 */
package com.sap.portal.pcm.admin.pcd;

import javax.naming.Name;

public interface IPcmDeltaLink{
	
	Name setTarget(Name targetUrl,boolean forceDlMark);
	
	
	public Name getTarget();
	
}
