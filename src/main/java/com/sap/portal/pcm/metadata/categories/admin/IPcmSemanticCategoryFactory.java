package com.sap.portal.pcm.metadata.categories.admin;

import com.sap.portal.pcm.metadata.categories.PcmSemanticCategoryType;
import com.sap.portal.pcm.metadata.exceptions.OperationFailedException;

import java.util.Locale;

/**
 * 
 * A category factory creates mutable category.
 * 
 * 
 * 
 */
public interface IPcmSemanticCategoryFactory {

    /**
     * Creates a PCM semantic category group instance. using the given ID,
     * newly created semantic category group will be empty.
     * 
     * @param id the unique ID of the newly created semantic category group.
     * @param type the type of the newly created semantic category group.
     * @return the newly created semantic category group
     * @throws OperationFailedException
     */
    public IPcmMutableSemanticCategory createSemanticCategory(String id,
            PcmSemanticCategoryType type) throws OperationFailedException;

    /**
     * Creates a PCM semantic category group instance. using the given ID,
     * newly created semantic category group will be empty.
     * 
     * @param id the unique ID of the newly created semantic category group.
     * @param type the type of the newly created semantic category group.
     * @param title the title of the newly created semantic category group.
     * @param description the description of the newly created semantic category group.
     * @param titleLocale the lcoale of the title and description of the newly created semantic category group.
     * @return the newly created semantic category group
     * @throws OperationFailedException
     */
    public IPcmMutableSemanticCategory createSemanticCategory(String id, String title,
            String description, Locale titleLocale, PcmSemanticCategoryType type)
            throws OperationFailedException;
    
    /**
     * Creates a PCM semantic category group instance. using the given ID,
     * newly created semantic category group will be empty.
     * 
     * @param id the unique ID of the newly created semantic category group.
     * @param type the type of the newly created semantic category group.
     * @return the newly created semantic category group
     * @throws OperationFailedException
     */
    public IPcmMutableSemanticCategory createSemanticCategory(String id, String type)
            throws OperationFailedException;

    /**
     * Creates a PCM semantic category group instance. using the given ID,
     * newly created semantic category group will be empty.
     * 
     * @param id the unique ID of the newly created semantic category group.
     * @param type the type of the newly created semantic category group.
     * @param title the title of the newly created semantic category group.
     * @param description the description of the newly created semantic category group.
     * @param titleLocale the lcoale of the title and description of the newly created semantic category group.
     * @return the newly created semantic category group
     * @throws OperationFailedException
     */
    public IPcmMutableSemanticCategory createSemanticCategory(String id, String title,
            String description, Locale titleLocale, String type)
            throws OperationFailedException;

    
    /**
     * Creates a pcm content usage instance for the given tool. 
     * 
     * <p>
     * Note that the same tool can be instantiated more than once, but only the one usage for the same tool can exist.
     * For example the same tool can be used in different systems, even on the same domain, but it will be one usage for each one
     * of them. 
     *  
     * @param toolName the tool name which will access the categories.
     * @param toolTitle the tool title (usfull for UI).
     * @param toolDespription the tool description
     * @param toolNameLocale the locale of tool title and description.
     * @return The newly created get business object usage.
     * @throws OperationFailedException
     */
    public IPcmCategoryContainer createToolUsage(String toolName,
            String toolTitle, String toolDespription, Locale toolNameLocale)
            throws OperationFailedException;

}
