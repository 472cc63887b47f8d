/* Stand-in for the application server's web container extension API: a deployed web module. */
package com.sap.engine.services.servlets_jsp.webcontainer_api.module;

/**
 * A deployed web module: its names and its descriptors.
 */
public interface IWebModule {

    String getModuleName();

    String getApplicationName();

    String getVendor();

    /**
     * @return the descriptor of that name (e.g. "portalapp.xml"), or null when the module has none
     */
    WebModuleDescriptor getDescriptor(String name);
}
