package com.torberel.connector.connection;

/**
 * A connection to a back-end system opened by a connector. What it gives depends on the connector:
 * a JDBC connector's connection is also a <code>java.sql.Connection</code>.
 */
public interface IConnection {
}
