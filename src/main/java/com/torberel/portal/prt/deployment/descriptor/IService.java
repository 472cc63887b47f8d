package com.torberel.portal.prt.deployment.descriptor;

/**
 * A portal service of a portal application descriptor.
 */
public interface IService {

    public String getName();

    /** @return the alias of the service, or <code>null</code>. */
    public String getAlias();

    public IConfiguration getConfiguration();

    /** @return the profile, a {@link StorableConfiguration}. */
    public IConfiguration getProfile();
}
