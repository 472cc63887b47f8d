/*
 * Creates the package's Tag, ObjectTagging and AttributeSet classes behind the ITaggingFactory
 * interface, returning a new instance on each call.
 */
package com.sap.portal.tagging.repository;

import com.sap.portal.tagging.AttributeSet;
import com.sap.portal.tagging.IAttributeSet;
import com.sap.portal.tagging.IObjectTagging;
import com.sap.portal.tagging.ITag;
import com.sap.portal.tagging.ObjectTagging;
import com.sap.portal.tagging.Tag;

/**
 * Implementation of @link {ITaggingFactory}.  
 * 
 */
public class TaggingFactory implements ITaggingFactory {

	public ITag createTag(String nameSpace, String value) {
		return new Tag(nameSpace, value);
	}

	public IObjectTagging createObjectTagging(String target, ITag tag) {
		return new ObjectTagging(target, tag);
	}

	public IAttributeSet createAttributeSet() {
		// The no-argument constructor gives each set its own empty HashMap.
		return new AttributeSet();
	}
}
