package com.sap.portal.pcm.metadata.categories.admin;

import com.sap.portal.pcm.metadata.categories.IPcmSemanticCategory;
import com.sap.portal.pcm.metadata.exceptions.OperationFailedException;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;

import java.util.Collection;
import java.util.Set;

/**
 * Provides access to categories which support modifications like:
 * <ul>
 * <li>Get all elements.
 * <li>Add elements.
 * <li>Delete elements.
 * </ul>
 * 
 * 
 */
public interface IPcmMutableSemanticCategory extends IPcmSemanticCategory {

    /**
     * Add an element (value) to the category.
     * 
     * @param value the value of the element to add.
     * 
     * @throws OperationFailedException
     */
    public void addElement(String value) throws OperationFailedException;

    /**
     * Add a set of elements (set of values) to the category.
     * 
     * @param value the values of the elements to add.
     * 
     * @throws OperationFailedException
     */
    public void addAll(Collection<String> value) throws OperationFailedException;

    /**
     * Removes an element form the category. The value must match the value which
     * given by {@link IPcmCategoryElement#get()}
     * 
     * @param value the value identifying the element to remove.
     * 
     * @throws OperationFailedException
     */
    public void removeElement(String value) throws OperationFailedException;

    /**
     * Removes every modification made to this category.
     * 
     * @throws OperationFailedException
     */
    public void removeModifications() throws OperationFailedException;

    /**
     * Returns a set of all elements, used for filtering, which have been added
     * to the category in an earlier session. A single element is represented by
     * an IPcmCategoryElement object, which can be changed to add the element to
     * this instance.
     * 
     * @return a set of categories elements owned by the category
     * @throws PcmMetadataException
     */
    public Set<IPcmCategoryElement> getOwnElements()
            throws PcmMetadataException;
}
