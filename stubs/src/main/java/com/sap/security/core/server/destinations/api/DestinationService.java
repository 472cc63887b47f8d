/* Stand-in for the application server's destinations service (bound in the engine's naming as
   "tc~sec~destinations~service"): it keeps named destinations by type in a plain settings file. */
package com.sap.security.core.server.destinations.api;

import com.sap.security.core.server.destinations.api.dynamictype.usage.DynamicDestination;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Gives the destinations of a settings file: the file named by the system property {@link #FILE_PROPERTY}, or else
 * the class-path resource <code>/destinations.ini</code>. The file is read on every call, so destinations written to
 * it at run time are seen at once. A line <code>[&lt;type&gt; &lt;name&gt;]</code> starts a destination; the lines
 * after it are its properties in Java properties syntax. Types: <code>RFC</code>, <code>WebService</code> (HTTP),
 * <code>JDBC</code> and <code>IMDB</code> (dynamic destinations).
 */
public class DestinationService {

    /** System property naming the settings file to read instead of the class-path resource. */
    public static final String FILE_PROPERTY = "destinations.file";

    /**
     * @return the names of the destinations of this type, sorted
     */
    public List<String> getDestinationNames(String type) throws DestinationException {
        return new ArrayList<String>(read(type).keySet());
    }

    /**
     * @throws DestinationException if there is no destination of this type and name
     */
    public Destination getDestination(String type, String name) throws DestinationException, RemoteException {
        Properties properties = read(type).get(name);
        if (properties == null) {
            throw new DestinationException("No destination " + name + " of type " + type);
        }
        if (type.equals("RFC")) {
            return new RFCDestination(properties);
        }
        if (type.equals("JDBC") || type.equals("IMDB")) {
            return new DynamicDestination(properties);
        }
        return new HTTPDestination(properties);
    }

    private Map<String, Properties> read(String type) throws DestinationException {
        Map<String, Properties> result = new TreeMap<String, Properties>();
        String file = System.getProperty(FILE_PROPERTY);
        try {
            InputStream in = file != null ? new FileInputStream(file) : DestinationService.class.getResourceAsStream("/destinations.ini");
            if (in == null) {
                return result;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            try {
                String header = null;
                StringBuilder body = new StringBuilder();
                for (String line = reader.readLine(); ; line = reader.readLine()) {
                    if (line == null || line.trim().startsWith("[")) {
                        if (header != null && header.startsWith(type + " ")) {
                            Properties properties = new Properties();
                            properties.load(new StringReader(body.toString()));
                            result.put(header.substring(type.length() + 1).trim(), properties);
                        }
                        if (line == null) {
                            return result;
                        }
                        header = line.trim().substring(1, line.trim().lastIndexOf(']')).trim();
                        body.setLength(0);
                    } else {
                        body.append(line).append('\n');
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new DestinationException("Cannot read the destinations: " + e);
        }
    }
}
