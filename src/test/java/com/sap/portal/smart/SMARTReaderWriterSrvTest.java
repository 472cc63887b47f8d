/*
 * Starts a launcher node for each test with only the jms and smart services, plus SMART properties
 * passed as name/value pairs, and obtains the service's handler by JNDI lookup. The tests build
 * admin-action and usage notifications through the handler's factory methods and pass them to
 * notify. They then stop the node and read the SMART tables back through the handler's DB reader,
 * joining the user, object, consumer and action maps. All tests share one work folder, so each
 * test's user IDs carry their own prefix (a-, b-, c-, d-) and the queries match only that prefix.
 * The last test writes through a writer chosen by type, without starting a node.
 */
package com.sap.portal.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sap.engine.boot.LauncherRun;

/**
 * The SMART service started by the launcher with the shipped settings, fed as a calling application feeds it, and its
 * rows read back after the launcher's input ended.
 */
public class SMARTReaderWriterSrvTest {

    private static File mm_work;

    private static File mm_web;

    private LauncherRun m_node;

    @BeforeClass
    public static void workFolder() throws Exception {
        // One work folder for the whole class, made known to the engine through engine.work.dir.
        mm_work = Files.createTempDirectory("smart").toFile();
        System.setProperty("engine.work.dir", mm_work.getPath());
        // An empty folder given to the node as its HTTP web application.
        mm_web = Files.createTempDirectory("smartweb").toFile();
    }

    /**
     * Runs the launcher with the shipped settings and the given properties of the service; looks up its handler as
     * callers do.
     */
    private SMARTReaderWriterSrvImpl start(String... props) throws Exception {
        m_node = new LauncherRun(mm_work);
        Properties settings = m_node.settings;
        // the portal runtime keeps its state in statics: only the services SMART needs (and no portal web application),
        // so that the node starts again for the next test
        settings.setProperty("services", "jms smart");
        settings.setProperty("portal.modules", "");
        settings.setProperty("applications", "");
        settings.setProperty("http.webapp", mm_web.getPath());
        // props alternate name and value; each pair becomes the setting
        // service.smart.property.<name>.
        for (int i = 0; i < props.length; i += 2) {
            settings.setProperty("service.smart.property." + props[i], props[i + 1]);
        }
        m_node.start();
        // The handler is looked up under its class name.
        return (SMARTReaderWriterSrvImpl) new InitialContext().lookup("com.sap.portal.smart.SMARTReaderWriterSrvImpl");
    }

    /**
     * Fills every field of a notification obtained from the handler: the time stamp is now, the
     * display name is the upper-cased ID, the object is an iView and the affected object a role;
     * action 1 reads back as Attribute changed.
     */
    private static IAdminActionsNotification admin(INotificationHandlers h, String user, String obj, String affected) {
        IAdminActionsNotification n = h.getAdminActionsNotificationObject();
        n.setTimeStamp(System.currentTimeMillis());
        n.setUserID(user);
        n.setUserDisplayName(user.toUpperCase());
        n.setObjectID(obj);
        n.setObjectType("com.torberel.portal.iview");
        n.setObjectTitle(obj + " title");
        n.setObjectEffetctedID(affected);
        n.setObjectEffectedType("com.torberel.portal.role");
        n.setObjectEffectedTitle(affected + " title");
        n.setActionPerformedID(1);
        n.setPropertyName("title");
        return n;
    }

    /**
     * Every usage carries user type R and response time 42; the usage rows read that 42 back.
     */
    private static IUsageNotification usage(INotificationHandlers h, String user, String obj, String consumer) {
        IUsageNotification n = h.getUsageNotificationObject();
        n.setTimeStamp(System.currentTimeMillis());
        n.setUserID(user);
        n.setObjectID(obj);
        n.setObjectType("com.torberel.portal.iview");
        n.setUserType("R");
        n.setConsumerID(consumer);
        n.setResponseTime(42);
        return n;
    }

