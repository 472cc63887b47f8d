/*
 * Exercises the PCM administration service over a PCD that runs in process. startPortal runs once
 * for the class: it writes a properties user store with the users anna and bert, points UMFactory
 * at that store, and registers the admin and metadata services in a RunningPortal whose resources
 * answer service lookups from a map. adminContext opens a PCD InitialContext as anna and requests
 * the administration aspect, so a lookup returns an IAdminBase whose aspects are fetched by key
 * through getImplementation. Each test builds its PCD objects through a plain root context and
 * then reads or changes them through the admin context.
 */
package com.sap.portal.pcm.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sap.portal.content.ContentModelConstants;
import com.sap.portal.content.model.ContentModelService;
import com.sap.portal.content.model.IContentModelDescriptor;
import com.sap.portal.content.model.IContentModelObject;
import com.sap.portal.pcm.admin.acl.IAcl;
import com.sap.portal.pcm.admin.acl.IAclHandle;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.relations.PcmRelationEndType;
import com.sap.portal.pcm.metadata.service.PcmMetadataAccess;
import com.sap.portal.prt.logger.LoggerBridge;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;
import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.logger.ILoggerContext;
import com.torberel.portal.prt.runtime.IPortalRuntimeResources;
import com.torberel.portal.prt.runtime.PortalRuntime;
import com.torberel.portal.prt.service.IService;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An administration caller's round through the PCM admin API over the PCD: an object created in
 * the PCD is looked up in the administration aspect, and its aspects, taken by key, read and
 * change its attributes, copy, move and delete it, search for it and read its ACL.
 */
public class PcmAdminCheckTest {

    /**
     * As a class rule, the folder and the user store file in it live across all tests of the class
     * and are removed only after the class finishes.
     */
    @ClassRule
    public static TemporaryFolder mm_folder = new TemporaryFolder();

    /**
     * The same session id is passed to each before, do and after step of the copy and move
     * sequences. Bert's lock attempts use a different one.
     */
    private static final String SESSION = "session-1";

    /**
     * Set to anna in startPortal. It is the principal of every admin context and the user passed
     * to the ACL and descriptor calls.
     */
    private static IUser mm_user;

    /** The portal runtime with the PCM admin service, as the portal module would start it. */
    private static final class RunningPortal extends PortalRuntime {
        /**
         * Assigns the logger context and resources fields inherited from PortalRuntime. Every
         * logger name yields the same LoggerBridge, and every path and location query yields null.
         */
        static void start(final Map<String, IService> services) {
            final LoggerBridge logger = new LoggerBridge();
            logger.setLocationName("com.sap.portal.pcm");
            m_loggerContext = new ILoggerContext() {
                public String getPath() {
                    return null;
                }

                public ILogger getLogger(String name) {
                    return logger;
                }

                public ILogger getLogger() {
                    return logger;
                }
            };
            // Service lookups read the map passed in, so only the keys registered in startPortal
            // resolve; any other key gives null.
            m_resources = new IPortalRuntimeResources() {
                public IService getService(String key) {
                    return services.get(key);
                }

                public String getPath(LocationType type) {
                    return null;
                }

                public File getLocation(LocationType type) {
                    return null;
                }
            };
        }
    }

    @BeforeClass
    public static void startPortal() throws Exception {
        // Each store line maps a logon id to a first name. "user.anna.firstName=Anna" is what lets
        // getUserByLogonID("anna") find a user below.
        File store = mm_folder.newFile("umstore.properties");
        FileWriter out = new FileWriter(store);
        out.write("user.anna.firstName=Anna\nuser.bert.firstName=Bert\n");
        out.close();
        // The store property is set before the first user lookup, which reads users from this
        // file.
        System.setProperty(UMFactory.STORE_PROPERTY, store.getPath());
        mm_user = UMFactory.getUserFactory().getUserByLogonID("anna");

        PcmAdminService service = new PcmAdminService();
        service.init(null);
        Map<String, IService> services = new HashMap<String, IService>();
        services.put(IPcmAdminService.KEY, service);
        services.put(PcmMetadataAccess.KEY, new PcmMetadataAccess());
        // The services map is fully filled before start, and getService reads it on every call.
        RunningPortal.start(services);
    }

    @AfterClass
    public static void stop() {
        // Clears the store property so it does not carry into other test classes run in the same
        // JVM.
        System.clearProperty(UMFactory.STORE_PROPERTY);
    }

