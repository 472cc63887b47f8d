/* Stand-in for the PCD server's generic layer service, served by JNDI as "com.sap.tc.pcd.gl.srv". */
package com.sap.tc.pcd.gl;

import com.torberel.portal.pcd.gl.IPcdUtils;

/**
 * The PCD generic layer service.
 */
public interface IPcdService {

    IPcdUtils getPcdUtils();
}
