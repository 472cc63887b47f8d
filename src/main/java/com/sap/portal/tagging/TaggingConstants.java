package com.sap.portal.tagging;

/**
 * This interface defines shared constants for the tagging API
 * and implementation.
 */
public interface TaggingConstants {
	
	/** 
	 * Defines the IDs for internal attributes associated with
	 * {@link IObjectTagging}s.
	 */
	public interface AttributeIds {
			
		/**
		 * The "createdBy" context attribute ID. The value of
		 * this context attribute is the name of the principal
		 * who created the {@link IObjectTagging} in the persistence
		 * layer.
		 * 
		 * The general attribute ID name convention does not apply
		 * to this attribute ID. 
		 * 
		 */
		public static final String CREATED_BY = 
			"com.sap.portal.tagging.createdBy";
	
		/**
		 * The "createdAt" context attribute ID. The values of
		 * this context attribute is the iISO string representation 
		 * (in UTC) of the creation timestamp of the {@link IObjectTagging} 
		 * in the persistence layer.
		 * 
		 * Example value: 2007-01-01T23:00:00Z
		 * 
		 * The general attribute ID name convention does not apply
		 * to this attribute ID. 
		 */
		public static final String CREATED_AT = 
			"com.sap.portal.tagging.createdAt";

		/**
		 * The "lastUpdatedAt" context attribute ID.
		 * 
		 * The general attribute ID name convention does not apply
		 * to this attribute ID.
		 * 
		 * @see #CREATED_AT
		 */
		public static final String LAST_UPDATED_AT = 
			"com.sap.portal.tagging.lastUpdatedAt";
	}
	
	/** 
	 * Defines the possible states of an {@link ITaggingRepository}.
	 * 
	 * @see ITaggingRepository#getState() 
	 */
	public interface RepositoryStates {
		
		/**
		 * Repository state "read-write". 
		 * The {@link ITaggingRepository} is assumed 
		 * to support read and write operations, the latter defined by
		 * {@link ITaggingRepositoryManager}. (See also {@link IRepositoryCaps}).
		 */
		public static final String READ_WRITE = 
			"com.sap.portal.tagging.repository.state.readwrite";
		
		/** 
		 * Repository state "read-only".
		 * The {@link ITaggingRepository} is assumed 
		 * to support read operations only, write operations defined by
		 * {@link ITaggingRepositoryManager}. (See also {@link IRepositoryCaps}).
		 */
		public static final String READ_ONLY =
			"com.sap.portal.tagging.repository.state.readonly";
	}
}
