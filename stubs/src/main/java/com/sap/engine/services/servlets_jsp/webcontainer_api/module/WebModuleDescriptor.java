/* Stand-in for the application server's web container extension API: a descriptor file of a web module. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.module;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A descriptor file of a web module, read through {@link #getInputStream()}.
 */
public class WebModuleDescriptor {

    private final File m_file;

    public WebModuleDescriptor(File file) {
        m_file = file;
    }

    public InputStream getInputStream() throws FileNotFoundException {
        return new FileInputStream(m_file);
    }
}
