package com.torberel.portal.transport.app;

/**
 * Layout of an EPA, the same in the zip and in an EPA folder structure.
 */
public interface IPackageFileConstants {

    /**
     * The package descriptor: the package properties and one entry per EPT.
     */
    String PACKAGE_DESC_FILENAME = "PACKAGE-INF/package.xml";

    /**
     * Folder holding the EPT files, each under its entry file name.
     */
    String EPT_FOLDER = "EPT";
}
