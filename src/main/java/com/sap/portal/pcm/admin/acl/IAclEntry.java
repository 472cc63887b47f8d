package com.sap.portal.pcm.admin.acl;

/**
 * an IAclEntry represents one single permission assignment for some trustee
 */
public interface IAclEntry {
    /**
     * Returns the principal for which this entry represents grant or deny.
     */
    public Object getPrincipal();

    /**
     * Returns the permission as a string which this Entry contains for the given trustee
     */
    public String getPermission();

	/**
	 * Returns true or false, either meaning allow or deny
	 */
    public boolean isAllowed(String identifier);

}
