package com.torberel.portal.prt.deployment.descriptor;

/**
 * An entry of the registry section: what the application binds into the portal registry.
 */
public interface IEntry {

    public String getPath();

    public String getName();

    public String getType();

    public String getRebind();
}
