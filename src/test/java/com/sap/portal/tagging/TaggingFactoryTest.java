/*
 * Builds one object tagging through the factory, serializes it, and checks with a HashSet that the
 * copy, a fresh equal tagging, a different tag namespace and a different object ID compare as
 * expected. This exercises both equals and hashCode.
 */
package com.sap.portal.tagging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.portal.tagging.repository.TaggingFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Taggings made by the factory are equal by object ID, tag namespace and value, also after serialization. */
public class TaggingFactoryTest {

    @Test
    public void taggingsAreEqualByObjectAndTag() throws Exception {
        TaggingFactory factory = new TaggingFactory();
        IObjectTagging tagging = factory.createObjectTagging("pcd:portal_content/a", factory.createTag("crm", "hot"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(tagging);
        out.close();
        // The round trip needs the tagging and its tag to be serializable, and it gives back a
        // distinct object, not the same reference.
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        Set<IObjectTagging> set = new HashSet<IObjectTagging>();
        set.add(tagging);
        assertTrue(set.contains(copy));
        assertTrue(set.contains(factory.createObjectTagging("pcd:portal_content/a", factory.createTag("crm", "hot"))));
        // Same object ID and value but namespace "hr" instead of "crm", so the namespace takes
        // part in equality.
        assertFalse(set.contains(factory.createObjectTagging("pcd:portal_content/a", factory.createTag("hr", "hot"))));
        assertFalse(tagging.equals(factory.createObjectTagging("pcd:portal_content/b", factory.createTag("crm", "hot"))));
        assertEquals("hot", ((IObjectTagging) copy).getTag().getValue());
    }
}
