package com.sap.portal.smart.utility;

/**
 * This class contains the integer representing the different constant values  for 
 * different actions performed
 * @exposed 
 */
public class AdminActionsConstants {
    /**
     * Predefined action: adding pcd:portlet to iView, to Page, or to other PCD Folder 
     */
    public static final int ADD_OBJECT_TO_PAGE       = 10;
    /**
     * Predefined action: removing pcd:portlet from iView, from Page, or from other PCD Folder
     */
    public static final int REMOVE_OBJECT_FROM_PAGE  = 11;
    /**
     * Predefined action: moving pcd:portlet from one position to another on a Page 
     * for changing formats etc
     */
    public static final int MODIFIED_LAYOUT          = 20;
    
    /**
     * Predefined action: system alias created
     */
    public static final int SYSTEM_ALIAS_CREATED   = 40;
    
    /**
     * Predefined action: producer alias created
     */
    public static final int PRODUCER_ALIAS_CREATED = 50;
    /**
     * Predefined action: producer registered
     */
    public static final int PRODUCER_REGISTERED = 51;
    /**
     * Predefined action: producer de-registered
     */
    public static final int PRODUCER_DEREGISTERED = 52;
    /**
     * Predefined action: producer self-registered
     */
    public static final int REGISTER_MYSELF_AS_PRODUCER = 53;
    /**
     * Predefined action: producer self-de-registered
     */
     public static final int DEREGISTER_MYSELF_AS_PRODUCER = 54; 
    /**
     * Predefined action: producer copied a file from self to another producer
     */ 
     public static final int COPY_FROM_PRODUCER = 55;
    /**
     * Predefined action: producer self copied from another producer
     */     
     public static final int COPY_TO_CONSUMER = 56;
    

    /**
     * User Management related constants
     */    
    public class UME {
        /**
         * Predefined action: assigning objects in UME
         */
        public static final int OBJECT_ASSIGNMENT       = 60;
        /**
         * Predefined action: unassigning objects in UME
         */
        public static final int OBJECT_UNASSIGNMENT     = 61;
        /**
         * Predefined action: creating new objects in UME
         */
        public static final int OBJECT_CREATION         = 62;
        /**
         * Predefined action: deleting objects in UME
         */
        public static final int OBJECT_DELETION         = 63;                
    }
    
    /**
     * OBN Constants
     */
    public class OBN {
        /**
         * Predefined action: creating a BO
         */
        public static final int CREATE_BO				= 70;
        /**
         * Predefined action: creating a BO Operation
         */
        public static final int CREATE_BO_OPERATION 	= 71;
        /**
         * Predefined action: creating a BO Operation implementation
         */
        public static final int CREATE_OPERATION_IMPLEMENTATION = 72;
        /**
         * Predefined action: associating a BO with an IView
         */
        public static final int ADD_OBN_DOMAIN_FOR_IVIEW 	= 73;
        /**
         * Predefined action: defining priorities of BO Operations
         */
        public static final int SET_OPERATIONS_PRIORITIES 	= 74;
        /**
         * Predefined action: defining priorities of BO Operation implementations
         */
        public static final int SET_OPEARATION_IMPLEMENTATIONS_PRIORITIES = 75;
        /**
         * Predefined action: removing a BO
         */
        public static final int REMOVE_BO 					= 76;
        /**
         * Predefined action: removing Operation
         */
        public static final int REMOVE_OPERATION 			= 77;
        /**
         * Predefined action: removing Operation implementation
         */
        public static final int REMOVE_OPERATION_IMPLEMENTATION = 78;
        /**
         * Predefined action: removing association between a BO and IView 
         */
        public static final int REMOVE_OBN_DOMAIN_FOR_IVIEW = 79;
        /**
         * Predefined action: changing BO operation
         */
        public static final int CHANGE_OPERATION = 80;
        /**
         * Predefined action: changing BO impl
         */
        public static final int CHANGE_OPERATION_IMPLEMENTATION = 81;
    }
    
    /**
     * PCD Constants
     */
    public class PCD {
        /**
         * Predefined action: creating other pcd:artifacts such as pages, iviews, roles, etc.
         */
        public static final int CONTENT_CREATION         = 2;
    }    
    
 }
