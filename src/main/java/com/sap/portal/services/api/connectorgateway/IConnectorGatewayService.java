package com.sap.portal.services.api.connectorgateway;

import com.sap.security.api.umap.NoLogonDataAvailableException;
import com.torberel.connector.ConnectorException;
import com.torberel.connector.connection.IConnection;
import com.torberel.connector.connection.IConnectionFactory;
import com.torberel.connector.connection.IConnectionSpec;
import com.torberel.portal.ivs.cg.ConnectionProperties;

import java.sql.SQLException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * <p> 
 * <Br> This is a KEY service for creating JCO/Jdbc connections for any of the Connectors available with Portal.
 * <Br>User is required to pass the alias and connection properties for using this service.
 * However, an Interface for managing JCO connections has been defined in com.sap.portal.ivs.IJcoIviService.
 * <p>
 * </p> 
 * <Br> This api is intended for users of Portal JCO/Jdbc Connectors. 
 * To create a JCO/JDBC connection, user has to pass the connector alias and connection properties.
 * <Br>This api provides support for creating a connection for any of the connectors aliases  present in the system. 
 * Following connectors are supported :
 * 		<Br>1. JCO_  : For JCO Connectors.
 * 		<Br>2. JDBC_ : For JDBC Connectors
 * <p>
 *
 */
public interface IConnectorGatewayService {

	public static final String KEY = "com.sap.portal.ivs.connectorservice.connector";

	/**
	 * Resolves to "/broker/services/com.sap.portal.ivs.connectorservice.connector".
	 */
	public static final String SERVICE_JNDI_NAME = "/broker/services/"
			+ KEY;

	/**
	 * Folder name paired with CONNECTORS_SUB_FOLDER.
	 */
	public static final String CONNECTORS_FOLDER = "deployedAdapters";

	public static final String CONNECTORS_SUB_FOLDER = "shareable";

	/**
	 * This Function returns a IConnection for the passed in alias.
	 * 
	 * @param alias
	 *            Alias of the connector. User can get alias of connectors via
	 *            connector configuration layer. If users are unaware of the
	 *            connector alias and are trying to get a connection to JCO from
	 *            an App runtime lication, they can important
	 *            com.sap.portal.ivs.IJcoIviService to get a valid alias.
	 * @param props
	 *            This parameter may contain the properties for the connection.
	 *            If user pass values in this variable, they will override the
	 *            corresponding values in the aliases configuration.
	 * @return IConnection This return value can be type casted to JCO Resource
	 *         or Jdbc Connection
	 * @throws ConnectorException
	 *             Could throw if Connector does not exists for the passed
	 *             alias or connection factory isn't found for the passed
	 *             connector alias name.
	 * @throws NoLogonDataAvailableException
	 *             Could throw if Properties, like user and password is not
	 *             present in Connector/UME.
	 * 
	 */
	public IConnection getConnection(String alias, ConnectionProperties props)
			throws ConnectorException, NoLogonDataAvailableException;

	/**
	 * Several aliases go in and a single java.sql.Connection comes out. Failures surface as SQL,
	 * class-loading, naming or missing-logon-data exceptions.
	 */
	public java.sql.Connection getDistributedConnection(String[] alias, 
			ConnectionProperties props) 
					throws SQLException, ClassNotFoundException, 
					NamingException , NoLogonDataAvailableException; 

	/**
	 * Missing logon data is the only checked failure declared here.
	 */
	public IConnectionFactory  getConnectionFactory( String alias) throws NoLogonDataAvailableException;

	/**
	 * Takes the factory, not the alias, so callers usually obtain it from getConnectionFactory
	 * first.
	 */
	public IConnectionSpec getConnectionSpec(IConnectionFactory connFactory)
			throws ConnectorException;

	/**
	 * Raw type: elements are untyped and need casting by the caller.
	 */
	public NamingEnumeration getConnectionFactories() throws NamingException;

}
