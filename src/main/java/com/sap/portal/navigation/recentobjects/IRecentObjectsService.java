package com.sap.portal.navigation.recentobjects;

/**
 * Records accessed objects. The three-argument overload is for objects that carry no instance or
 * additional information.
 */
public interface IRecentObjectsService {
    /**
     * IWCParameterService.KEY holds this same string, so a change here should be matched there.
     */
    public static final String KEY = "com.sap.portal.navigation.recentobjects.impl.recentobjects";
    
    /**
     * This method should be called when an object has been accessed.
     *
     * @param contextId The context id
     * @param objectId The object id
     * @param label The object label to be displayed
     * @param instance The further instance information
     * @param additional The additional information
     */
    public void addRecentObjectsReference(String contextId, String objectId, String label, String instance, String additional);

    /**
     * This method should be called when an object without instance information has been accessed.
     *
     * @param contextId The context id
     * @param objectId The object id
     * @param label The object label to be displayed
     */
    public void addRecentObjectsReference(String contextId, 
                                          String objectId, 
                                          String label);
}
