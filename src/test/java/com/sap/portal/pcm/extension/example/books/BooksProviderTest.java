/*
 * Tests the books example provider through JNDI. URL_PKG_PREFIXES is set to the example package,
 * so names with the "books:" scheme reach booksURLContextFactory. library() fills the provider's
 * static LIBRARIES map once with a library of two shelves, and context() optionally adds a user as
 * principal. One test pages through a shelf and reads attributes; the other puts an ACL on a
 * shelf.
 */
package com.sap.portal.pcm.extension.example.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.portal.pcm.admin.IAdminBase;
import com.sap.portal.pcm.admin.IExtendedPcmContext;
import com.sap.portal.pcm.admin.IPermission;
import com.sap.portal.pcm.extension.example.books.booksURLContextFactory.Node;
import com.sap.security.api.UMFactory;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NoPermissionException;
import javax.naming.directory.DirContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JNDI extension framework serves the example provider's objects through a plain InitialContext.
 */
public class BooksProviderTest {

    @BeforeClass
    public static void library() {
        // The key "library" matches the entry path the factory parses from the first name
        // component. The map is static, so the tree is shared by every test in the JVM.
        booksURLContextFactory.LIBRARIES.put("library", new Node("library", "City library",
                new Node("novels", "Novels", new Node("dune", "Dune"), new Node("emma", "Emma"), new Node("ivanhoe", "Ivanhoe")),
                new Node("archive", "Archive", new Node("letters", "Letters"))));
    }

    private static InitialContext context(String logonId) throws Exception {
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.URL_PKG_PREFIXES, "com.sap.portal.pcm.extension.example");
        // A null logon id leaves the environment without a principal.
        if (logonId != null) {
            env.put(Context.SECURITY_PRINCIPAL, UMFactory.getUserFactory().getUserByLogonID(logonId));
        }
        return new InitialContext(env);
    }

    @Test
    public void servesNamesAttributesAndPages() throws Exception {
        InitialContext ctx = context(null);
        IExtendedPcmContext novels = (IExtendedPcmContext) ((IAdminBase) ctx.lookup("books:library/novels"))
                .getImplementation("com.sap.portal.pcm.admin.IExtendedPcmContext");
        assertEquals(3, novels.listSize());
        // Paging starts at index 1 of [dune, emma, ivanhoe] and takes two entries, giving emma and
        // ivanhoe. A start of 3, equal to listSize, gives an empty page.
        NamingEnumeration page = novels.listBindings(1, 2);
        assertEquals("emma", ((Binding) page.next()).getName());
        assertEquals("ivanhoe", ((Binding) page.next()).getName());
        assertFalse(page.hasMore());
        assertFalse(novels.listBindings(3, 2).hasMore());

        DirContext dune = (DirContext) ctx.lookup("books:library/novels/dune");
        assertEquals("Dune", dune.getAttributes("").get("com.sap.portal.pcm.Title").get());
        // The name in the namespace is the full URL, scheme included.
        assertEquals("books:library/novels/dune", dune.getNameInNamespace());

        try {
            ctx.lookup("books:library/novels/ulysses");
            fail();
        } catch (NameNotFoundException expected) {
        }
    }

    @Test
    public void ownAclRestrictsNode() throws Exception {
        // An ACL is created on archive only, with Administrator as the user passed. Guest is
        // refused even on the child letters, so the shelf's own ACL also covers its descendants.
        UMFactory.getAclManager("Pcm").createAcl(UMFactory.getUserFactory().getUserByLogonID("Administrator"), "books:library/archive");
        try {
            context("Guest").lookup("books:library/archive/letters");
            fail();
        } catch (NoPermissionException expected) {
        }
        assertTrue(context("Administrator").lookup("books:library/archive/letters") instanceof IAdminBase);
        IPermission archive = (IPermission) ((IAdminBase) context("Administrator").lookup("books:library/archive"))
                .getImplementation("com.sap.portal.pcm.admin.IPermission");
        // Guest lacks admin_read on archive, although the provider's permissions map grants it on
        // nodes without an ACL of their own.
        assertFalse(archive.isAllowed(UMFactory.getUserFactory().getUserByLogonID("Guest"), "admin_read"));
    }
}
