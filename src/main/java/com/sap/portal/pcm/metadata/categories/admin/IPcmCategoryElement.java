package com.sap.portal.pcm.metadata.categories.admin;

/**
 * compositions of this element define a search dimension
 * 
 * 
 */

public interface IPcmCategoryElement {

    /** Element modification types indicates if the element was added or removed. */
    public enum PcmCategoryElementModificationType {
        /** Use if the element was removed */
        ELEMENT_MODIFICATION_TYPE_REMOVE,
        /** Use if the element was added */
        ELEMENT_MODIFICATION_TYPE_ADD
    };
    
    /**
     * get the search dimension value
     * 
     * @return the search dimension value as string
     */
    public String get();

    /**
     * set the search dimension value
     * 
     * @param value
     *            String value of the search dimension
     */
    public void set(String value);

    /**
     * returns the modificationType, which is used by the implementation to
     * detect teh modified elements.
     * 
     * @return the modification type
     */
    public PcmCategoryElementModificationType getModificationType();

    /**
     * set modificationType
     * 
     * @param modificationType
     *            the modification type
     */
    public void setModificationType(
            PcmCategoryElementModificationType modificationType);
}
