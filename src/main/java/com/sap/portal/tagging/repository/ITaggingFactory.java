package com.sap.portal.tagging.repository;

import com.sap.portal.tagging.IAttributeSet;
import com.sap.portal.tagging.IObjectTagging;
import com.sap.portal.tagging.ITag;

/**
 * Used to create instances of the usual tagging API objects.
 * 
 * Objects must not be created directly (i.e. via <code>new</code>) but only using
 * this factory.
 */
public interface ITaggingFactory {

	/**
	 * The namespace and value together identify the tag, as ITag.equals defines.
	 */
	public ITag createTag(String nameSpace, String value);
	
	/**
	 * target becomes the tagging's object ID.
	 */
	public IObjectTagging createObjectTagging(String target, ITag tag);

	/**
	 * Creates an empty {@link IAttributeSet}.
	 * 
	 * @return a new {@link IAttributeSet}.
	 */
	public IAttributeSet createAttributeSet();
}
