package com.torberel.portal.prt.deployment.descriptor;

/**
 * The services of a portal application descriptor, in their order.
 */
public interface IServiceList {

    public int getLength();

    public IService item(int index);
}
