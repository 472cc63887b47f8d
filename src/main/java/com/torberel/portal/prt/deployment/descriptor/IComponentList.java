package com.torberel.portal.prt.deployment.descriptor;

/**
 * The components of a portal application descriptor, in their order.
 */
public interface IComponentList {

    public int getLength();

    public IComponent item(int index);
}
