package com.torberel.portal.pcd.umwrapper;

/**
 *
 * UserManagement Object Types
 *
 */
public class PortalPrincipalType {

	/**
	 * Constant for well-known namingPrincipal  "User".
	 * Depending on the selected user management adapter this identifyer
	 * is mapped to the corresponding EP Resource
	 */

	public static final PortalPrincipalType USER = new PortalPrincipalType("USER");

	/**
	 * Constant for well-known namingPrincipal  "ServiceUser".
	 * Depending on the selected user management adapter this identifyer
	 * is mapped to the corresponding EP Resource
	 */       
    public static final PortalPrincipalType SERVICEUSER= new PortalPrincipalType("SERVICEUSER");    


	/**
	 * Constant for well-known namingPrincipal  "Group".
	 * Depending on the selected user management adapter this identifyer
	 * is mapped to the corresponding EP Resource
	 */    
	public static final PortalPrincipalType GROUP = new PortalPrincipalType("GROUP");

	/**
	 * Constant for well-known namingPrincipal  "UserAccount".
	 * Depending on the selected user management adapter this identifyer
	 * is mapped to the corresponding EP Resource
	 */

	public static final PortalPrincipalType USERACCOUNT = new PortalPrincipalType("USERACCOUNT");

	/**
	 * Constant for well-known namingPrincipal  "Role".
	 * Depending on the selected user management adapter this identifyer
	 * is mapped to the corresponding EP Resource
	 */
	public static final PortalPrincipalType ROLE = new PortalPrincipalType("ROLE");

	/**
	 * Constant for an principal who is not an real object in the portal.
	 */
	public static final PortalPrincipalType ANONYMOUS = new PortalPrincipalType("ANONYMOUS");

	/**
	 * Constant for an anonymous principal of the current request.
	 */
	public static final PortalPrincipalType ANONYMOUS_REQUEST = new PortalPrincipalType("ANONYMOUS_REQUEST");
	


	private String mytype = null;

	/**
	 * type must be non-null and non-empty, because equals and hashCode dereference it and read its
	 * first character. The constructor is protected, so subclasses can add types, and equals
	 * treats them like the constants.
	 */
	protected PortalPrincipalType(String type) {
			mytype = type;
	}

	/**
	 * @param type
	 * @return 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object type) {
		if (type instanceof PortalPrincipalType ) {
			PortalPrincipalType acttype = (PortalPrincipalType)type;
			// The comparison ignores case and uses instanceof, so a subclass instance named "user"
			// equals USER.
			return mytype.equalsIgnoreCase(acttype.mytype);
		}
		else return false;
	}

	/**
	 * @return Returns the hashCode.
	 */
    public int hashCode() {
	     // Character.getNumericValue maps letters to 10..35 regardless of case, which stays
	     // consistent with equalsIgnoreCase. For example, USER and USERACCOUNT both hash to 30,
	     // GROUP to 16, and ANONYMOUS and ANONYMOUS_REQUEST both to 10.
	     return Character.getNumericValue(mytype.charAt(0));
    }

	/**
	 * @return Returns the type.
	 */
	public String toString() {
	   return mytype;
	}

	/**
	 * @return type
	 */
	public static PortalPrincipalType fromString(String type){
		// Only USER, USERACCOUNT, GROUP and ROLE are recognised, ignoring case. SERVICEUSER,
		// ANONYMOUS, ANONYMOUS_REQUEST and unknown strings return null, and a null argument throws
		// NullPointerException.
		if (type.equalsIgnoreCase(USER.toString()))
		 	return USER;
		else if (type.equalsIgnoreCase(USERACCOUNT.toString()))
		 	return USERACCOUNT;
		else if (type.equalsIgnoreCase(GROUP.toString()))
			return GROUP;
		else if (type.equalsIgnoreCase(ROLE.toString()))
			return ROLE;
		else
			return null;                       		
	}
}
