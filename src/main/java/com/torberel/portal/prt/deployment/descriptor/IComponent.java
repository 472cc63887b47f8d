package com.torberel.portal.prt.deployment.descriptor;

/**
 * A portal component of a portal application descriptor.
 */
public interface IComponent {

    public String getName();

    public IConfiguration getConfiguration();

    public IConfiguration getProfile();
}
