package com.torberel.portal.transport;

/**
 * Descriptor of an object to import, with the way an existing object is treated.
 */
public interface IImportDescriptor extends IObjectDescriptor {

    OverwriteMode getOverwriteMode();

    /**
     * Whether an import may replace an object that already exists.
     */
    enum OverwriteMode {
        NO_OVERWRITE,
        OVERWRITE
    }
}
