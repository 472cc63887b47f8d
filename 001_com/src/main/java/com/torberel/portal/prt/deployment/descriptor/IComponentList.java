package com.torberel.portal.prt.deployment.descriptor;

public interface IComponentList {

    public int getLength();

    public IComponent item(int index);
}
