package com.sap.portal.tagging.repository;

/**
 * The source of all information for a single persistence store. This is
 * analogous to a JDBC Connection. It shoul first be checked whether a repository
 * supports a specific interface and then, if it does, that interface. 
 */
public interface ITaggingRepository {

	/**
	 * Identifies this repository; TaggingRepository sets it at construction.
	 */
	public String getRepositoryId();

	/**
	 * Compare the result with the TaggingConstants.RepositoryStates values. TaggingRepository
	 * returns null until a subclass assigns the state.
	 */
	public String getState();
	
	/**
	 * Returns the repository-specific implementations for the usual
	 * tagging API interfaces. Should be used with care as compatibility is not easy to check.
	 * 
	 * @return the factory 
	 */
	public ITaggingFactory getFactory();
	
	/**
	 * Returns the repository manager which can perform write operations on
	 * this repository. If {@link #getState} indicates "read-only" this method
	 * should return null as no write operations are supported.
	 */
	public ITaggingRepositoryManager getManager();
	
	/**
	 * This method should be called before the {@link #getImplementation(Class)} 
	 * method is used to check if this repository supports the interface requested.
	 * 
	 * @return true if the repository supports implementations for this interface, otherwise false.
	 */
	public <T> boolean supports(Class<T> interfaze);
	
	/**
	 * Should be called if the tagging implementation's provider knows a specific mechanism 
	 * to query a repository but there is no "official" implementation in the tagging
	 * API.
	 * 
	 * @return an implementation of the interface by an always newly created object or null
	 * if {@link #supports(Class)} returns false for this interface.
	 */
	public <T> T getImplementation(Class<T> interfaze);
}
