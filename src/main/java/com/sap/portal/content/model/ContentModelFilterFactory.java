/*
 * Builds filters that decide whether a descriptor, or an existing content object, fits one end of
 * a relation. getFilter picks a variant by the relation's metadata id. The base RelationFilter
 * first checks that the end includes the candidate's type id, then checks that each creation
 * parameter of that end equals the candidate's attribute of the same id. The variants ignore
 * certain parameters, require extra attributes, or skip the type check. One RelationFilter object
 * serves both filter interfaces, and the public getters only cast it.
 */
package com.sap.portal.content.model;

import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.admin.IAttributeSet;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationEndMetadata;

import java.util.Enumeration;

public class ContentModelFilterFactory {

    /**
     * Acceptance has two steps. accept(String, IAttributes) does the type check, and
     * acceptAttributes does the parameter check. Subclasses override one or the other.
     */
    static class RelationFilter implements IContentModelObjectFilter, IContentModelDescriptorFilter {
        private IPcmRelationEndMetadata endmd;
        /**
         * The limit defaults to 0, and only the DefaultNavContainer variant sets 1. Within this
         * class it is only exposed through getCountLimit.
         */
        private int countLimit;
        
        RelationFilter(IPcmRelationEndMetadata anEndmd) {
            this(anEndmd, 0);
        }
        
        RelationFilter(IPcmRelationEndMetadata anEndmd, int limit) {
            endmd = anEndmd;            
            countLimit = limit;
        }
        
        /**
         * An existing object's attributes are read through its admin object's IAttributeSet
         * implementation. Its ID is passed as the type id.
         */
        public boolean accept(IContentModelObject cmo) throws PcmMetadataException {
            IAttributeSet as = (IAttributeSet)cmo.getAdminObject().getImplementation("com.sap.portal.pcm.admin.IAttributeSet");
            return accept(cmo.getID(), as);
        }
        
        /**
         * The descriptor is passed as its own attribute set, with its metadata ID as the type id.
         */
        public boolean accept(IContentModelDescriptor descriptor) throws PcmMetadataException {
            return accept(descriptor.getObjectMetadata().getID(), descriptor);
        }
        
        protected boolean accept(String typeId, IAttributes attributes) throws PcmMetadataException {
            if(endmd.isIncluded(typeId)) {
                return acceptAttributes(typeId, attributes);
            }
            else {
                return false;
            }
        }
        
        /**
         * No creation parameters means every candidate is accepted. Otherwise each parameter must
         * equal the candidate's value. With params {ShowType=1}, a candidate with ShowType 2 or no
         * ShowType at all is rejected, because equals on a null value returns false.
         */
        protected boolean acceptAttributes(String typeId, IAttributes attributes) {
            IAttributes params = endmd.getCreationParameters(typeId);
            if(params != null) {
                Enumeration<String> en = params.getAttributeIds();
                
                while(en.hasMoreElements()) {
                    String id = en.nextElement();
                    if(!params.getAttribute(id).equals(attributes.getAttribute(id))) {
                        return false;
                    }
                }
            }
            return true;
        }
        
        public int getCountLimit() {
            return countLimit;
        }
                
        protected IPcmRelationEndMetadata getEndmd() {
            return endmd;
        }
    }
    
    public static IContentModelDescriptorFilter getDescriptorFilter(IPcmRelationEndMetadata endmd) throws PcmMetadataException {
        return (IContentModelDescriptorFilter)getFilter(endmd);
    }
    
    public static IContentModelObjectFilter getObjectFilter(IPcmRelationEndMetadata endmd) throws PcmMetadataException {
        return (IContentModelObjectFilter)getFilter(endmd);
    }
    
    /**
     * Each branch compares the relation metadata id. Unmatched ids get the plain RelationFilter
     * with a limit of 0.
     */
    private static RelationFilter getFilter(IPcmRelationEndMetadata endmd) throws PcmMetadataException  {
        if("com.sap.portal.content.metadata.relations.DefaultNavContainer".equals(endmd.getRelationMetadata().getID())) {
            return getDfltNavContainerFilter(endmd);
        }
        else if("com.sap.portal.content.metadata.relations.bestfit.View".equals(endmd.getRelationMetadata().getID())) {
            return getBFViewFilter(endmd);
        }
        else if("com.sap.portal.content.metadata.relations.bestfit.RelatedServices".equals(endmd.getRelationMetadata().getID())) {
            return getBFRelatedServicesFilter(endmd);
        }
        else if("com.sap.portal.content.metadata.relations.ObnImplementor".equals(endmd.getRelationMetadata().getID())) {
            return getOBNImplFilter(endmd);
        }
        else if("com.sap.portal.content.metadata.relations.unknown.object.type.children".equals(endmd.getRelationMetadata().getID())) {
            return getOnknownTypeFilter(endmd);
        }
        else if("com.sap.portal.content.metadata.relations.DefaultLaunchChild".equals(endmd.getRelationMetadata().getID())) {
            return getDefaultLaunchChildFilter(endmd);
        }
        else {
            return new RelationFilter(endmd);
        }
    }

