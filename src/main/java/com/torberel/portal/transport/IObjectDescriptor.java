package com.torberel.portal.transport;

/**
 * Describes one transported object: where it lives in the repository, what type it is and which
 * handler imports it on the target system.
 */
public interface IObjectDescriptor {

    /**
     * @return the URL of the object in the repository
     */
    String getObjectURL();

    /**
     * @return the type of the object
     */
    String getObjectType();

    /**
     * @return the key of the handler that imports the object
     */
    String getImportHandler();
}
