/* Stand-in for the application server's Open SQL data source: hands connections on to an H2 database (any JDBC URL). */
package com.sap.sql.connect;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engine's data source. Every name reaches the system database, whose JDBC URL is the engine setting
 * {@code engine.jdbc.url} (default: the H2 file {@code db/system} under the work folder {@code engine.work.dir}). The
 * first time a URL is set up in this process, the table scripts the applications ship (class-path resources listed in
 * {@code engine.jdbc.schemas}, separated by commas) are run on it.
 */
public class OpenSQLDataSource {

    public static final String URL_PROPERTY = "engine.jdbc.url";
    public static final String SCHEMAS_PROPERTY = "engine.jdbc.schemas";
    public static final String WORK_PROPERTY = "engine.work.dir";

    private static final Set<String> mm_prepared = ConcurrentHashMap.newKeySet();

    private String m_url;

    public static OpenSQLDataSource newInstance() throws SQLException {
        return new OpenSQLDataSource();
    }

    public void setDataSourceName(String name) throws SQLException {
        String work = System.getProperty(WORK_PROPERTY, "work");
        m_url = System.getProperty(URL_PROPERTY, "jdbc:h2:file:" + new File(work, "db/system").getAbsolutePath());
        synchronized (mm_prepared) {
            if (!mm_prepared.contains(m_url)) {
                applySchemas();
                mm_prepared.add(m_url);
            }
        }
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(m_url);
    }

    private void applySchemas() throws SQLException {
        try (Connection conn = getConnection(); Statement statement = conn.createStatement()) {
            for (String script : System.getProperty(SCHEMAS_PROPERTY, "com/sap/portal/smart/schema.sql").split(",")) {
                InputStream in = OpenSQLDataSource.class.getClassLoader().getResourceAsStream(script.trim());
                if (in == null) {
                    throw new SQLException("No table script " + script + " on the class path");
                }
                try (Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";")) {
                    while (statements.hasNext()) {
                        String sql = statements.next().trim();
                        if (!sql.isEmpty()) {
                            statement.execute(sql);
                        }
                    }
                }
            }
        }
    }
}