    /**
     * Same as the base check, except that the ShowType creation parameter is never compared.
     */
    private static RelationFilter getDefaultLaunchChildFilter(IPcmRelationEndMetadata endmd) {
        return new RelationFilter(endmd) {
            protected boolean acceptAttributes(String typeId, IAttributes attributes) {
                IAttributes params = getEndmd().getCreationParameters(typeId);
                if(params != null) {
                    Enumeration<String> en = params.getAttributeIds();
                    while(en.hasMoreElements()) {
                        String id = en.nextElement();
                        if(!"com.sap.portal.navigation.ShowType".equals(id) && !params.getAttribute(id).equals(attributes.getAttribute(id))) {
                            return false;
                        }
                    }
                }
                return true;
            }
        };
    }

    /**
     * The isIncluded type check is skipped, so a candidate of any type passes if its creation
     * parameters match.
     */
    private static RelationFilter getOnknownTypeFilter(IPcmRelationEndMetadata endmd) {
        return new RelationFilter(endmd) {
            protected boolean accept(String typeId, IAttributes attributes) throws PcmMetadataException {
                return super.acceptAttributes(typeId,attributes);
            }
        };
    }

    /**
     * On top of the base parameter check, the candidate must carry a non-empty
     * ImplementedOperations attribute. A null or empty value rejects it.
     */
    private static RelationFilter getOBNImplFilter(IPcmRelationEndMetadata endmd) {
        return new RelationFilter(endmd) {
            protected boolean acceptAttributes(String typeId, IAttributes attributes) {
                String obnImpl = attributes.getAttribute("com.sap.portal.objectbasednavigation.ImplementedOperations");
                if(super.acceptAttributes(typeId, attributes) && obnImpl != null && obnImpl.length() > 0) {
                    return true;
                }
                else {
                    return false;
                }
            }
        };
    }

    /**
     * Matches the DefaultLaunchChild variant: all creation parameters except ShowType must match.
     */
    private static RelationFilter getBFRelatedServicesFilter(IPcmRelationEndMetadata endmd) {
        return new RelationFilter(endmd) {
            protected boolean acceptAttributes(String typeId, IAttributes attributes) {
                IAttributes params = getEndmd().getCreationParameters(typeId);
                if(params != null) {
                    Enumeration<String> en = params.getAttributeIds();
                    while(en.hasMoreElements()) {
                        String id = en.nextElement();
                        if(!"com.sap.portal.navigation.ShowType".equals(id) && !params.getAttribute(id).equals(attributes.getAttribute(id))) {
                            return false;
                        }
                    }
                }
                return true;
            }
        };
    }

    /**
     * Both Invisible creation parameters are left out of the comparison, and all other parameters
     * must match.
     */
    private static RelationFilter getBFViewFilter(IPcmRelationEndMetadata endmd) {
        return new RelationFilter(endmd) {
            protected boolean acceptAttributes(String typeId, IAttributes attributes) {
                IAttributes params = getEndmd().getCreationParameters(typeId);
                if(params != null) {
                    Enumeration<String> en = params.getAttributeIds();
                    while(en.hasMoreElements()) {
                        String id = en.nextElement();
                        if(!"com.sap.portal.navigation.Invisible".equals(id) && !"com.torberel.portal.navigation.Invisible".equals(id) && !params.getAttribute(id).equals(attributes.getAttribute(id))) {
                            return false;
                        }
                    }
                }
                return true;
            }
        };
    }

    /**
     * Limit 1. A candidate that passes the base check is still rejected when its MergeId equals
     * "com.sap.pct.home". A missing MergeId passes.
     */
    private static RelationFilter getDfltNavContainerFilter(IPcmRelationEndMetadata endmd) {
        return new RelationFilter(endmd, 1) {
            protected boolean acceptAttributes(String typeId, IAttributes attributes) {
                if(super.acceptAttributes(typeId, attributes) && !"com.sap.pct.home".equals(attributes.getAttribute("com.sap.portal.navigation.MergeId"))) {
                    return true;
                }
                else {
                    return false;
                }
            }
        };
    }

}
