package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.admin.exceptions.DependencyAdjustmentFailedException;
import com.sap.portal.pcm.admin.exceptions.WhereUsedListPermissionException;

import java.util.Map;

import javax.naming.NamingException;

/**
 * Both where-used methods take directionDownUp as 0 (down to up) or 1 (up to down); no other value
 * is defined. Both return a map from an object ID to the list of related object IDs.
 * doDependencyAdjustment keeps the provider-specific dependencies in step after objects are
 * removed, inserted or deleted.
 */
public interface IPcmDependenciesHandler
{
	/**
	 * Method to retrieve the semantic dependencies of a given object.
	 * The Map contains the id of the object as the key and the responding value is a arraylist
	 * of related objects (their ID).
	 * This methods manages to get via the pcm object creator  to get BeanWrappers to interprete
	 * the semantic properties of the objects. In addition this method takes
	 * care for the dependencies that might occur because of the location (inheritance) hierachy
	 * of the catalog objects.
	 * @param objectID  The id of the source
	 * @param directionDownUp 0 reperesents the down to up direction, 1 represents the up to down
	 * direction, i.e. when it comes to determine a parent, this direction is set to up.
	 * @return Map as <ObectID, <List of related Objects>>
	 */
	public Map getSemanticWhereUsedList( String objectID, int directionDownUp ) 
		throws NamingException, WhereUsedListPermissionException;
	
	
	/**
	 * This method used in delete method to check object permission
	 * @param objectID  The id of the source
	 * @param directionDownUp 0 reperesents the down to up direction, 1 represents the up to down
	 * direction, i.e. when it comes to determine a parent, this direction is set to up.
	 * @return Map as <ObectID, <List of related Objects>>
	 */	
	public Map getWhereUsedList( String objectID, int directionDownUp ) 
	throws NamingException, WhereUsedListPermissionException;	
	
	/**
	 * Calls the dependency handler to keep the provider specific dependencies
	 * in sync with the new object/object relations of the PCM Table System.
	 * @param objectIdsToRemove Array of IDs to remove
	 * @param objectIdsToInsert Array of ideentifiers of Objects to add
	 * @param objectIdsToDelete Array of objectID to delete
	 * @throws DependencyAdjustmentFailedException
	 */
	public void doDependencyAdjustment(String[] objectIdsToRemove, String[] objectIdsToInsert, String[] objectIdsToDelete ) throws DependencyAdjustmentFailedException;
	
}
