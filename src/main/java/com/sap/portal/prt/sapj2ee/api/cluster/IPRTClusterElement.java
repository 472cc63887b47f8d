package com.sap.portal.prt.sapj2ee.api.cluster;

import com.sap.portal.prt.sapj2ee.bridge.IPRTBridgeVersion;

/**
 *
 * Interface for the clusterelements (application server) from
 * the view of the framework environment.
 *
 */

public interface IPRTClusterElement {

    /**
     *
     * Start_State of an application server
     *
     */

    public static final byte INITIAL = 0;

    /***
     *
     * The server is waiting to be started
     *
     */
    public static final byte WAIT_START = 1;

    /***
     * In this state the clusterserver is initiating/starting
     */
    public static final byte STARTING = 2;

    /**
     * This states means that the server is working properly
     */
    public static final byte RUNNING = 3;

    /**
     * A shutdown is set by the dispatcher, but the local
     * shutdown kernel structure is not initiated
     */
    public static final byte WAIT_STOP = 4;

    /****
     *
     * The Framework is stopping and the kernel is initiated
     *
     */
    public static final byte STOPPING = 5;

    /***
     *
     * All kernel structures are released and the framework is prepared
     * to be stopped or restarted
     *
     */

    public static final byte STOPPED = 6;

    /**
     *
     * the name of the application server
     *
     * @return a String representing the functional name
     */

    public String getName();

    /**
     *
     * the id of the application server (cluster id)
     *
     * @return int id of the application server
     */

    public int getId();

    /**
     * the address of the server
     *
     * @return String with the address
     */

    public String getAddress();

    /**
     * ip address of the server
     *
     * @return String with the ip of the server
     */

    public String getIp();

    /**
     * port of the server for data communication
     *
     * @return int representing the port of the server
     */

    public int getPort();

    /**
     * Find out if the cluster element is a dispatcher
     * or not
     *
     * @return  <code>true</code> if the cluster element
     * is the dispatcher of the cluster
     */

    public boolean isDispatcher();

    /**
     *
     * Method to get the version infos of the running j2ee engine
     *
     *
     * @return a String with the complete info
     */

    public String getCoreVersion();

    /**
     * Method to get the os-specific attributes of the server (cluster element)
     *
     * @return OS family in string
     */

    public String getOSName();

    /***
     * Method to get all version Informations for the prt framework
     *
     *
     * @return IPRTBridgeVersion which contains all informations
     * to the different files
     */

    public IPRTBridgeVersion getPRTBridgeVersionManifest();

    /**
     * Method to find out the current state of the cluster element
     *
     * @return one of the following states
     * INITIAL, WAIT_START, STARTING, RUNNING, WAIT_STOP, STOPPING, STOPPED
     */
    public byte getState();

    /**
     * Get groupID for a Dispatcher
     *
     * @return ID
     */
    public int getGroupId();

}
