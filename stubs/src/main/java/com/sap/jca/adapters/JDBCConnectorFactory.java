/* Stand-in for the JDBC connector deployed on the application server ("deployedAdapters/JDBCFactory/shareable/
   JDBCFactory"): it opens connections through the JDBC driver the destination names (H2 in the stand-in engine). */
package com.sap.jca.adapters;

import com.torberel.connector.ConnectorException;
import com.torberel.connector.connection.IConnection;
import com.torberel.connector.connection.IConnectionSpec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

/**
 * Opens a database connection from the properties <code>url</code>, <code>driver</code>, <code>UserName</code> and
 * <code>Password</code>. The connection it gives is also the <code>java.sql.Connection</code>.
 */
public class JDBCConnectorFactory extends ConnectorFactory {

    public JDBCConnectorFactory() {
        super("JDBCFactory", "url", "driver", "UserName", "Password");
    }

    @Override
    public IConnection getConnectionEx(IConnectionSpec spec) throws ConnectorException {
        Map<String, Object> values = ((Spec) spec).m_values;
        try {
            if (values.get("driver") != null) {
                Class.forName((String) values.get("driver"));
            }
            final Connection connection = DriverManager.getConnection((String) values.get("url"),
                    (String) values.get("UserName"), (String) values.get("Password"));
            return (IConnection) Proxy.newProxyInstance(JDBCConnectorFactory.class.getClassLoader(),
                    new Class[] {IConnection.class, Connection.class}, (proxy, method, args) -> {
                        try {
                            return method.invoke(connection, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
        } catch (Exception e) {
            throw new ConnectorException("Cannot connect to " + values.get("url"), e);
        }
    }
}
