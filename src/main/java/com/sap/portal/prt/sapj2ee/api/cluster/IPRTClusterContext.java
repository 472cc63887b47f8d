package com.sap.portal.prt.sapj2ee.api.cluster;

/**
 *
 * This Object represents the context of the kernel cluster
 * of application servers
 *
 * The Context is used to get cluster specific information
 *
 */

public interface IPRTClusterContext {

    /**
     *
     * get the size of the cluster (count of clusternodes, dispatcher included)
     *
     * @return the count of all clusternodes
     */

    public int getNodeClusterSize();

    /***
     *
     * Method to get all IDs of the cluster servers
     * (dispatcher included)
     *
     * @return array of int with all ID's inside the cluster
     */

    public int[] getIDClusterElements();

    /****
     *
     * Method to get all IDs of the cluster servers
     * WITHOUT dispatcher
     *
     *
     * @return array of int with all ID's inside the cluster
     *         without dispatcher
     */

    public int[] getIDClusterElementsWithoutDispatcher();

    /**
     *
     * get all cluster elements
     *
     * @return array of all cluster elements
     */

    public IPRTClusterElement[] getClusterElements();

    /**
     *
     * Get the cluster name
     *
     * @return String with the name of the cluster
     */

    public String getClusterNameGroup();

    /**
     *
     * Method to get the current running Application Server
     *
     * @return the application server this code is running on
     */
    public IPRTClusterElement getCurrentServer();

    /**
     *
     * Method to get a cluster element by ID
     *
     * @param p_id the id of the needed cluster element
     *
     * @return cluster element
     */

    public IPRTClusterElement getClusterElementbyID(int p_id);

}
