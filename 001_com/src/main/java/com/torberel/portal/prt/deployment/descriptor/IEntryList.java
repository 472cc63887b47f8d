package com.torberel.portal.prt.deployment.descriptor;

public interface IEntryList {

    public int getLength();

    public IEntry item(int index);
}
