/*
 * Declares the repository operations on tags, their attribute sets and object taggings, and each
 * one takes the acting Principal. ITaggingRepository.getManager hands out an instance.
 */
package com.sap.portal.tagging.repository;

import com.sap.portal.tagging.IAttributeSet;
import com.sap.portal.tagging.IObjectTagging;
import com.sap.portal.tagging.ITag;
import com.sap.portal.tagging.TaggingEnumeration;

import java.security.Principal;

public interface ITaggingRepositoryManager {

	TaggingEnumeration<ITag> getAllTags(Principal user);
	/**
	 * The tag and its IAttributeSet are passed together; the set can later be read with
	 * getTagAttributes or replaced with updateTagAttributes.
	 */
	void addTag(ITag tag, IAttributeSet attributes, Principal user);
	IAttributeSet getTagAttributes(ITag tag, Principal user);
	void updateTagAttributes(ITag tag, IAttributeSet attributes, Principal user);
	void removeTag(ITag tag, Principal user);
	TaggingEnumeration<IObjectTagging> getAllTagging(Principal user);
	/**
	 * One overload takes an object ID and the next takes an ITag. Both return a
	 * TaggingEnumeration.
	 */
	TaggingEnumeration<IObjectTagging> getObjectTagging(String target, Principal user);
	TaggingEnumeration<IObjectTagging> getObjectTagging(ITag tag, Principal user);
	void addObjectTagging(IObjectTagging taggingData, Principal user);
	/**
	 * Same as the overload above, but also supplies an IAttributeSet for the new tagging.
	 */
	void addObjectTagging(IObjectTagging taggingData, IAttributeSet attributes, Principal user);
	IAttributeSet getObjectTaggingAttributes(IObjectTagging taggingData, Principal user);
	void updateObjectTaggingAttributes(IObjectTagging taggingData, IAttributeSet attributes, Principal user);
	void removeObjectTagging(IObjectTagging taggingData, Principal user);
	/**
	 * The String overloads of remove, copy and move name an object ID instead of a single
	 * IObjectTagging.
	 */
	void removeObjectTagging(String target, Principal user);
	void copyObjectTagging(IObjectTagging taggingData, String targetObjectId, Principal user);
	void copyObjectTagging(String transientObjectId, String targetObjectId, Principal user);
	void moveObjectTagging(IObjectTagging taggingData, String targetObjectId, Principal user);
	void moveObjectTagging(String transientObjectId, String targetObjectId, Principal user);
}
