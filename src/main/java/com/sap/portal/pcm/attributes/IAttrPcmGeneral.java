package com.sap.portal.pcm.attributes;

/**
 * Root of the attribute key hierarchy; every other attribute interface here inherits these names.
 * Interface fields are implicitly public static final compile-time constants, so their values are
 * copied into the classes that use them and a change only takes effect once those classes are
 * recompiled. Some keys spell a prefix out as text rather than concatenating it, so editing the
 * prefix constant does not move them. ATTRIBUTE_TITLE and ATTRIBUTE_DESCR repeat
 * PUBLIC_PREFIX_PCM, and ATTRIBUTE_CATEGORY_NAME repeats PORTAL_PREFIX + PROPERTY_EDITOR_PREFIX
 * ("com.sap.portal.admin.propertyeditor."). ATTRIBUTE_HELP_URL takes the public prefix, giving
 * "com.sap.portal.iview.HelpURL", while the wizard, editor, buttons and icon keys take the
 * reserved one. IAttriView redeclares ATTRIBUTE_APPLICATION_CATEGORY with the same literal.
 */
public interface IAttrPcmGeneral
{
    // public prefix for iviews
    String PUBLIC_PREFIX_IVIEW = "com.sap.portal.iview.";
    // reserved prefix for iviews
    String RESERVED_PREFIX_IVIEW = "com.sap.portal.reserved.iview.";
    
    // portal prefix
    String PORTAL_PREFIX = "com.sap.portal.";   

    // prefix for propertyeditor
    String PROPERTY_EDITOR_PREFIX = "admin.propertyeditor.";

    // public prefix for pcm
    String PUBLIC_PREFIX_PCM = "com.sap.portal.pcm.";
    
     /**
     * Description to document.txt: This is the portal object type "ADMIN_SYSTEM" and cannot be moved or deleted or imported and exported. ".
     */
    String PORTAL_SYSTEM      = "system";
    
    /**
     * Description to document.txt: The attribute "administration" has the values " Hidden"  which means that the attribute isnot shown in the iView member of the Administration Editor. The default value is "Visible"  which means that the attribute is something like "Category Property" and is visible in the referenced iView.
     */
    String META_ATTRIBUTE_ADMINISTRATION = "administration";
    /**
     * Description to document.txt: The name of the metadata attribute to describes the type of the property  like Entity, BLOB, Boolean  or Enumeration.
     */
    String META_ATTRIBUTE_TYPE = "type";
    /**
     * Description to document.txt: The name of the metadata atribut that refers to the valid values. The values are seperated with a comma. The value itself is the string  before the first colon (":" inside the string). The string after the colon within the same commaseperated entry is the value of the validValueTitle of the property. If more items than valid values exist  these are attachted to the end.
     */
    String META_ATTRIBUTE_VALID_VALUES = "validvalues";
    
    /**
     * Camel-cased, unlike the all-lower-case metadata names around it; the exact spelling is the
     * key.
     */
    String META_ATTRIBUTE_VALID_VALUE_TITLE = "validValueTitle";
    /**
     * Description to document.txt: The name of the metadata attribute to descibes the personalisation options for the attribute. Has the values "NONE ", " NONE_ALL" " DIALOG"  "NON_DIALOG"  "READ_ONLY" or "READ-ONLY"  seperated by comma.
     */
    String META_ATTRIBUTE_PERSONALIZATION = "personalization";
    /**
     * Description to document.txt: The Category in Property Editor.
     */
    String META_ATTRIBUTE_CATEGORY = "category";
    /**
     * Equals PORTAL_PREFIX + PROPERTY_EDITOR_PREFIX + "categoryId", written as one literal, so it
     * does not follow edits to either prefix.
     */
    String META_ATTRIBUTE_CATEGORY_ID = "com.sap.portal.admin.propertyeditor.categoryId";    
    /**
     * Same string as META_ATTRIBUTE_DESCRIPTION below, so both names address a single metadata
     * entry.
     */
    String META_ATTRIBUTE_LONG_DESCRIPTION = "longDescription";
    String META_ATTRIBUTE_PLAIN_DESCRIPTION = "plainDescription";
    /**
     * Starts with a capital letter, unlike the other metadata names; the spelling is part of the
     * key.
     */
    String META_ATTRIBUTE_MANDATORY = "Mandatory";
    /**
     * Description to document.txt: The name of the metadata attribute that defines if an object is multivalue  that means it can have unlimited number of values.
     */
    String META_ATTRIBUTE_MULTIVALUE = "multivalue";

    /**
     * Description to document.txt: The inheritance in Finds Merge and Overriding
     */
    public static final String META_ATTRIBUTE_INHERITANCE = "inheritance"; 
    
    /**
    * Tooltip shown for the attribute in the editor
    */
    String META_ATTRIBUTE_DESCRIPTION = "longDescription";