    /**
     * The principal is the IUser object itself, not a name. Folder lookups through this context
     * are also cast to IAdminBase in the tests below.
     */
    private static Context adminContext() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        env.put(Context.SECURITY_PRINCIPAL, mm_user);
        env.put(PcmConstants.REQUESTED_ASPECT, PcmConstants.ASPECT_ADMINISTRATION);
        env.put(PcmConstants.APPLY_ASPECTS_TO_CONTEXTS, PcmConstants.APPLY_ASPECTS_TO_CONTEXTS);
        return new InitialContext(env);
    }

    @Test
    public void adminRoundThroughThePcd() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        // The root context has no principal and no requested aspect, so it returns plain PCD
        // contexts for building fixtures.
        IPcdContext root = (IPcdContext) new InitialContext(env).lookup("");
        // Parents are created before their children; "pcmcheck/source" needs "pcmcheck" to exist.
        root.createSubcontext("pcmcheck");
        root.createSubcontext("pcmcheck/source");
        root.createSubcontext("pcmcheck/target");
        root.createSubcontext("pcmcheck/moved");
        IPcdAttributes attrs = PcdAccess.getPcdUtils().createPcdAttributes();
        attrs.put(PcmConstants.AttributeIds.OBJECT_CLASS, "com.sap.portal.pcd.gl.GlContext");
        attrs.put(PcmConstants.AttributeIds.OBJECT_TITLE, "Sales");
        root.bind("pcmcheck/source/sales", null, attrs);
        // The link to source/sales is what the where-used list and the title search later find.
        root.createDeltaLink("pcmcheck/salesLink", null, "pcd:pcmcheck/source/sales", -1);

        Context admin = adminContext();
        IAdminBase sales = (IAdminBase) admin.lookup("pcd:pcmcheck/source/sales");

        // Aspects are requested by interface name; each key passed to getImplementation selects
        // one view of the same object.
        IAttributeSet attributes = (IAttributeSet) sales.getImplementation(IAttributeSet.class.getName());
        assertEquals("Sales", attributes.getAttribute(PcmConstants.AttributeIds.OBJECT_TITLE));
        attributes.putAttribute(PcmConstants.AttributeIds.OBJECT_TITLE, "Sales Europe");
        attributes.putMetaAttribute(PcmConstants.AttributeIds.OBJECT_TITLE, PcmConstants.MetaAttributeIds.MANDATORY, "true");
        attributes.save();
        // A fresh lookup is used so the assertions read what save persisted, both the new title
        // and the mandatory meta attribute, rather than the in-memory set.
        IAttributeSet reread = (IAttributeSet) ((IAdminBase) admin.lookup("pcd:pcmcheck/source/sales"))
            .getImplementation(IAttributeSet.class.getName());
        assertEquals("Sales Europe", reread.getAttribute(PcmConstants.AttributeIds.OBJECT_TITLE));
        assertEquals("true", reread.getMetaAttribute(PcmConstants.AttributeIds.OBJECT_TITLE, PcmConstants.MetaAttributeIds.MANDATORY));

        Map whereUsed = ((IPcmDependenciesHandler) sales.getImplementation("com.sap.portal.pcm.admin.pcd.IPcmDependenciesHandler"))
            .getWhereUsedList("", 1);
        // The link bound above must appear as a key of the where-used map; its toString is the
        // failure message.
        assertTrue(whereUsed.toString(), whereUsed.containsKey("pcd:pcmcheck/salesLink"));

        IInteractiveDirOperations ops = (IInteractiveDirOperations) sales.getImplementation("com.sap.portal.pcm.admin.IInteractiveDirOperation");
        // After doBeforeCopy, anna holds the lock on the source: its lock info names her, and
        // bert's setLock with another session returns false.
        ops.doBeforeCopy("pcd:pcmcheck/target", "sales", "pcd:pcmcheck/target", "pcd:pcmcheck/source/sales", false, SESSION);
        ILockHandle lock = (ILockHandle) sales.getImplementation("com.sap.portal.pcm.admin.ILockHandle");
        String bert = UMFactory.getUserFactory().getUserByLogonID("bert").getUniqueName();
        assertEquals(mm_user.getUniqueName(), lock.getLockInfo().userId);
        assertFalse(lock.setLock(bert, "other-session", "edit"));
        ops.doCopy("pcd:pcmcheck/target", "sales", "pcd:pcmcheck/target", "pcd:pcmcheck/source/sales", SESSION);
        Map copied = new HashMap();
        copied.put("pcd:pcmcheck/source/sales", "pcd:pcmcheck/target/sales");
        // doAfterCopy takes the map of source to copied paths. Bert can lock and release only
        // after this step, which shows that the before step's lock is released here.
        ops.doAfterCopy("pcd:pcmcheck/source/sales", "pcd:pcmcheck/source/sales", copied, new HashMap(), new HashMap(), new HashMap(), SESSION);
        assertTrue(lock.setLock(bert, "other-session", "edit"));
        assertTrue(lock.releaseLock(bert, "other-session"));
        IAdminBase copy = (IAdminBase) admin.lookup("pcd:pcmcheck/target/sales");
        // The copy carries the title saved earlier, "Sales Europe".
        assertEquals("Sales Europe", ((IAttributeSet) copy.getImplementation(IAttributeSet.class.getName()))
            .getAttribute(PcmConstants.AttributeIds.OBJECT_TITLE));

        IPcmContext pcmContext = (IPcmContext) ((IAdminBase) admin.lookup("pcd:pcmcheck")).getImplementation("com.sap.portal.pcm.admin.IPcmContext");
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // A subtree search from pcmcheck on the title finds names relative to pcmcheck, in the
        // order source/sales, target/sales, salesLink. The link matches too, so the filter sees
        // the title through the link.
        NamingEnumeration<SearchResult> hits = pcmContext.search("", "(com.sap.portal.pcm.Title=Sales Europe)", null, controls);
        assertEquals("source/sales", hits.next().getName());
        assertEquals("target/sales", hits.next().getName());
        assertEquals("salesLink", hits.next().getName());
        assertFalse(hits.hasMore());

        IAclHandle aclHandle = (IAclHandle) copy.getImplementation("com.sap.portal.pcm.admin.IAclHandler");
        // The fresh copy has no ACL of its own until createAcl is called.
        assertTrue(aclHandle.isInheritedAcl());
        IAcl acl = aclHandle.createAcl(mm_user);
        acl.createAclEntry(mm_user, UMFactory.getUserFactory().getUserByLogonID("bert"), "Pcd.Read");
        assertTrue(aclHandle.isAllowed(UMFactory.getUserFactory().getUserByLogonID("bert"), "Pcd.Read"));
        assertFalse(aclHandle.isAllowed(UMFactory.getUserFactory().getUserByLogonID("bert"), "Pcd.ReadWrite"));
        // The single entry grants bert Pcd.Read only; the check for Pcd.ReadWrite fails, so a read
        // grant does not imply write.
        assertEquals(1, aclHandle.getOwnAcl().getAclEntries().size());

        IInteractiveDirOperations copyOps = (IInteractiveDirOperations) copy.getImplementation("com.sap.portal.pcm.admin.IInteractiveDirOperation");
        // The move runs the same before, do and after sequence as the copy, with a map of old to
        // new path.
        copyOps.doBeforeMove("pcd:pcmcheck/moved", "sales", "pcd:pcmcheck/moved", "pcd:pcmcheck/target/sales", SESSION);
        copyOps.doMove("pcd:pcmcheck/moved", "sales", "pcd:pcmcheck/moved", "pcd:pcmcheck/target/sales", SESSION);
        Map moved = new HashMap();
        moved.put("pcd:pcmcheck/target/sales", "pcd:pcmcheck/moved/sales");
        copyOps.doAfterMove("pcd:pcmcheck/target/sales", "pcd:pcmcheck/target/sales", moved, new HashMap(), new HashMap(), new HashMap(), SESSION);
        // The delete targets the copy's old path, target/sales. The checks below expect
        // moved/sales to be found and target/sales to be gone.
        copyOps.doBeforeDelete("pcd:pcmcheck/target", "pcd:pcmcheck/target/sales", false, 0, SESSION);
        copyOps.doDelete("pcd:pcmcheck/target", "pcd:pcmcheck/target/sales", false, 0, SESSION);
        assertTrue(admin.lookup("pcd:pcmcheck/moved/sales") instanceof IAdminBase);
        try {
            admin.lookup("pcd:pcmcheck/target/sales");
            // This AssertionError is not caught by the NameNotFoundException handler, so a
            // still-present object fails the test.
            throw new AssertionError("deleted object still found");
        } catch (NameNotFoundException expected) {
        }
    }

    @Test
    public void descriptorsMoveBetweenParentsAndConvertTheirAttributes() throws Exception {
        // ContentModelService works here on descriptors by path, without the PCD objects of the
        // other tests.
        ContentModelService service = new ContentModelService();
        String type = ContentModelConstants.SemanticTypeIds.UNKNOWN_OBJECT_TYPE;
        IContentModelDescriptor p1 = service.getObjectDescriptor("pcmdesc/p1", type, mm_user);
        IContentModelDescriptor p2 = service.getObjectDescriptor("pcmdesc/p2", type, mm_user);
        IContentModelDescriptor c = service.getObjectDescriptor("pcmdesc/p2/c", type, mm_user);
        p1.addChildDescriptor(c);
        // A descriptor has one parent: adding c to p2 removes it from p1, which leaves p1 with no
        // children and makes p2 the parent of c.
        p2.addChildDescriptor(c);
        assertTrue(p1.getChildDescriptors().isEmpty());
        assertEquals(Arrays.asList(c), p2.getChildDescriptors());
        assertSame(p2, c.getParentDescriptor());

        c.putAttribute("com.sap.portal.pcd.unit.OriginalLocale", "de");
        // The "type" meta attribute set to the LOCALE type name makes convertToPcdAttributes parse
        // "de" into a Locale.
        c.putMetaAttribute("com.sap.portal.pcd.unit.OriginalLocale", "type", PcdAttributeValueType.LOCALE.getName());
        assertEquals(new Locale("de"), PcmAttributeUtils.convertToPcdAttributes(c).get("com.sap.portal.pcd.unit.OriginalLocale").get());
    }

    @Test
    public void unknownAspectKeyGivesNoImplementation() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        ((IPcdContext) new InitialContext(env).lookup("")).createSubcontext("pcmcheck2");
        IAdminBase folder = (IAdminBase) adminContext().lookup("pcd:pcmcheck2");
        // An unknown aspect key yields null rather than an exception.
        assertNull(folder.getImplementation("com.sap.portal.pcm.admin.INoSuchAspect"));
        // The permission aspect maps the key Pcd.ReadWrite to the English title "Read/Write".
        assertEquals("Read/Write", ((IPermission) folder.getImplementation("com.sap.portal.pcm.admin.IPermission"))
            .getPermissionTitle("Pcd.ReadWrite", Locale.ENGLISH));
    }

    @Test
    public void metadataAspectGivesTheModelsAttributes() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
        IPcdContext root = (IPcdContext) new InitialContext(env).lookup("");
        IPcdAttributes model = PcdAccess.getPcdUtils().createPcdAttributes();
        model.put(PcmConstants.AttributeIds.OBJECT_TITLE, "Report");
        // The model stores the mandatory flag as a plain attribute named title id + "-" +
        // mandatory id. The metadata aspect hands it back as a meta attribute of the title.
        model.put(PcmConstants.AttributeIds.OBJECT_TITLE + "-" + PcmConstants.MetaAttributeIds.MANDATORY, "true");
        root.bind("pcmmodel", null, model);
        IPcdAttributes attrs = PcdAccess.getPcdUtils().createPcdAttributes();
        attrs.put(PcmConstants.AttributeIds.OBJECT_CLASS, "com.sap.portal.pcd.gl.GlContext");
        // The report points at its model through this attribute, which holds the PCD name
        // "pcd:pcmmodel".
        attrs.put("com.sap.portal.content.metadata.uid", "pcd:pcmmodel");
        root.bind("pcmreport", null, attrs);

        IAdminBase report = (IAdminBase) adminContext().lookup("pcd:pcmreport");
        IPcmObjectMetadata metadata = (IPcmObjectMetadata) report.getImplementation(IAdminBase.OBJECT_METADATA);
        assertEquals("true", metadata.getDefaultAttributes(null)
            .getMetaAttribute(PcmConstants.AttributeIds.OBJECT_TITLE, PcmConstants.MetaAttributeIds.MANDATORY));
        // Default attributes come from the model, which has no object class, so the result is null
        // even though the report itself has one.
        assertNull(metadata.getDefaultAttributes(null).getAttribute(PcmConstants.AttributeIds.OBJECT_CLASS));
        IContentModelObject cmo = (IContentModelObject) report.getImplementation(IContentModelObject.class.getName());
        // The content model object returns the very same metadata instance as the metadata aspect.
        assertSame(metadata, cmo.getObjectMetadata());
        assertTrue(cmo.getRelations(PcmRelationEndType.TARGET).isEmpty());

        IPcmObjectMetadata folder = (IPcmObjectMetadata) ((IAdminBase) adminContext().lookup("pcd:pcmmodel"))
            .getImplementation(IAdminBase.OBJECT_METADATA);
        // pcmmodel has no model attribute of its own, so its metadata falls back to the unknown
        // object type id.
        assertEquals("com.torberel.portal.unknown.object.type", folder.getID());
    }
}
