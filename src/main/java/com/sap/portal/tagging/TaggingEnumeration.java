package com.sap.portal.tagging;

import java.util.Enumeration;

/**
 * An enumeration type used by the tagging API to return search results (among others).
 */
public interface TaggingEnumeration<E> extends Enumeration<E>, Iterable<E> {

}
