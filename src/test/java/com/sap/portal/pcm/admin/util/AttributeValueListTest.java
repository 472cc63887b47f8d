package com.sap.portal.pcm.admin.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The self-test program of the list encoding runs, and a list with the separator inside a value
 * survives encoding and decoding.
 */
public class AttributeValueListTest {

    @Test
    public void mainRunsAndValuesWithSeparatorRoundTrip() {
        AttributeValueList.main(new String[0]);
        List values = Arrays.asList("a", "b:c", "");
        String state = AttributeValueList.valueListToString(values);
        assertEquals("1:a3:b:c0:", state);
        assertEquals(values, AttributeValueList.stringToValueList(state));
    }
}
