package com.sap.portal.pcm.attributes;

/**
 * Navigation keys are written as full literals without a prefix constant; most share
 * "com.sap.portal.navigation.", apart from the exceptions noted below.
 */
public interface IAttrPcmNavigation extends IAttrPcmLaunch
{
    /**
     * Description to document.txt: Please refer the values for the own iView may differ and are defined by IAttriViewValues.
     */
    public static final String  ATTRIBUTE_WINHEIGHT            = "com.sap.portal.navigation.ExtWindowHeight";
    public static final String  ATTRIBUTE_WINWIDTH             = "com.sap.portal.navigation.ExtWindowWidth";
    public static final String  ATTRIBUTE_WINNAME              = "com.sap.portal.navigation.WindowName";
    public static final String  ATTRIBUTE_SHOWTYPE             = "com.sap.portal.navigation.ShowType";
    /**
     * ATTRIBUTE_SORT_PRIORITY is an alias of this key, so merge and sort priority share one stored
     * value unless ATTRIBUTE_MERGE_PRIORITY holds something other than -1.
     */
    public static final String  ATTRIBUTE_MERGEPRIO            = "com.sap.portal.navigation.Priority";
    /**
     * Description to document.txt: Holds the SortPriority as number. Larger values means objects with this value are sorted behind objects not maintaining these values.
     */
    public static final String   ATTRIBUTE_SORT_PRIORITY       = ATTRIBUTE_MERGEPRIO;
    public static final String  ATTRIBUTE_MERGEID              = "com.sap.portal.navigation.MergeId";
    /**
     * A different key from IAttriView.ATTRIBUTE_DRAG_RELATE_ENABLED, which is
     * "com.sap.portal.iview.DragAndRelate".
     */
    public static final String  ATTRIBUTE_DRAGRELATE           = "com.sap.portal.navigation.DragRelate";
    public static final String  ATTRIBUTE_MERGIBLE             = "com.sap.portal.navigation.Mergible";
    public static final String  ATTRIBUTE_LAUNCHABLE           = "com.sap.portal.navigation.Launchable";
    /**
     * Description to document.txt: Describes if the iviews navigates the current folder to another folder  when clicked.
     */
    public static final String  ATTRIBUTE_NAVINVISIBLE         = "com.sap.portal.navigation.Invisible";
    /**
     * Description to document.txt: Applied to folders  which use a java script to navigate the browser. (e.g. top navigation). The value shuld refer to a java script file in the mimetype folder.
     */
    public static final String  ATTRIBUTE_JSCRIPT              = "com.sap.portal.navigation.JScript";

    
    /** 
     * Description to document.txt: The property is used for registration of the current user at the portal (reserved for internal purposes).
     */
    public static final String ATTRIBUTE_ENTRY_POINT = "com.sap.portal.pcd.role.EntryPoint";
    
    public static final String ATTRIBUTE_ADD_TO_FAVORITES = "com.sap.portal.navigation.ShowAddToFavorites";
    /**
     * This key and the next two live under "com.torberel.portal.navigation.", not
     * "com.sap.portal.navigation."; the two spellings are different keys.
     */
    public static final String ATTRIBUTE_WIN_FEATURES = "com.torberel.portal.navigation.WinFeatures";
    public static final String ATTRIBUTE_PICTOGRAM = "com.torberel.portal.navigation.Pictogram";
    public static final String ATTRIBUTE_FOLDER_ENTRY = "com.torberel.portal.navigation.FolderEntry";

    /**
     * Description to document.txt: This property holds the priority for merge of an iView or a folder. By default the navigation uses the property com.sap.portal.navigation.Priority to get one value valid for both the navigation and the administration. If the value of this property is set to -1 the navigation takes the value of the property com.sap.portal.navigation.Priority for the mergeprio but if it is set to other value then -1 this value only influences the merge priority and not the sort priority.
     */
    public static final String ATTRIBUTE_MERGE_PRIORITY = "com.sap.portal.navigation.MergePriority";
        
    /**
         * Description to document.txt: The property is used in cases where a folder has an ivuTemplate set and there exist some child iviews which are leaves. So the same iview is once ass a leaf and once as a folder that acts as shown in this case if set to true.
     */
    public static final String ATTRIBUTE_IS_LEAF = "com.sap.portal.navigation.IsLeaf";
    
}
