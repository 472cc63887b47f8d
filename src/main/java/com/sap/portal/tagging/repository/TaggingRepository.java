package com.sap.portal.tagging.repository;

/**
 * Base class for {@link ITaggingRepository} implementations.
 * 
 */
public abstract class TaggingRepository implements ITaggingRepository {
	protected String id = null;
	/**
	 * Starts null. Subclasses must set it, normally to a RepositoryStates value.
	 */
	protected String state = null;
	
	public TaggingRepository(String id) {
		this.id = id;
	}
	
	/**
	 * Implementation of @see {ITaggingRepository#getRepositoryId()}.
	 */
	public String getRepositoryId() {
		return id;
	}
	
	/**
	 * Implementation of @see {ITaggingRepository#getState()}.
	 */
	public String getState() {
		return state;
	}
}