	///////////////////////////////////////////////////////////////////////////////////
	// Public attributes for Application Launch
	///////////////////////////////////////////////////////////////////////////////////
	 /**  
     * Description to document.txt: Launch the wizard when opened by loganaccess to the iview ment for the user, this is only possible if a resource named WizPath exists in the directory resource of the iview. The value is a JSP file located in the directory DIR_PORTAL/apps/com.sap.portal.navigation/iviewadmin/wizard3. The first wizard page that is shown after the launch is welcome.jsp. The button does not appear if DIR_PORTAL/apps/com.sap.portal.navigation/iviewadmin/wizard3/WEB-INF/welcomeRef sets the ref to " none" 
     */
    String ATTRIBUTE_WIZARD_URL = RESERVED_PREFIX_IVIEW + "WizardURL";
    
     /**  
     * Description to document.txt: Launch the propertyeditor when opened by the user, this is only possible if a resource named trayna exists in the direcory resource of the iview. The value is a URL of the propertyeditor, if it is by param it points to the admin pcm servlet using propertyeditor, if it points to dialog it has to be located on the portal site.
     */
    String ATTRIBUTE_EDITOR_URL = RESERVED_PREFIX_IVIEW + "EditorURL";
    
     /**  
     * Description to document.txt: If not null or epmty embeds the propertyeditor in a dialog and additinally adds the  "edit"  mimetype inside the trayna object. The value shoud be  " false" or  "true" if left empty or removed the default is true.
     */
    String ATTRIBUTE_EMBED_PROPERTY_EDITOR = RESERVED_PREFIX_IVIEW + "EmbedPropertyEditor";
    
     /**  
     * Description to document.txt: If not null or epmty it shows the toolbar in the dialog (which works like a tray) and additinally adds the  "edit"  mimetype inside the trayna object.  The value shoud be  " false" or  "true" if left empty or removed the default is true.
     */
    String ATTRIBUTE_SHOW_BUTTONS_TOOLBAR = RESERVED_PREFIX_IVIEW + "ShowButtonsToolbar";
    
     /**  
     * Description to document.txt: If not null or epmty url is opend by a dialoglauncher.  If left empty or removed the iview is launched inside its tray.
     */
    String ATTRIBUTE_BUTTONS_URL = RESERVED_PREFIX_IVIEW + "ButtonsURL";
    
     /**  
     * Description to document.txt: If not null or epmty te helplauncher is embedded in a dialog and te mimetype  "help"  is added to context of the communication. The value is normaly a url pointing to a help page which is displayed in the dialog.  If left empty or removed the iview it is embedded in a tray and shown via the direcory of the target tray container normaly  "helpiview"  or  "emptyhelpiview". If the help.htm files in the participating iview exists it is displayed in its content area.
     */
    String ATTRIBUTE_HELP_URL = PUBLIC_PREFIX_IVIEW + "HelpURL";
    
     /**  
     * Description to document.txt: An icon that relates to the iview published in the admin navigation  to help the administrator of the portal to figure out a specific iview faster. The value is basiclly the Name of a MIMEObject typicaly a resource type image located in the DIR_PORTAL/irj/go/sap/com/portal/navigation/iviewadmin/html/ folder mostly in the subfolder name icons. The path should be relative to the mentioned foder like  "icons/myvalue.gif"  .
     */
    String ATTRIBUTE_ICON_NAME = RESERVED_PREFIX_IVIEW +"IconName";
    
     /**  
     * Description to document.txt: This reserved attribute is deprecated and shall not be used any more. It is only used to display the name of a category for which attributes are defined.
     */
    String ATTRIBUTE_CATEGORY_NAME = "com.sap.portal.admin.propertyeditor.categoryName";
    
     /**  
     * Description to document.txt: Handles the types of iviews and is used to determine the default properties of the iview  eg. embedded iview.  Values used in navigation are  "none"  " iview"   "iviewalias"  " iviewtemplate"   "folder"  Values used in page building are  " portal"   "page"   "templates"   "folderlayout"   "layout" and   "external".
     */
    String ATTRIBUTE_COMPONENT_TYPE = PORTAL_PREFIX + "ComponentType";


    /**  
     * Description to document.txt: The name of the corresponding reserved attribute that contains the title. It is required for the editor.
     */
    String ATTRIBUTE_TITLE = "com.sap.portal.pcm.Title";

    /**  
     * Description to document.txt: The description of the corresponding attribute.  It is required for the editor
     */
    String ATTRIBUTE_DESCR = "com.sap.portal.pcm.Description";    
    
     /**  
     * Description to document.txt: Marks an object as a template, e.g. in " resource:iViewTemplates"  basicly a folder  .
     */
    String ATTRIBUTE_IS_TEMPLATE = "com.sap.portal.pcd.unit.IS_TEMPLATE";


    /**  
     * Description to document.txt: Name of the Category in which the current object is rendered. This attribute is set in the application and should alway be updated into the PCM. But its expalined here in case of writing a Navigationapplication.
     */
    String ATTRIBUTE_APPLICATION_CATEGORY = "com.sap.portal.pcm.Category";
}
