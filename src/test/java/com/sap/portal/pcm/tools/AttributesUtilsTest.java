/*
 * Checks AttributesUtils conversions. setPcdAttrValue parses entered text according to the
 * attribute's declared type and fails with an OperationFailedException that quotes the attribute
 * name. The valid-values encoding keeps slashes inside values. attribute() makes a fresh attribute
 * of the given type, always named com.example.attr.
 */
package com.sap.portal.pcm.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.portal.pcm.OperationFailedException;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.PcdAccess;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;

/**
 * The descriptor library's attribute helpers turn entered text into typed PCD attribute values.
 */
public class AttributesUtilsTest {

    private static IPcdAttribute attribute(PcdAttributeValueType type) {
        return PcdAccess.getPcdUtils().createPcdAttribute(type, "com.example.attr");
    }

    @Test
    public void enteredTextBecomesTypedValue() throws Exception {
        IPcdAttribute locale = attribute(PcdAttributeValueType.LOCALE);
        // The dot separates language from country: "de.CH" becomes language de and country CH.
        AttributesUtils.setPcdAttrValue(locale, "de.CH");
        assertEquals(new Locale("de", "CH"), locale.get());
        IPcdAttribute number = attribute(PcdAttributeValueType.INTEGER);
        AttributesUtils.setPcdAttrValue(number, "42");
        assertEquals(42, number.getInt(0));

        try {
            // 200 exceeds the Java byte maximum of 127, so the parse fails.
            AttributesUtils.setPcdAttrValue(attribute(PcdAttributeValueType.BYTE), "200");
            fail();
        } catch (OperationFailedException expected) {
            assertTrue(expected.getMessage().contains("'com.example.attr' of type"));
        }
    }

    @Test
    public void validValuesKeepSlashes() {
        String encoded = AttributesUtils.EnumToValidValuesStr(Collections.enumeration(Collections.singletonList("a/b")));
        // Each value is prefixed with its length and a slash. "a/b" has three characters and
        // becomes "3/a/b", so the decoder takes exactly three characters and the inner slash is
        // kept.
        assertEquals("3/a/b", encoded);
        assertEquals("a/b", AttributesUtils.validValuesStrToEnum(encoded).nextElement());
    }
}