    /** The rows of a query, each as its columns joined by "/". */
    private static List<String> rows(INotificationHandlers h, String sql) throws Exception {
        List<String> rows = new ArrayList<String>();
        ResultSet rs = h.getDBReader().query(sql);
        while (rs.next()) {
            // Columns are numbered from 1: the first starts the row, and each later column is
            // appended after a slash.
            StringBuilder row = new StringBuilder(rs.getString(1));
            for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                row.append('/').append(rs.getString(i));
            }
            rows.add(row.toString());
        }
        // Closing the connection behind the result set keeps these queries from adding open
        // sessions, which the session count comparison relies on.
        rs.getStatement().getConnection().close();
        return rows;
    }

    /**
     * Ends inside an open quote after LIKE: callers append the pattern, the closing quote and any
     * ORDER BY.
     */
    private static final String ADMIN_ROWS = "SELECT u.USER_ID, o.OBJ_ID, e.OBJ_ID, m.ACTION_TITLE FROM SMART_ADMIN_ACTION a"
        + " JOIN SMART_USER_MAP u ON a.USER_KEY = u.USER_KEY JOIN SMART_OBJ_MAP o ON a.OBJ_KEY = o.OBJ_KEY"
        + " JOIN SMART_OBJ_MAP e ON a.OBJ_EFFECTED_KEY = e.OBJ_KEY"
        + " JOIN SMART_ACTION_MAP m ON a.ACT_PERFORMED_KEY = m.ACT_PERFORMED_KEY WHERE u.USER_ID LIKE '";

    private static final String USAGE_ROWS = "SELECT u.USER_ID, o.OBJ_ID, c.CONSUMER_ID, s.RESPONSE_TIME FROM SMART_USAGE s"
        + " JOIN SMART_USER_MAP u ON s.USER_KEY = u.USER_KEY JOIN SMART_OBJ_MAP o ON s.OBJ_KEY = o.OBJ_KEY"
        + " JOIN SMART_CONSUMER_MAP c ON s.CONSUMER_KEY = c.CONSUMER_KEY WHERE u.USER_ID LIKE '";

    /**
     * Counts open database sessions; the count is compared before notifying and after the node
     * stops.
     */
    private static final String SESSIONS = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS";

    @Test
    public void notificationsReachTheTablesAtStop() throws Exception {
        SMARTReaderWriterSrvImpl h = start();
        List<String> sessions = rows(h, SESSIONS);
        // bert acts at 14:05:09 local time, which STIME keeps in 24-hour form
        long afternoon = new SimpleDateFormat("yyyyMMddHHmmss").parse("20240105140509").getTime();
        h.notify(admin(h, "a-anna", "pcd:a/page", "pcd:a/role"));
        IAdminActionsNotification adminBert = admin(h, "a-bert", "pcd:a/iview", "pcd:a/page");
        adminBert.setTimeStamp(afternoon);
        h.notify(adminBert);
        h.notify(usage(h, "a-anna", "pcd:a/page", "portal"));
        IUsageNotification usageBert = usage(h, "a-bert", "pcd:a/iview", "mobile");
        usageBert.setTimeStamp(afternoon);
        h.notify(usageBert);
        // The tables are read only after stop, which is when the buffered notifications reach
        // them.
        m_node.stop();

        // the mappings of the new IDs leave no connection open
        assertEquals(sessions, rows(h, SESSIONS));
        // Time stamps are stored as epoch milliseconds, so both rows with bert's exact time stamp
        // are found and must read 140509.
        assertEquals(Arrays.asList("140509", "140509"), rows(h, "SELECT STIME FROM SMART_ADMIN_ACTION WHERE TIME_STAMP = "
            + afternoon + " UNION ALL SELECT STIME FROM SMART_USAGE WHERE TIME_STAMP = " + afternoon));

        // Ordered by user ID, so anna's row comes before bert's.
        assertEquals(Arrays.asList("a-anna/pcd:a/page/pcd:a/role/Attribute changed",
            "a-bert/pcd:a/iview/pcd:a/page/Attribute changed"), rows(h, ADMIN_ROWS + "a-%' ORDER BY u.USER_ID"));
        assertEquals(Arrays.asList("a-anna/pcd:a/page/portal/42", "a-bert/pcd:a/iview/mobile/42"),
            rows(h, USAGE_ROWS + "a-%' ORDER BY u.USER_ID"));
    }

    @Test
    public void usageIsNotRecordedWhenItsMonitorIsOff() throws Exception {
        // With usage monitoring off, the admin action is still written but the usage is not
        // recorded.
        SMARTReaderWriterSrvImpl h = start("Monitor_Usage_Actions", "false");
        assertFalse(h.isUsageMonitorActive());
        h.notify(admin(h, "b-anna", "pcd:b/page", "pcd:b/role"));
        h.notify(usage(h, "b-anna", "pcd:b/page", "portal"));
        m_node.stop();

        assertEquals(1, rows(h, ADMIN_ROWS + "b-%'").size());
        assertEquals(0, rows(h, USAGE_ROWS + "b-%'").size());
    }

    @Test
    public void aBufferDueIsSentToTheQueue() throws Exception {
        // An interval of 0 makes the buffer due at once, so the first usage is sent to the queue.
        SMARTReaderWriterSrvImpl h = start("Usage_Writing_Time_Interval", "0");
        ActiveMQConnectionFactory factory = (ActiveMQConnectionFactory) new InitialContext().lookup(
            "jmsfactory/default/SMARTQueueConnectionFactory");
        // ActiveMQ only deserializes object messages from trusted packages; trusting all of them
        // lets the notification list be read.
        factory.setTrustAllPackages(true);
        Connection connection = factory.createConnection();
        try {
            // A JMS connection delivers nothing to consumers until it is started.
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            h.notify(usage(h, "c-anna", "pcd:c/page", "portal"));
            // Waits at most 10 seconds; if nothing arrives, receive returns null and getObject
            // fails.
            ObjectMessage message = (ObjectMessage) session.createConsumer(
                (Queue) new InitialContext().lookup("jmsqueues/default/SMARTQueue")).receive(10000);
            List<?> buffer = (List<?>) message.getObject();
            assertEquals("c-anna", ((IUsageNotification) buffer.get(0)).getUserID());
        } finally {
            connection.close();
            m_node.stop();
        }
        // The usage went to the queue and was consumed here, and no c- usage row may be in the
        // table.
        assertEquals(0, rows(h, USAGE_ROWS + "c-%'").size());
    }

    @Test
    public void aWriterByTypeWritesAndUpdates() throws Exception {
        // A handler created directly, without a node; getDBWriter picks the writer by the
        // notification's interface name.
        SMARTReaderWriterSrvImpl h = new SMARTReaderWriterSrvImpl();
        IDBWriter writer = h.getDBWriter(IUsageNotification.class.getName());
        writer.processNotifications(new ArrayList<Object>(Arrays.asList(usage(h, "d-anna", "pcd:d/page", "portal"))));
        assertEquals(Arrays.asList("d-anna/pcd:d/page/portal/42"), rows(h, USAGE_ROWS + "d-%'"));
        // updateQuery returns the number of changed rows, here only d-anna's row with response
        // time 42.
        assertEquals(1, writer.updateQuery("UPDATE SMART_USAGE SET RESPONSE_TIME = 7 WHERE RESPONSE_TIME = 42"
            + " AND USER_KEY = (SELECT USER_KEY FROM SMART_USER_MAP WHERE USER_ID = 'd-anna')"));
    }
}
