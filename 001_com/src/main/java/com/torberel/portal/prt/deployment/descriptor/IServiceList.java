package com.torberel.portal.prt.deployment.descriptor;

public interface IServiceList {

    public int getLength();

    public IService item(int index);
}
