package com.sap.portal.connectivity.destinations;

import com.sap.security.api.IUser;
import com.torberel.connector.connection.IConnection;
import com.torberel.connector.connection.IConnectionFactory;

import java.util.List;
import java.util.Map;

/**
 * This service is responsible for providing destinations and their related IConnections.
 * Destinations are entities which contain all necessary informations for connection instantiation.
 * Retrieved destinations are represented by strings of destination names.
 * <p>
 * <strong>Typical usage of this service involves the following steps:</strong>
 * <ol>
 * <li>Get destination name as string, using one of those methods:</li>
 * <ul>
 * <li> {@link IDestinationsService#getDestinationNames(IUser) } -
 *      returns destination names belonging to user
 * <li> {@link IDestinationsService#getDestinationNames(IUser, DestinationFilter[]) } -
 *      returns destination names belonging to user and filtered by destination properties</li>
 * </ul>
 * <li>Instantiate connection object corresponding to name of destination using one of IDestinationsService#getConnection() methods.</li>
 * </ol>
 * Raw example of performing steps mentioned above is presented below:
 * <pre class="paramName">
 * try {
 *   final IDestinationsService destinationService = ServicesFactory.getDestinationService();
 *   final String[] destinationNames = destinationService.getDestinationNames(PortalRuntime.getRuntimeResources().getUser());
 *   if(null != destinationNames) {
 *     for(final String destinationName : destinationNames) {
 *       final IConnection connection = destinationService.getConnection(PortalRuntime.getRuntimeResources().getUser(), destinationName);
 *       ...
 *     }
 *   }
 * } catch(PortalDestinationsServiceException exception) {
 *   ...
 * }
 * </pre>
 * 
 *
 */
 public interface IDestinationsService 
 	{
	/**
	 * KEY is the service name. SERVICE_JNDI_NAME prefixes it with "/broker/services/", giving
	 * "/broker/services/com.sap.portal.ivs.connectorservice.DestinationsService" for portal
	 * runtime lookup, so changing KEY also changes that lookup path.
	 */
	static final public String KEY = "com.sap.portal.ivs.connectorservice.DestinationsService";
	/**
	 * Signifies the path to lookup the service from portal runtime
	 */
	static final public String SERVICE_JNDI_NAME = "/broker/services/" + KEY;

	/**
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @return an array of destinationNames for a given user
	 */
	public String[] getDestinationNames(final IUser user);

	 /**
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @param destinationFilters is an array of DestinationFilter which is used
	  * to reduce the number of returned destinations.
	 * @return an array of destinationNames for a given user
	 */
	public String[] getDestinationNames(final IUser user, final DestinationFilter[] destinationFilters);
	
	/**
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @param destinationName corresponds to the name with which the destination must be retrieved
	 * @param credentials the user credentials that must be used for the connection
	 * @return the connection corresponding to the supplied user
	 * @throws PortalDestinationsServiceException
	 */
	public IConnection getConnection(final IUser user, final String destinationName, final int credentials) throws PortalDestinationsServiceException;
	
 	  
	/**
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @param destinationName corresponds to the name with which the destination must be retrieved
	 * @param destinationFilter is used to identify if destination has to match in the getDestinationNames method
	 * @return the connection corresponding to the supplied user
	 * @throws PortalDestinationsServiceException
	 */

	public IConnection getConnection(final IUser user, final String destinationName, final DestinationFilter destinationFilter) throws PortalDestinationsServiceException;

	/**
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @param destinationName corresponds to the name with which the destination must be retrieved
	 * @return the connection corresponding to the supplied user
	 * @throws PortalDestinationsServiceException
	 */
	public IConnection getConnection(final IUser user, final String destinationName) throws PortalDestinationsServiceException;
	
	
	
	/**
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @param destinationName corresponds to the name with which the destination must be retrieved
	 * @param credentials the user credentials that must be used for the connection
	 * @param userName username to be used for the credential
	 * @param password password to be used for the credential
	 * @return the connection corresponding to the supplied user
	 * @throws PortalDestinationsServiceException
	 */
	public IConnection getConnection(final IUser user, final String destinationName, final int credentials, final String userName, final String password) throws PortalDestinationsServiceException;
	


	/**
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @param destinationName corresponds to the name with which the destination must be retrieved
	 * @param destinationFilter is used to identify if destination has to match in the getDestinationNames method
	 * @param userName username to be used for the credential
	 * @param password password to be used for the credential
	 * @return the connection corresponding to the supplied user
	 * @throws PortalDestinationsServiceException
	 */
	public IConnection getConnection(final IUser user, final String destinationName, final DestinationFilter destinationFilter, final String userName, final String password) throws PortalDestinationsServiceException;
	
	
	
	/**
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @param destinationName corresponds to the name with which the destination must be retrieved
	 * @param userName username to be used for the credential
	 * @param password password to be used for the credential
	 * @return the connection for the given destination using supplied user credentials
	 * @throws PortalDestinationsServiceException
	 * 
	 */
	public IConnection getConnection(final IUser user, final String destinationName, final String userName, final String password) throws PortalDestinationsServiceException;

	/**
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @param destinationName correspond to the name with which the destination must be retrieved
	 * @param destinationOverwrittingProperties properties used as replacement in search
	 * @throws PortalDestinationsServiceException
	 */
	public IConnection getConnection(final IUser user, final String destinationName, final Map<String, Object> destinationOverwrittingProperties) throws PortalDestinationsServiceException;
	
	
	/**
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @param destinationName correspond to the name with which the destination must be retrieved
	 * @param destinationFilter is used to identify if destination has to match in the getDestinationNames method
	 * @param destinationOverwrittingProperties properties used as replacement in search
	 * @throws PortalDestinationsServiceException
	 * 
	 */
	public IConnection getConnection(final IUser user, final String destinationName, final DestinationFilter destinationFilter, final Map<String, Object> destinationOverwrittingProperties) throws PortalDestinationsServiceException;

	/**                   
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @param destinationName corresponds to the name with which the destination must be retrieved
	 * @return the IDestinationWrapper object corresponding to the destination name and user
	 * @throws PortalDestinationsServiceException
	 */
	public IDestinationWrapper getDestinationWrapper(final IUser user, final String destinationName) throws PortalDestinationsServiceException;

	/**
	 * @param user represents the user for which one the destinations must be retrieved.
	 * @param destinationName corresponds to the name with which the destination must be retrieved
	 * @param destinationFilter is used to identify if destination has to match in the getDestinationNames method
         * @return the IDestinationWrapper object corresponding to the destination name and user
	 * @throws PortalDestinationsServiceException
	 */
	public IDestinationWrapper getDestinationWrapper(final IUser user, final String destinationName,
                final DestinationFilter destinationFilter)
		throws PortalDestinationsServiceException;
        
	/**
	 * @param retriever an implementation of the AbstractDestinationRetrieverSource to be added to the list of sources
	 */
	public void registerDestinationSourceRetriever(final AbstractDestinationsRetrieverSource retriever);
	
	/**
	 * @param key is the key of a previously registered destination source
	 */
	public void unregisterDestinationSourceRetriever(String key);

	/**
	 * @return a list of all registered destination sources keys
	 */
	public List getRegisteredDestinationSourcesKeys(); 
	
	/**
	 * @return the registered destination source for the given key
	 */
	public AbstractDestinationsRetrieverSource getRegisteredDestinationSource(String destinationSourcekey);
	
	
	/**
	 * @param name represents the connection factory name
	 * @return the corresponding connection factory
	 */
	public IConnectionFactory getConnectionFactory(final String name);
 	}
