package com.torberel.portal.pcd.umwrapper;

import javax.naming.NamingException;

/**
 * 
 * IPcdPrincipalListener is a listener interface for user management events.
 * 
 */
public interface IPcdPrincipalListener {
    
    /**
     * 
     * Constant representing 'add-event'.
     */
    public static final int INFORM_ON_PRINCIPAL_ADDED = 1;
    
    /**
     * 
     * Constant representing 'remove-event'.
     */
    public static final int INFORM_ON_PRINCIPAL_REMOVED = 2;
    
    /**
     * 
     * Callback for an 'add-event'
     * 
     * @param principalId the added principal
     * @throws NamingException if the registered listener encountered a problem
     */
    public void principalAdded(String principalId) throws NamingException;

    /**
     * 
     * Callback for an 'remove-event'
     * 
     * @param principalId the removed principal
     * @throws NamingException if the registered listener encountered a problem
     */
    public void principalRemoved(String principalId) throws NamingException;
}
