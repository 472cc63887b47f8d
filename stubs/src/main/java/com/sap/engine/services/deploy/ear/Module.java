/* Stand-in for the application server's module made by a generator: a file in a folder, of a module type. */
package com.sap.engine.services.deploy.ear;

import java.io.File;

/**
 * A generated module: its file, relative to the folder it was made in, and its type.
 */
public class Module extends J2EEModule {

    private final File m_folder;
    private final String m_uri;
    private final String m_type;

    public Module(File folder, String uri, String type) {
        m_folder = folder;
        m_uri = uri;
        m_type = type;
    }
}
