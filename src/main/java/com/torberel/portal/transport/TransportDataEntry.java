package com.torberel.portal.transport;

/**
 * One named piece of the transport data of an object, e.g. a resource bundle file or a PAR.
 */
public class TransportDataEntry {

    private final String name;

    /**
     * @param aName the entry name, unique within the object's transport data
     */
    public TransportDataEntry(String aName) {
        name = aName;
    }

    public String getName() {
        return name;
    }
}
