/*
 * Subclasses the PCD delta link descriptor without changes, passing the target name straight to
 * its constructor.
 */
package com.sap.portal.pcm.admin.pcd;

import com.torberel.portal.pcd.gl.spi.DeltaLinkDescriptor;

import javax.naming.Name;

public class DeltalinkDescriptor extends DeltaLinkDescriptor {

	public DeltalinkDescriptor(Name deltaLinkTarget) {
		super(deltaLinkTarget);
	}

}
