/* Stand-in for the application server's module generator: makes further modules out of a deployed archive. */
package com.sap.engine.services.deploy.container.rtgen;

import com.sap.engine.services.deploy.ear.Module;

import java.io.File;
import java.io.Serializable;

/**
 * Makes modules out of the files of an archive it supports.
 */
public interface Generator extends Serializable {

    boolean supportsFile(String moduleRelativeFileUri);

    Module[] generate(File tempDir, String moduleRelativeFileUri) throws GenerationException;

    boolean removeModule(String moduleRelativeFileUri);
}
