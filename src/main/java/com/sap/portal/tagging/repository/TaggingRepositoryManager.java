package com.sap.portal.tagging.repository;

/**
 * This is the base class for {@link ITaggingRepositoryManager} 
 * implementations.
 * 
 */
public abstract class TaggingRepositoryManager implements ITaggingRepositoryManager {

}
