package com.torberel.portal.pcd.umwrapper;

import java.util.Enumeration;

import javax.naming.NamingException;

/**
 * 
 * A principal represents an entity such as a user,a group,...
 * a principal has some identifiers for identification
 * a name and a type.
 * A ID is a unique unchangeable name used for
 * persist for instance. A Name is a name uses in some UI or
 * statements, but can change while it's userId
 * does not change.
 * 
 */

public interface IPortalPrincipal {
    /**
     * Gets the name of the principal
     * 
     * @return the name of the principal
     */
    public String getName();

    /**
     * Gets the id of the principal
     * 
     * @return the id of the principal
     * @throws NamingException
     */
    public String getUmId() throws NamingException;
    
	/**
	 * Gets the corresponding user management object represented
	 * by this {@link IPortalPrincipal} object.
	 * 
	 * @return the corresponding user management object
	 */
	public Object getUmObject();    
    
    
    /**
     * Gets the type of the principal
     * 
     * @return the type of the principal
     */
    public PortalPrincipalType getType();
    
    
    /**
     * 
     * Returns true, if this naming principal has the provided type
     * 
     * @param namingPrincipalType the type
     * @return true, if this naming principal has the provided type
     */
    public boolean hasType(PortalPrincipalType namingPrincipalType);    
    
    /**
     * Gets the names of the members of this principal having a certain 
     * type. It may be that no principal with the
     * specified type is a member
     * @param searchType which types are to select
     * @param recursive if recursive all members members will searched
     *  
     * @return an enumeration of member names
     * @throws NamingException    
     */  
    
	Enumeration<String> getMemberNames( PortalPrincipalType searchType, boolean recursive ) throws NamingException;
	
	/**
	 * @param searchType
	 * @param recursive
	 * @return list of principal-ids
	 * @throws NamingException
	 */
	Enumeration<String> getMemberIds( PortalPrincipalType searchType, boolean recursive ) throws NamingException;
     
     
    /**
     * Like getMemberIds, but yields principal objects instead of ids. Only members of searchType
     * are returned. With recursive true, members of member principals are included as well. The
     * enumeration may be empty when no member has that type.
     */
    Enumeration<IPortalPrincipal> getMembers( PortalPrincipalType searchType, boolean recursive ) throws NamingException;
     
    /**
    * Determines whether this Principal is a member of the given Group.
    *
    * @param group the group to check.
    * @param recursive whether members of members are checked as well
    * @return true if this Principal is member of the given Group, otherwise false.
    */
   public boolean isMemberOf(IPortalPrincipal group, boolean recursive);    
   
   /**
    * adds a {@link IPortalPrincipal } to this group. 
    * 
    * @param member to be added
    * @throws NamingException 
    */
   public void addMember(IPortalPrincipal member) throws NamingException;
   
   /**
    * removes a {@link IPortalPrincipal } from this group. 
    * 
    * @param member to be removed
    * @throws NamingException 
    */   
   public void removeMember(IPortalPrincipal member) throws NamingException;
   
   /**
    * Determines if this Principal has any children or not
    *
    * @return true if Principal has children, otherwise false.
    */   
   public boolean hasMembers();


	
}
