package com.torberel.portal.prt.deployment.descriptor;

/**
 * The registry entries of a portal application descriptor, in their order.
 */
public interface IEntryList {

    public int getLength();

    public IEntry item(int index);
}
