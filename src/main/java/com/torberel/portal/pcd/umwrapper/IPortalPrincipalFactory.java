package com.torberel.portal.pcd.umwrapper;

import java.util.Enumeration;

import javax.naming.NamingException;

/**
 * 
 * IPortalPrincipalFactory is the factory for all principal specific functions
 * besides of dataaccess management
 * 
 */


public interface IPortalPrincipalFactory {

    /**
     * Constant for the predefined principal "Everyone".
     */
    public static final String PRINCIPAL_EVERYONE = "Everyone";

    /**
     * constant which represents the id of the unauthenticated user
     */
    public static final String AnonymousId =
        "com.torberel.portal.pcd.anonymousprincipal";

    // PcdPrincipal methods

	/**
	 * @return Enumeration(String) with all principal names of a certain type
	 */
    Enumeration<String> getPrincipalNames(PortalPrincipalType type) throws NamingException;
	/**
	 * @return a enumeration(String) of all names for a specified search
	 */
	
	Enumeration<String> getPrincipalNames(PortalPrincipalType type, String name) throws NamingException;

    /**
     * Gets the names of the principals having a certain 
     * type that match the search.
     * @param searchType which types are to select
     * @param recursive if recursive all members members will searched
     *  
     * @return an enumeration of {@link String} which represents the names of search-results
     * @throws NamingException
     */    
    Enumeration<String> getPrincipalNames(PortalPrincipalType searchType,String name, boolean recursive)
			throws NamingException;
    
    
    /**
     * Gets the principals having a certain 
     * type that match the search.
     *
     * @param type which types are to select
     * @param recursive if recursive all members members will searched

     * @return an enumeration of {@link IPortalPrincipal}
     * @throws NamingException
     */    
    public Enumeration<IPortalPrincipal> getPrincipals(PortalPrincipalType type,
            String search,
            boolean recursive)
        throws NamingException;

    /**
     * Gets the ids of the principals having a certain 
     * type that match the search.
     * @param type which types are to search
     * @param recursive  if recursive all members members will searched
     * @return an enumeration of {@link String} representing the ids of the search-result
     * @throws NamingException
     */
    public Enumeration<String> getPrincipalIds(PortalPrincipalType type,
	      String search,
	      boolean recursive)
    	throws NamingException;
    
	/**
	 * getServiceUser returns the principal of a service user
	 * @param serviceUserName 
	 * @return the principal for the service user
	 * @throws NamingException
	 */
	public IPortalPrincipal getServiceUser(String serviceUserName)
			throws NamingException;

	/**
	 * Creates a service user.
	 *
	 * @param loginId
	 * @return The SU principal
	 * @throws NamingException
	 */	
	public IPortalPrincipal createServiceUser(String loginId)
			throws NamingException;
        
        
    /**
     * Takes a principal id string and returns a String. It can fail with NamingException, unlike
     * getPrincipalId(Object), which starts from a user management object, so callers must handle
     * the checked exception.
     */
    public String getPredefinedPrincipalId(String sPrincipalId) throws NamingException;
    		
    /**
     * getPrincipal creates a new principal
     * of the given naming and type
     *
     * @param type the type of the principal
     * @param id the id of the principal
     *
     * @return the principal
     */
    public IPortalPrincipal getPrincipal(PortalPrincipalType type, String id)
            throws NamingException;

    /**
     * get the principal object for an object
     * from the user management 
     * Representing a principal
     * @return the associated principal
     * @throws NamingException
     */
    public IPortalPrincipal getPrincipalByUmObject(Object umObject)
            throws NamingException;
            
    /**
     * getPrincipal creates a new principal
     *
     * @param id the id of the principal
     */
    public IPortalPrincipal getPrincipalById(String id)
            throws NamingException;
            

    /**
     * createPrincipal creates a new principal
     * by creating a new object in the user mangement.
     * The caller has to create the principal object by 
     * itself, if the object is needed for further processing
     *
     * @param type the type of the principal
     * @param name the id of the principal
     */
    public void createPrincipal(PortalPrincipalType type, String name)
            throws NamingException;

    /**
     * deletePrincipal deletes an existing principal
     * from the user mangement.
     *
     * @param type the type of the principal
     * @param name the id of the principal
     */
    public void deletePrincipal(PortalPrincipalType type, String name)
            throws NamingException;            


    /**
     * Registers a listener for principals.
     * 
     * @param listener
     * @param listenerEvent the event to be informed on
     * @throws NamingException
     */
    public void registerPortalPrincipalListener(IPcdPrincipalListener listener,int listenerEvent) throws NamingException; 
         
      /**
	   *
	   * getPrincipalId
	   * return the principal id associated with the user management object
	   *
	   *  @param  umObject
	   *  @return	principalId
	   *
	   */
    public String getPrincipalId(Object umObject);
   

	/**
	 * Get a users "name". The exact definition is implementation dependant
	 * Maybe "givenname/surname" or "displayname/category" are returned.
	 * Priority should be for "givenname/surname", followed by "displayname".
	 * But if anything else is returned as long as it is a users real name,
	 * this is also valid.
	 * 
	 * @param portalPrincipal
	 * @return the user's name
	 * @throws NamingException
	 */
	public String getUserName(Object portalPrincipal) throws NamingException;    
}
