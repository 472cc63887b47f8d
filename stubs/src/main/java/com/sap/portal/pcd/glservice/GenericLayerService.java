/* Stand-in for the PCD generic layer's portal service (key com.sap.portal.pcd.glservice.generic_layer): hands out the
   utilities of the PCD stand-in. */
package com.sap.portal.pcd.glservice;

import com.sap.portal.standin.StandInService;
import com.torberel.portal.pcd.gl.IPcdGlService;
import com.torberel.portal.pcd.gl.IPcdUtils;
import com.torberel.portal.pcd.gl.PcdAccess;

/**
 * The PCD's utilities (attributes, schema entries) as a portal service.
 */
public class GenericLayerService extends StandInService implements IPcdGlService {

    public IPcdUtils getPcdUtils() {
        return PcdAccess.getPcdUtils();
    }
}
