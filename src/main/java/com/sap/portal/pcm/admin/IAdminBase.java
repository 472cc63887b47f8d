package com.sap.portal.pcm.admin;

/**
 * Base for administrative interface IAdmin.
 */
public interface IAdminBase {

   /**
    * Keys for getImplementation(type). Each value is the fully qualified name of the requested
    * interface. CONTEXT names the standard javax.naming.Context rather than a PCM type.
    */
   public static final String WRITE_PROTECT_INFO     = "com.sap.portal.pcm.admin.IWriteProtectInfo";
   public static final String CHANGE_RECORDING_INFO  = "com.sap.portal.pcm.admin.IChangeRecordingInfo";
   public static final String SW_LOGISTIC_PROPS      = "com.sap.portal.pcm.admin.ISwLogisticProperties";
   public static final String UNIT_ATTRIBUTE_SET     = "com.sap.portal.pcm.admin.IUnitAttributeSet";
   public static final String ATTRIBUTE_SET          = "com.sap.portal.pcm.admin.IAttributeSet";
   public static final String PERMISSION             = "com.sap.portal.pcm.admin.IPermission";
   public static final String LOCK_HANDLE            = "com.sap.portal.pcm.admin.ILockHandle";
   public static final String CONTEXT                = "javax.naming.Context";
   public static final String CATALOG_NODE           = "com.sap.portal.pcm.admin.ICatalogNode";
   public static final String SAP_TRANSLATABLE       = "com.sap.portal.pcm.admin.ISapTranslatable";
   public static final String DELTA_LINK             = "com.sap.portal.pcm.admin.pcd.IPcmDeltaLink";
   public static final String DELTA_LINK_STATE       = "com.sap.portal.pcm.admin.pcd.IDeltaLinkState";
   public static final String INTERACTIVE_DIR_OPERATION = "com.sap.portal.pcm.admin.IInteractiveDirOperation";
   public static final String PCM_CONTEXT            = "com.sap.portal.pcm.admin.IPcmContext";
   public static final String EXTENDED_PCM_CONTEXT   = "com.sap.portal.pcm.admin.IExtendedPcmContext";
   public static final String DEPENDENCIES_HANDLER   = "com.sap.portal.pcm.admin.pcd.IPcmDependenciesHandler";
   public static final String VERSION_CONTROL        = "com.sap.portal.pcm.admin.IVersionControl";

   /** Interface name for IAclHandler implementations*/
   public static final String ACL_HANDLER            = "com.sap.portal.pcm.admin.IAclHandler";

   /** Interface name for IEnhancedAclHandler implementations*/
   public static final String ENHANCED_ACL_HANDLER   = "com.sap.portal.pcm.admin.IEnhancedAclHandler";

   /** Interface name for IPcmObjectMetadata implementations*/
   public static final String OBJECT_METADATA        = "com.sap.portal.pcm.admin.IPcmObjectMetadata";

   /**
    * Equal to the name of IContentModelRelationActivation and, below, of IContentModelObject and
    * IIndexHandler. The compiler does not link these strings to the types, so a rename or package
    * move must update them by hand.
    */
   public static final String MODEL_RELATION_ACTIVATION = "com.sap.portal.content.model.spi.IContentModelRelationActivation";

   public static final String OBJECT_MODEL = "com.sap.portal.content.model.IContentModelObject";
   public static final String INDEX_HANDLER = "com.sap.portal.pcm.admin.IIndexHandler";

   /**
    * Retrieves the implementation for <code>type</code>.
    */
   public Object getImplementation(String type);

   /**
    * Returns the object type of this implementation,
    * e.g. "document", "system", "group", etc.
    *
    * Note: This can only be set once in the constructor, thus you do NOT have to synchronize
    *       in IAdmin implementations!
    *
    * @return See description.
    */
   public String getObjectType();
}
