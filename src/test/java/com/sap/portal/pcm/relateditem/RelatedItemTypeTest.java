package com.sap.portal.pcm.relateditem;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Related item types are read from their names in any case or from the navigation method names.
 */
public class RelatedItemTypeTest {

    @Test
    public void typeFromNameOrNavigationMethod() {
        assertSame(RelatedItemType.RELATED_LINKS, RelatedItemType.fromString("relatedlinks"));
        assertSame(RelatedItemType.TARGET_COMPONENTS, RelatedItemType.fromString("navigation.getRelatedDRTargets"));
        assertSame(RelatedItemType.DYNAMIC_NAVIGATION, RelatedItemType.fromString("DynamicNavigation"));
        assertNull(RelatedItemType.fromString("navigation.getrelatedseealso"));
        assertNull(RelatedItemType.fromString(null));
    }
}
