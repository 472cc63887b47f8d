package com.sap.portal.connectivity.destinations;

import com.sap.security.api.IUser;
import com.torberel.connector.connection.IConnection;

import java.util.Map;
import java.util.Vector;

/**
 * The IDestinationsService is filling its list of available destinations by registering a set of Retrievers, which
 * will provide the production of  IConnections corresponding to a given destination.  You can override any of  these
 * retrievers and enrich this method with destinations coming from any other source that you may have.
 *
 */
public abstract class AbstractDestinationsRetrieverSource
	{
	/**
	 * source, key and description are set only in the constructor and have no setters, so they
	 * stay fixed for the retriever's lifetime.
	 */
	private int source;
	/**
	 * The key identifies this retriever when it is looked up with getRegisteredDestinationSource
	 * or removed with unregisterDestinationSourceRetriever.
	 */
	private String description, key;

	/**
	 * Construct the retriever source.
	 * @param source tells the source of this retriever.
	 * @param key is the key identifying this retriever source
	 * @param desc provides a destination description
	 */
	public AbstractDestinationsRetrieverSource(final int source, final String key, final String desc)
		{
		this.source = source;
		this.key = key;
		this.description = desc;
		}
	

	/**
	 * @return the source.
	 */
	public int getSource()
		{
		return this.source;
		}

	/**
	 * @return the description.
	 */
	public String getDescription()
	{
		return this.description;
	}
	
	/**
	 * Subclasses list the destination names visible to the user for the given source value.
	 */
	public abstract Vector<String> getDestinationsNames(final IUser user, final int source);
	public abstract IConnection getConnection(final IUser user, final String destinationName) throws PortalDestinationsServiceException;
	/**
	 * The filter variants let a retriever reject a name that does not match the requested source
	 * and type.
	 */
	public abstract IConnection getConnection(final IUser user, final String destinationName, final DestinationFilter filter) throws PortalDestinationsServiceException;
	public abstract IConnection getConnection(final IUser user, final String destinationName, final String userName, final String password)throws PortalDestinationsServiceException;
	public abstract IConnection getConnection(final IUser user, final String destinationName, final DestinationFilter filter, final String userName, final String password)throws PortalDestinationsServiceException;
	/**
	 * The props map overrides destination properties for this one connection only.
	 */
	public abstract IConnection getConnectionWithOverridingProps(final IUser user, final String destName, final Map<String, Object> props) throws PortalDestinationsServiceException;
	public abstract IConnection getConnectionWithOverridingProps(final IUser user, final String destName, DestinationFilter filter, final Map<String, Object> props) throws PortalDestinationsServiceException;
	/**
	 * Unlike the getConnection methods, this declares no checked exception.
	 */
	public abstract IDestinationWrapper getDestinationWrapper(final IUser user, final String destName);
	public abstract boolean supportsType(final int type);

	/**
	 * @return the key of this retriever source.
	 */
	public String getKey()
		{
		return this.key;
		}
	}
