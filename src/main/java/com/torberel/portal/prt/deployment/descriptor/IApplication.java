package com.torberel.portal.prt.deployment.descriptor;

import java.util.List;

/**
 * A portal application as its descriptor (portalapp.xml) declares it.
 */
public interface IApplication {

    public String getName();

    /** @return the aliases of the application. */
    public List<String> getAliases();

    /** @return the application-config section. */
    public IConfiguration getConfiguration();

    public IComponentList getComponents();

    /** @return the component of the name, or <code>null</code>. */
    public IComponent getComponent(String name);

    public IServiceList getServices();

    /** @return the service of the name, or <code>null</code>. */
    public IService getService(String name);

    /** @return the aliases of the services. */
    public List<String> getServiceAliases();

    /** @return the entries of the registry section. */
    public IEntryList getEntries();

    /** @return the public sharing references ("SharingReference"), without "system". */
    public List<String> getPublicSharingRefs();

    /** @return the references to services ("ServicesReference"), without "system". */
    public List<String> getServicesRefs();

    /** @return the private sharing references ("PrivateSharingReference"). */
    public List<String> getPrivateSharingRefs();

    /** @return true if a public reference names "system", the portal runtime. */
    public boolean hasSystemReference();

    /** @return true if the application-config property "startup" is "true". */
    public boolean isLoadOnStartup();
}
