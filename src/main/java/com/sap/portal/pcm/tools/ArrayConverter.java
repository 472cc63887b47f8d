/*
 * Gathers values from an array, Enumeration or Iterator into a new list, or wraps a given List,
 * then returns them as a String array, an Enumeration of IDs or a List. getArray and
 * getEnumeration cast each element to String, so other element types throw ClassCastException
 * there. A null source leaves the list null, and each getter then returns a default.
 */
package com.sap.portal.pcm.tools;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

public class ArrayConverter {
    List m_arrList;
    
    private static final int SIZE = 100;
    
    public ArrayConverter(String[] arr) {
        if (arr != null) {
            int n = arr.length;
            m_arrList = new ArrayList(n);
            for (int i = 0; i < n; i++) {
                m_arrList.add(arr[i]);
            }
        }
    }

    public ArrayConverter(Enumeration en) {
        if (en != null) {
            m_arrList = new ArrayList(SIZE);            
            while (en.hasMoreElements()) {
                 m_arrList.add(en.nextElement());
            }
        }
    }    

    public ArrayConverter(Iterator it) {
        if (it != null) {
            m_arrList = new ArrayList(SIZE);
            while (it.hasNext()) {
                m_arrList.add(it.next());
            }
        }
    }
    
    public ArrayConverter(List arr) {
        // Keeps the caller's list itself, not a copy, so later changes on either side are shared;
        // null is kept as is.
        m_arrList = arr;
    }
    
    public String[] getArray() {
        if(m_arrList != null) {
            int n = m_arrList.size();
            String[] tmpArr = new String[n];
            for (int i = 0; i < n; i++) {
                tmpArr[i] = (String)m_arrList.get(i);
            }
            return tmpArr;
        }
        // With no list the result is a one-element array holding "", not a zero-length array.
        String[] emptyArr = {""};
        return emptyArr;
    }
    
    public Enumeration getEnumeration() {
        Attributes tmpEn = new BasicAttributes();
        if(m_arrList != null) {
            int n = m_arrList.size();
            for (int i = 0; i < n; i++) {
                // Values become attribute IDs, so duplicate strings collapse into one entry and
                // the returned order follows the attribute set, not the list.
                tmpEn.put(new BasicAttribute((String)m_arrList.get(i), ""));
            }
        }
        return tmpEn.getIDs();
    
    }
    
    public List getList() {
        if(m_arrList != null) {
            return m_arrList;
        }
        // A fresh empty list is returned on each call, so elements added to it are not kept.
        return new ArrayList();
    }
}
