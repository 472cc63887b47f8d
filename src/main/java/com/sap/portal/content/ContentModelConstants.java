/*
 * Groups the string keys used to address the portal content model: semantic type ids, stereotype
 * names, attribute and relation ids, relation-attribute keys, template names and flavored type
 * names. Each group is a nested final class holding public static String constants, so callers
 * refer to them as, for example, RelationIds.NAV_CHILDREN without creating any instance. The one
 * enum, RelationContainmentScope, carries its own display string for each containment scope value.
 */
package com.sap.portal.content;

public interface ContentModelConstants
{

  /**
   * Classes nested in an interface are implicitly public and static, so this class can be reached
   * from outside even though it lacks the public modifier its siblings carry.
   */
  final static class SemanticTypeIds
  {
    /**
     * These are compile-time constants, so the literal is copied into every caller when it is
     * compiled; changing a value means rebuilding those callers as well.
     */
    public final static String PAGE = "com.torberel.portal.page";
    public final static String IVIEW = "com.torberel.portal.iview";
    public final static String ROLE = "com.torberel.portal.role";
    public final static String ROLE_FOLDER = "com.torberel.portal.rolefolder";
    public final static String WORKSET = "com.torberel.portal.workset";
    public final static String UNKNOWN_OBJECT_TYPE = "com.torberel.portal.unknown.object.type";
  }
  
  final static public class StereotypeIds
  {
    public final static String NAVIGABLE = "Navigable";
    public final static String NAV_CONTAINER = "NavContainer";
    public final static String LAUNCAHBLE = "Launchable";
    public final static String PCM_SEMANTIC_TYPE = "PcmSemanticType";
  }


  final static public class AttributeIds
  {
    public final static String FOLDER_ENTRY = "com.torberel.portal.navigation.FolderEntry"; 
    public final static String INVISIBLE_ROLE = "com.torberel.portal.navigation.Invisible"; // role/page
    public final static String INVISIBLE_IVIEW = "com.sap.portal.navigation.Invisible"; // iview
    public final static String IS_LEAF = "com.sap.portal.navigation.IsLeaf";
    public final static String ENTRY_POINT = "com.sap.portal.pcd.role.EntryPoint";
    public final static String IS_BEST_FIT = "com.sap.portal.IsBestFit";
    public final static String IMPLEMENTED_OPERATIONS = "com.sap.portal.objectbasednavigation.ImplementedOperations";
    public final static String SHOW_TYPE = "com.sap.portal.navigation.ShowType";
  }

  final static public class RelationIds
  {
    public final static String DEFAULT_LAUNCH_CHILD     = "com.sap.portal.content.metadata.relations.DefaultLaunchChild";
    public final static String NAV_CHILDREN             = "com.sap.portal.content.metadata.relations.NavChildren";
    public final static String DYNAMIC_NAVIGATION       = "com.sap.portal.content.metadata.relations.DynamicNavigation";
    public final static String DEFAULT_NAV_CONTAINER    = "com.sap.portal.content.metadata.relations.DefaultNavContainer";
    public final static String OBN_IMPLEMENTOR          = "com.sap.portal.content.metadata.relations.ObnImplementor";
    public final static String DIRECT_CHILDREN          = "com.sap.portal.content.metadata.relations.DirectChildren";
    public final static String BESTFIT_RELATED_SERVICES = "com.sap.portal.content.metadata.relations.bestfit.RelatedServices";
    public final static String BESTFIT_VIEW             = "com.sap.portal.content.metadata.relations.bestfit.View";
    public final static String UNKNOWN_OBJECT_TYPE_CHILDREN = "com.sap.portal.content.metadata.relations.unknown.object.type.children";
  }

  final static public class RelationAttributes {
    public final static String RELATION_CONTAINMENT_SCOPE = "com.sap.portal.content.metadata.relations.attributes.ContainmentScope";
    public final static String IS_ABSTRACT = "com.sap.portal.content.metadata.relations.attributes.RelationViewable";
  }

  /**
   * Each constant carries a display string that differs from its Java name, and toString returns
   * that string. ONELEVEL_SCOPE therefore prints as OneLevelScope, while name() still returns
   * ONELEVEL_SCOPE.
   */
  public enum RelationContainmentScope
  {
    ONELEVEL_SCOPE("OneLevelScope"), 
    ALL("All");
    
    RelationContainmentScope(String name) 
    {
      this.name = name;
    }
    
    /**
     * The null initializer runs before the constructor body, so the value the constructor assigns
     * is the one kept; nothing assigns the field after construction.
     */
    private String name = null;

    public String toString() 
    {
      return name;
    }
  }
  

 // template attribute to distinguish iviews
  final static public class Templates
  {
    public final static String RELATED_SERVICES_IVIEW = "Related_Service";
  }

  final static public class FlavoredTypeIds
  {
    public final static String BESTFIT_WORKSET = "BFWorkset";
    public final static String BESTFIT_ROLE_FOLDER = "BFRoleFolder";
    public final static String BESTFIT_ROLE        = "BFRole";
  }

}
