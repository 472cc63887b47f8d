package com.torberel.portal.transport.app;

/**
 * One EPT listed in a package descriptor.
 */
public interface IPackageEntry {

    /**
     * @return the type of the object the EPT holds
     */
    String getObjectType();

    /**
     * @return the EPT's name within the package's EPT folder
     */
    String getFileName();
}
