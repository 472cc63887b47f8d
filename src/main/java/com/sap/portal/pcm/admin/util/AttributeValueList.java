/*
 * Converts a list of string values to and from one encoded string through StringListTokenizer. The
 * decoding constructor adds each token in order, and getState appends every element in iteration
 * order and returns the tokenizer's text, so the static helpers round-trip a list.
 */
package com.sap.portal.pcm.admin.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AttributeValueList extends LinkedList {
	static final long serialVersionUID = 1L;


	AttributeValueList() {
    }
    
    AttributeValueList(List l) {
        super(l);
    }
    
    
    /**
     * Stops at the first null token, so input yielding no tokens gives an empty list.
     */
    AttributeValueList(String encodedState) {
        StringListTokenizer t = new StringListTokenizer(encodedState);
        
        
        String token = t.getToken();
        while (token != null) {
            this.add(token);
            
            token = t.getToken();
        }
        
    }


	public static String valueListToString(List valueList) {
		return new AttributeValueList(valueList).getState();
	}

	public static List stringToValueList(String encodedValueList) {
		return new AttributeValueList(encodedValueList);
	}

    /**
     * Every element must be a String, or the cast throws ClassCastException.
     */
    String getState() {
        Iterator i = this.iterator();
                
        StringListTokenizer t = new StringListTokenizer();
        
        while (i.hasNext()) {
            String element = (String)i.next();
            
            t.appendToken(element);
        }
        
        return t.toString();
    }
    
    /**
     * Round-trips the list a, b, c through getState and the decoding constructor.
     */
    public static void main(String[] args) {
        AttributeValueList l = new AttributeValueList();
        
        l.add("a");
        l.add("b");
        l.add("c");
        
        AttributeValueList l2 = new AttributeValueList(l.getState());
        
        Iterator i = l.iterator();
        while (i.hasNext())
        {
            String element = (String)i.next();
        }
    }
    
}
