package com.sap.portal.pcm.admin;

import java.util.Locale;
import java.util.Map;

/**
 * Access to attributes that are relevant in the context of the catalog.
 * All strings must be NLS'ed.
 */
public interface ICatalogNode {

    /**
     * Common namespace for all string constants used in the context of the catalog.
     */
    public final static String NAMESPACE = "com.sap.portal.capability";

    /**
     * The object is an object that is can be launched directly, e.g. iViews and documents.
     */
    public static final String CAPABILITY_LAUNCHABLE = NAMESPACE + ".launch";

    /**
     * The object may contain other objects, e.g. catalogs.
     */
    public static final String CAPABILITY_FOLDER = NAMESPACE + ".folder";

    /**
     * The catalog-browser might support the "delete" action for the object.
     */
    public static final String CAPABILITY_DELETABLE = NAMESPACE + ".delete";

    /**
     * The catalog-browser might support the "link" action for the object.
     */
    public static final String CAPABILITY_LINKABLE = NAMESPACE + ".link";

    /**
     * The catalog-browser might support "duplicate" action for the object.
     */
    public static final String CAPABILITY_DUPLICATABLE = NAMESPACE + ".copy";

    /**
     * The catalog-browser might support "move" action for the object.
     */
    public static final String CAPABILITY_MOVEABLE = NAMESPACE + ".cut";

    /**
     * The catalog-browser might support the "edit" action for the object,
     * e.g. iViews, catalogs, files, and folders.
     */
    public static final String CAPABILITY_EDITABLE = NAMESPACE + ".edit";

    /**
     * Whether the object can be imported/exported (full transport).
     */
    public static final String CAPABILITY_TRANSPORTABLE = NAMESPACE + ".transportable";

    /**
     * Whether the object can be imported/exported (full transport) including all sub-objects (hierarchically).
     */
    public static final String CAPABILITY_HIERARCHICAL_TRANSPORTABLE = NAMESPACE + ".hierarchicalTransportable";
    
    /**
     * The catalog-browser might support checking out for add for the object or one of its sub-objects.
     */
    public static final String CAPABILITY_CHECKOUT_FOR_ADD = NAMESPACE + ".checkout.add";

    /**
     * The catalog-browser might support checking out for edit for the object
     */
    public static final String CAPABILITY_CHECKOUT_FOR_EDIT = NAMESPACE + ".checkout.edit";
    
    /**
     * Constant for the Action ActionEdit 
     */
    public static final String ACTION_EDIT = "com.sap.portal.action.editdefault";

    /**
     * Returns id of the object.
     *
     * @return See description.
     */
    String getId();

    /**
     * Returns the title of the catalog object. It has the semantics of attribute
     * <code>SEMATTR_TITLE</code>
     * @param locale Locale to retrieve text for.
     * @return A text-title for the object.
     */
    String getTitle(Locale locale);

    /**
     * Returns the title id of the object, i.e. the attribute keyword of the attribute
     * having the title.
     * Normally this is <code>SEMATTR_TITLE</code>,
     * but for iViews it may be different, because in this case,
     * the attribute <code>Title</code> is deprecated,
     * but the information moved to a proprietary attribute.
     *
     * @return Keyword of the attribute having the title.
     */
    String getTitleAttributeId();

    /**
     * Returns the description of a catalog object. It has the semantics of attribute <code>
     * SEMATTR_DESCRIPTION</code>
     * @param locale Locale to retrieve text for.
     * @return A text description for the object.
     */
    String getDescription(Locale locale);

    /**
     * Returns the description id of the object, i.e. the attribute keyword of
     * the attribute having the description. For all objects but iViews this is
     * <code>SEMATTR_DESCRIPTION</code>, for iViews it is <code>PROP_DESCRIPTION2</code>
     * kept for compatibility.
     *
     * @return Keyword of the attribute having the description.
     */
    String getDescriptionAttributeId();

    /**
     * Returns an URL referencing the icon for the catalog object.
     * @return An icon object that can either be constructed from an octet array or from a URL.
     * @see com.sap.portal.pcm.admin.PcmUri
     * @param state DEFAULT or OPEN or CLOSED
     */
    PcmUri getIcon(ObjectState state);

    /**
     * Returns the name of the object's type.
     * This can be used to show the type in the UI. It also provides a fall-back for
     * the "Title" of the object.
     * @param locale Locale to retrieve text for.
     * @return Name of the object's type.
     */
    String getObjectTypeName(Locale locale);

    /**
     * Returns the capabilities of an object.
     */
    String[] getCapabilities();

    /**
     * Returns the <code>UIProperties</code> of this object.
     * @param nsPrefix namespace prefix
     */
    UiProperties getUiProperties(String nsPrefix);

    /**
     * Returns the quick view attributes of the object.
     * This is a <code>Map</code> with the keys being attribute keywords
     * and the values the display names of the attribute.
     * For example, the keys could be
     * <code>IDefaultAttributes.SEMATTR_AUTHOR</code> and
     * <code>IDefaultAttributes.SEMATTR_DESCRIPTION</code> and the values
     * could be the corresponding localized names "Author" and "Description".
     * <p>
     *  Note: The empty values should not be displayed
     * </p>
     *  @param locale Locale to retrieve text for.
     * @return The quickview attribute map
     * @throws UnsupportedOperationException if the implementation does not support the operation
     */
    Map getQuickViewAttributes(Locale locale) throws UnsupportedOperationException;
    
    
} // ICatalogNode
