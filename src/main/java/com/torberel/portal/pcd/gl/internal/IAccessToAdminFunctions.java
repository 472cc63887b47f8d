package com.torberel.portal.pcd.gl.internal;

/**
 * Administrative functions of the PCD service.
 */
public interface IAccessToAdminFunctions {

    /** The change recording proxy (an IChangeRecordingProxy). */
    Object getChangeRecordingProxy();

    /** The processor that deploys package archives into the PCD. */
    Object getTransportProcessor();
}
