/*
 * Checks that MyAliasMapping chooses a portal system from the groups a user belongs to in a
 * properties-file user store, which UMFactory locates through a system property. Before each test,
 * setUp writes the store and sets that property, and tearDown clears it afterwards. systemOf looks
 * the user up by logon id and asks a new mapping for the alternative system of a fixed alias.
 */
package com.sap.portal.dynamicsystem.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sap.security.api.UMFactory;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sample alias mapping picks the system by the user's groups in the user store.
 */
public class MyAliasMappingTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        File store = m_folder.newFile("umstore.properties");
        FileWriter out = new FileWriter(store);
        // anna is in both Group1 and Group2, dora reaches Group1 only through the nested group
        // Team, bert is only in Group2, and carl is in no group.
        out.write("user.anna.firstName=Anna\nuser.bert.firstName=Bert\nuser.carl.firstName=Carl\nuser.dora.firstName=Dora\n"
                + "group.Group1.members=anna,Team\ngroup.Team.members=dora\ngroup.Group2.members=bert,anna\n");
        out.close();
        System.setProperty(UMFactory.STORE_PROPERTY, store.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty(UMFactory.STORE_PROPERTY);
    }

    private String systemOf(String logonId) throws Exception {
        return new MyAliasMapping().getAlternativeSystem(UMFactory.getUserFactory().getUserByLogonID(logonId), "anyAlias");
    }

    @Test
    public void systemFollowsGroupMembership() throws Exception {
        // anna belongs to both groups, and the test expects System1, so Group1 takes precedence
        // over Group2.
        assertEquals("pcd:portal_content/Systems/System1", systemOf("anna"));
        // dora is a member of Team, and Team is a member of Group1, so this checks that nested
        // membership is followed.
        assertEquals("pcd:portal_content/Systems/System1", systemOf("dora"));
        assertEquals("pcd:portal_content/Systems/System2", systemOf("bert"));
        // A user in neither group gets null, not an exception.
        assertNull(systemOf("carl"));
    }

    /** Without Group1 in the user store, a member of Group2 still gets System2. */
    @Test
    public void group2MapsWithoutGroup1() throws Exception {
        File store = m_folder.newFile("nogroup1.properties");
        FileWriter out = new FileWriter(store);
        out.write("user.bert.firstName=Bert\ngroup.Group2.members=bert\n");
        out.close();
        // Points the factory at the second store, replacing the one setUp set; tearDown still
        // clears the property afterwards.
        System.setProperty(UMFactory.STORE_PROPERTY, store.getPath());
        assertEquals("pcd:portal_content/Systems/System2", systemOf("bert"));
    }
}
