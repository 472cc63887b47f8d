/*
 * Tests the destinations service obtained through ServicesFactory, against a settings file written
 * once for the class. startEngineService writes four destinations, points the system property at
 * the file, starts the service frame, and then stores the service and the Administrator user in
 * static fields that every test shares. The tests cover name listing and filtering, a query over
 * JDBC, error messages, credential hints on wrappers, and removing a source. Because this state is
 * shared, the unregistering test restores the source in a finally block, so the other tests still
 * see all four names.
 */
package com.sap.portal.connectivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.portal.connectivity.destinations.AbstractDestinationsRetrieverSource;
import com.sap.portal.connectivity.destinations.DestinationFilter;
import com.sap.portal.connectivity.destinations.IDestinationWrapper;
import com.sap.portal.connectivity.destinations.IDestinationsService;
import com.sap.portal.connectivity.destinations.PortalDestinationsServiceException;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.service.DestinationsServiceFrame;
import com.torberel.portal.ivs.cg.ConnectionFactoryNotFoundException;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The destinations service through ServicesFactory, on destinations of a settings file the test writes.
 */
public class DestinationsServiceTest {

    /**
     * A class rule, so the settings file exists for as long as the started service may read it.
     */
    @ClassRule
    public static TemporaryFolder mm_tmp = new TemporaryFolder();

    private static IDestinationsService mm_service;
    private static IUser mm_user;

    @BeforeClass
    public static void startEngineService() throws Exception {
        File file = mm_tmp.newFile("destinations.ini");
        // Each section header is a type followed by a name, and only the name is listed. For
        // example, "JDBC Sales" is listed as "Sales". DB_CLOSE_DELAY=-1 keeps the H2 in-memory
        // database alive between connections.
        Files.write(file.toPath(), ("[JDBC Sales]\nURL=jdbc:h2:mem:sales16;DB_CLOSE_DELAY=-1\nDRIVER=org.h2.Driver\n"
            + "Authentication=BASIC\nUSERNAME=clerk\nPASSWORD=secret\n"
            + "[RFC ERP]\nAUTHENTICATION_MODE=CONFIGURED_USER\njco.client.user=rfcuser\n"
            + "[WebService Orders]\nURL=http://127.0.0.1:1/orders?wsdl\nAuthentication=None\n"
            + "[IMDB Stock]\nhost=localhost\ninstance=00\n").getBytes("UTF-8"));
        // The file location is set as a system property before the frame is started.
        System.setProperty(DestinationService.FILE_PROPERTY, file.getPath());
        new DestinationsServiceFrame().start(null);
        mm_service = ServicesFactory.getDestinationService();
        mm_user = UMFactory.getUserFactory().getUserByLogonID("Administrator");
    }

    @Test
    public void namesForUserFiltered() {
        // The names come back in sorted order, not in file order (Sales, ERP, Orders, Stock).
        assertArrayEquals(new String[] {"ERP", "Orders", "Sales", "Stock"}, mm_service.getDestinationNames(mm_user));
        // The RDBMS filter on the file-based source leaves only the JDBC destination. The SLD
        // filter matches nothing, because every name here comes from the source that the last test
        // unregisters.
        assertArrayEquals(new String[] {"Sales"}, mm_service.getDestinationNames(mm_user, new DestinationFilter[] {
            new DestinationFilter(DestinationFilter.SOURCE_J2EE_DESTINATION_SERVICE, DestinationFilter.TYPE_RDBMS)}));
        assertEquals(0, mm_service.getDestinationNames(mm_user, new DestinationFilter[] {
            new DestinationFilter(DestinationFilter.SOURCE_SLD, DestinationFilter.TYPE_ALL)}).length);
    }

    @Test
    public void jdbcDestinationRunsQuery() throws Exception {
        Connection connection = (Connection) mm_service.getConnection(mm_user, "Sales");
        try {
            // H2 reports the user in upper case, so "CLERK" shows that the configured USERNAME was
            // used; 6 * 7 = 42 shows that the query really ran.
            ResultSet result = connection.createStatement().executeQuery("SELECT CURRENT_USER, 6 * 7");
            assertTrue(result.next());
            assertEquals("CLERK", result.getString(1));
            assertEquals(42, result.getInt(2));
        } finally {
            connection.close();
        }
    }

    @Test
    public void errorsCarryLocalizedText() {
        try {
            // The name appears in no section.
            mm_service.getConnection(mm_user, "Nowhere");
            fail();
        } catch (PortalDestinationsServiceException e) {
            assertEquals("Destination Nowhere not found", e.getMessage());
        }
        try {
            // An empty password is reported as a missing mandatory argument.
            mm_service.getConnection(mm_user, "Sales", "clerk", "");
            fail();
        } catch (PortalDestinationsServiceException e) {
            assertEquals("A mandatory argument is missing", e.getMessage());
        }
        try {
            // Stock has no DRIVER or URL. The failure arrives wrapped, so the test walks getCause
            // to the innermost throwable and expects it to name the driver class.
            mm_service.getConnection(mm_user, "Stock", "clerk", "secret");
            fail();
        } catch (PortalDestinationsServiceException e) {
            Throwable root = e;
            while (root.getCause() != null) {
                root = root.getCause();
            }
            assertTrue(root.toString(), root.toString().contains("com.sap.db.jdbc.Driver"));
        }
        try {
            // ERP uses a configured user with only jco.client.user set, and the connection attempt
            // fails with this message.
            mm_service.getConnection(mm_user, "ERP");
            fail();
        } catch (PortalDestinationsServiceException e) {
            assertEquals("Cannot get a connection to destination ERP", e.getMessage());
        }
        try {
            // An unknown factory raises ConnectionFactoryNotFoundException rather than
            // PortalDestinationsServiceException.
            mm_service.getConnectionFactory("NoFactory");
            fail();
        } catch (ConnectionFactoryNotFoundException e) {
            assertEquals("Connection factory NoFactory not found", e.getMessage());
        }
    }

    @Test
    public void wrappersHintCredentials() throws Exception {
        IDestinationWrapper orders = mm_service.getDestinationWrapper(mm_user, "Orders");
        assertEquals(DestinationFilter.TYPE_WEB_SERVICE, orders.getType());
        // With Authentication=None, Orders is expected to report its credentials as set; ERP below
        // is expected not to.
        assertTrue(orders.hintAreCredentialsSet(mm_user));
        IDestinationWrapper erp = mm_service.getDestinationWrapper(mm_user, "ERP",
            new DestinationFilter(DestinationFilter.SOURCE_J2EE_DESTINATION_SERVICE, DestinationFilter.TYPE_SAP));
        // The section's raw keys are exposed as additional information.
        assertEquals("rfcuser", erp.getAdditionalInformation().get("jco.client.user"));
        assertFalse(erp.hintAreCredentialsSet(mm_user));
        assertEquals(DestinationFilter.TYPE_RDBMS, mm_service.getDestinationWrapper(mm_user, "Sales").getType());
    }

    @Test
    public void sourceRetrieversCanBeUnregistered() {
        // The source is kept so that the finally block can register it again.
        AbstractDestinationsRetrieverSource source = mm_service.getRegisteredDestinationSource("J2EEDestinationService");
        mm_service.unregisterDestinationSourceRetriever("J2EEDestinationService");
        try {
            assertEquals(0, mm_service.getDestinationNames(mm_user).length);
        } finally {
            mm_service.registerDestinationSourceRetriever(source);
        }
        // After the source is registered again, all four destinations are listed once more.
        assertEquals(4, mm_service.getDestinationNames(mm_user).length);
    }
}
