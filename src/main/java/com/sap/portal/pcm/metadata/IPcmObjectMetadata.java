package com.sap.portal.pcm.metadata;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.metadata.categories.IPcmSemanticCategory;
import com.sap.portal.pcm.metadata.categories.PcmSemanticCategoryType;
import com.sap.portal.pcm.metadata.categories.admin.IPcmCategoryContainer;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilter;

import java.util.Locale;
import java.util.Set;

/**
 * Base interface for all PCM metadata object classes.
 */
public interface IPcmObjectMetadata extends IPcmMetadataCommon {

    /**
     * This method can return the set of stereotype that can be derived from this one. If the recursive
     * parameter is set to true, then the search will be done recursively, which means the inheritors of the found
     * inheritors will also be search through, and so on.
     * @param recursive
     * @return Set<IPcmStereotypeMetadata>
     */
    public Set getInheritors(boolean recursive);

    /**
     * Returns derived stereotypes from this stereotype object. A stereotype for a template can only derive from one
     * template stereotype.
     * <p>
     * Multiple stereotypes can be returned if the one of the derived class of this concrete stereotype is an abstract
     * one, which has defined several derived children. This could be the case for semantic type templates, where the
     * ones for content creation are specified independently.
     *
     * @param recursive <code>true</code> to derive all stereotypes recursively
     * @return Set of <code>IPcmStereotypeMetadata</code>
     */
    public Set getStereotypes(boolean recursive)
                                               throws PcmMetadataException;

    /**
     * Returns the templates that have this stereotype or any derived stereotypes associated. Normally a stereotype is
     * exactly connected to one template stereotype. If the stereotype has been derived and not been used for a template
     * definition, then the set of templates can contain also templates with a stereotype that has a higher scope than
     * the requested stereotype. In case of a derived stereotype, which is not used in a template definition, can stereotypes
     * be returned again that have templates associated.
     *
     * @param recursive <code>true</code> to get all related templates
     * @return Set of <code>IPcmTemplateMetadata</code>
     */
    public Set getTemplates(boolean recursive)
                                             throws PcmMetadataException;

    /**
     * The default attributes describe the defaults for the single properties. The keys represent the attribute names and the
     * values are the default values for the attributes.
     *
     * @param locale locale
     * @return <code>IAttributes</code> with the default values
     */
    public IAttributes getDefaultAttributes(Locale locale)
                                                          throws PcmMetadataException;

    /**
     * Returns the relations of that this semantic type is
     * a source of.
     *
     * @param filter
     */
    public Set<IPcmRelationMetadata> getSourceRelations(IPcmRelationMetadataFilter filter)
                                                                   throws PcmMetadataException;

    /**
     * Returns a relation of this instance by its name. This name has to be unique among relations
     * where this instance is a source. Returns <code>null</code> if theres no
     * source relation with the given name.
     *
     * @param relationName
     */
    public IPcmRelationMetadata getSourceRelation(String relationName)
                                                                     throws PcmMetadataException;

    /**
     * Returns the relations that this stereotype is a target of. The relation source/target
     * relation is based on the PCM specific meta data, which means in particular, that only
     * semantic types differently to the IObject are source/target of relations.
     *
     * @param filter factory to filter relations
     * @return filtered set of relations with this stereotype (or derived) as target. This stereotype (or derived) can be
     *         only a target of templates.
     */
    public Set<IPcmRelationMetadata> getTargetRelations(IPcmRelationMetadataFilter filter)
                                                                   throws PcmMetadataException;

    /**
     * Returns a relation of this instance by its name. This name has to be unique among relations.
     * <p>
     * Returns <code>null</code> if theres no relation with the given name.
     *
     * @param relationName name of relation
     */
    public IPcmRelationMetadata getTargetRelation(String relationName)
                                                                     throws PcmMetadataException;

    /**
     *
     * Retrieves all flavors of the semantic type that this metadata describes.
     *
     */
    public Set getFlavors();

    /**
     * Retrieves a flavor of the semantic type that this metadata describes, identified by the
     * given flavor name.
     *
     * @param name the name of the flavor you want to access.
     */
    public IPcmSemanticFlavorMetadata getFlavor(String name)
                                                            throws PcmMetadataException;

    /**
     * Returns the content categories of the given name.
     *
     * @param name   category name
     * @return  the semantic categories of any type having this name, <code>null</code> if is none
     */
    public Set<IPcmSemanticCategory> getSemanticCategories(String name)
                                                                        throws PcmMetadataException;

    /**
     * Returns the content categories of the given type and name.
     *
     * @param type   category type
     * @param name   category name
     * @return  the semantic categories, <code>null</code> if not found
     */
    public Set<IPcmSemanticCategory> getSemanticCategories(PcmSemanticCategoryType type,
                                                           String name)
                                                                        throws PcmMetadataException;

    /**
     * Returns the content category of the given type and name.
     *
     * @param type   category type
     * @param name   category name
     * @return  the semantic category, <code>null</code> if its not found
     */
    public IPcmSemanticCategory getSemanticCategory(String type, String name)
                                                                  throws PcmMetadataException;

    /**
     * Returns the container of the given content categories. This container has
     * to be understand as an internal instance of a <code>IPcmSemanticCategory</code>,
     * which organizes the access to the categories and hierarchies described as
     * categories.
     *
     * @return The Category Container for this stereotype metadata.
     *
     */
    public IPcmCategoryContainer getCategoryContainer()
                                                      throws PcmMetadataException;

    /**
     * Declares PcmMetadataException, so callers must handle a failed metadata lookup even for this
     * yes/no check.
     */
    public boolean isInstanceOf(String typeName) throws PcmMetadataException;  
    
    
}
