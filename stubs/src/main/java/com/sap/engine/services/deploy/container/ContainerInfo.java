/* Stand-in for the application server's description of a deploy container. */
package com.sap.engine.services.deploy.container;

import com.sap.engine.services.deploy.container.rtgen.Generator;

/**
 * What a deploy container handles: its name, service, module type, file extensions and module generator.
 */
public class ContainerInfo {

    private String m_name;
    private String m_serviceName;
    private String m_moduleName;
    private String m_j2eeModuleName;
    private boolean m_j2eeContainer;
    private boolean m_parallelism;
    private boolean m_lazyStart;
    private String[] m_fileExtensions = new String[0];
    private Generator m_generator;

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setServiceName(String serviceName) {
        m_serviceName = serviceName;
    }

    public void setModuleName(String moduleName) {
        m_moduleName = moduleName;
    }

    public void setJ2EEModuleName(String j2eeModuleName) {
        m_j2eeModuleName = j2eeModuleName;
    }

    public void setJ2EEContainer(boolean j2eeContainer) {
        m_j2eeContainer = j2eeContainer;
    }

    public void setSupportingParallelism(boolean parallelism) {
        m_parallelism = parallelism;
    }

    public void setSupportingLazyStart(boolean lazyStart) {
        m_lazyStart = lazyStart;
    }

    public String[] getFileExtensions() {
        return m_fileExtensions;
    }

    public void setFileExtensions(String[] fileExtensions) {
        m_fileExtensions = fileExtensions;
    }

    public Generator getGenerator() {
        return m_generator;
    }

    public void setGenerator(Generator generator) {
        m_generator = generator;
    }
}
