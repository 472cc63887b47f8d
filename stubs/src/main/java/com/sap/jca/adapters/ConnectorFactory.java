/* Stand-in for a connector deployed on the application server (found in its naming under
   "deployedAdapters/<name>/shareable/<name>"). The remote-function-call and web-service connectors are other
   products that the stand-in engine lacks: their factories fill connection specifications but reach no back end. */
package com.sap.jca.adapters;

import com.torberel.connector.ConnectorException;
import com.torberel.connector.connection.IConnection;
import com.torberel.connector.connection.IConnectionFactory;
import com.torberel.connector.connection.IConnectionPropertyGroup;
import com.torberel.connector.connection.IConnectionSpec;
import com.torberel.connector.connection.IConnectionSpecMetaData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A connector whose connection specification has one property group, its default one.
 */
public class ConnectorFactory implements IConnectionFactory {

    private final String m_name;
    private final Set<String> m_propertyNames;

    /**
     * @param name the connector's name, as deployed
     * @param propertyNames the properties of its default property group
     */
    public ConnectorFactory(String name, String... propertyNames) {
        m_name = name;
        m_propertyNames = new LinkedHashSet<String>(Arrays.asList(propertyNames));
    }

    public String getName() {
        return m_name;
    }

    public IConnectionSpec getConnectionSpec() throws ConnectorException {
        return new Spec(m_propertyNames);
    }

    /**
     * @throws ConnectorException always: the stand-in engine has no back end for this connector
     */
    public IConnection getConnectionEx(IConnectionSpec spec) throws ConnectorException {
        throw new ConnectorException("The connector " + m_name + " reaches no back-end system in this engine", null);
    }

    /**
     * A connection specification with its property values; it is its own metadata and default group.
     */
    protected static class Spec implements IConnectionSpec, IConnectionSpecMetaData, IConnectionPropertyGroup {

        private final Set<String> m_names;
        protected final Map<String, Object> m_values = new HashMap<String, Object>();

        Spec(Set<String> names) {
            m_names = names;
        }

        public void setPropertyValue(String name, Object value) {
            m_values.put(name, value);
        }

        public IConnectionSpecMetaData retrieveConnectionSpecMetaData() {
            return this;
        }

        public IConnectionPropertyGroup getDefaultConnectionPropertyGroup() {
            return this;
        }

        /**
         * @return null: the connector has no group but its default one
         */
        public IConnectionPropertyGroup getConnectionPropertyGroup(String name) {
            return null;
        }

        public Set retrieveAllConnectionPropertiesNames() {
            return m_names;
        }
    }
}
