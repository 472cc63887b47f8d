package com.torberel.portal.pcd.gl;

/**
 * The portal service of the PCD generic layer.
 */
public interface IPcdGlService {

    IPcdUtils getPcdUtils();
}
