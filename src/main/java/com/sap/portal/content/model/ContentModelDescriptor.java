/*
 * Base class for a tree of descriptors that create portal content objects. Each descriptor holds
 * its attributes, its type metadata, its target URL and an optional ordering hint. instantiate
 * opens a transaction level, validates the node, lets the subclass create it, then recurses into
 * the children in list order before committing. Parent and child links are kept consistent by
 * addChildDescriptor, setParentDescriptor and removeChildDescriptor. The ordering hint is turned
 * into an index in the parent context by calculatePhysicalPosition. Equality, hashing and text
 * form all come from the identifier built from the provider id and the target URL.
 */
package com.sap.portal.content.model;

import com.sap.portal.content.model.utils.PortalContentModelUtils;
import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.metadata.IPcmMetadataAccess;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.MutableAttributes;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationEndMetadata;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilter;
import com.sap.security.api.IPrincipal;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;
import com.torberel.portal.pcd.gl.annotation.PcdObjectClassMethod;
import com.torberel.portal.prt.runtime.PortalRuntime;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.naming.NamingException;

public abstract class ContentModelDescriptor extends MutableAttributes implements IContentModelDescriptor {

    private IPcmObjectMetadata metadata;
    
    /**
     * BEFORE and AFTER take their reference sibling from beforeOrAfter. The other states ignore
     * that field.
     */
    private enum Position { NOT_ORDERED, FIRST, BEFORE, AFTER, LAST };
    
    /**
     * Children are instantiated in this list's order, after this object. A BEFORE or AFTER
     * reference therefore only resolves if the referenced sibling comes earlier in the list.
     */
    private List<IContentModelDescriptor> childDescriptors;
    
    private IContentModelDescriptor parent;
    
    private IPrincipal user;
    
    /**
     * This locale is required only when the parent context fails the isPartOfUnit check in
     * doValidation. In that case it is written as an attribute.
     */
    private Locale originalLocal = null;
    
    /**
     * This set is filled by initializeAttributes. doValidation uses only its ids, checking each
     * one against this descriptor's own attribute values.
     */
    private MutableAttributes mandatoryAttributes;

    private Position position = Position.NOT_ORDERED;
    
    /**
     * BEFORE and AFTER share this one reference field. setFirst and setLast clear it.
     */
    private IContentModelIdentifier beforeOrAfter;
        
    /**
     * The identifier is built from the provider id and the target URL. The constructor fails with
     * PcmMetadataException if either of them is null.
     */
    private IContentModelIdentifier identifier;
    
    private String targetUrl;
    
    public ContentModelDescriptor(IPcmObjectMetadata om, String aTargetUrl, IPrincipal aUser) throws PcmMetadataException {
        super();
        childDescriptors = new LinkedList<IContentModelDescriptor>();
        mandatoryAttributes = new MutableAttributes();
        metadata = om;
        user = aUser;
        targetUrl = aTargetUrl;
        identifier = new ContentModelIdentifier(om.getPcmProvider().getID(), targetUrl);
    }

    @PcdObjectClassMethod
    public String getObjectClass() {
        return getAttribute("com.sap.portal.pcd.gl.ObjectClass");
    }

    public IPcmObjectMetadata getObjectMetadata() {
        return metadata;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * setParentDescriptor is called before adding, so the descriptor is first detached from any
     * former parent. Re-adding a child of this class that already belongs here removes it and
     * appends it again, leaving no duplicate entry.
     */
    public void addChildDescriptor(IContentModelDescriptor descriptor) throws ContentModelCreationException {
        descriptor.setParentDescriptor(this);
        childDescriptors.add(descriptor);
    }

    /**
     * The live list is returned. Changes made through it bypass the parent links kept by
     * addChildDescriptor and removeChildDescriptor.
     */
    public List<IContentModelDescriptor> getChildDescriptors() {
        return childDescriptors;
    }

    public IContentModelDescriptor getParentDescriptor() {
        return parent;
    }

    /**
     * parent is nulled before calling oldParent.removeChildDescriptor. That call calls back here
     * with null, finds no parent and stops, which breaks the mutual recursion.
     */
    public void setParentDescriptor(IContentModelDescriptor descriptor) throws ContentModelCreationException {
        if(parent != null) {
            IContentModelDescriptor oldParent = parent;
            parent = null;
            oldParent.removeChildDescriptor(this);
        }
        parent = descriptor;
    }

    /**
     * The setParentDescriptor callback re-enters this method once with the same descriptor. The
     * second remove finds nothing, and recursion ends because the child's parent is then null.
     */
    public void removeChildDescriptor(IContentModelDescriptor descriptor) throws ContentModelCreationException {
        childDescriptors.remove(descriptor);
        descriptor.setParentDescriptor(null);
    }

    public Locale getOriginalLocale() {
        return originalLocal;
    }

    public void setOriginalLocale(Locale locale) {
        originalLocal = locale;
    }

    /**
     * The steps run in a fixed order: open a level, validate, create this object, create the
     * children depth-first, commit. The finally block always leaves the level, so an exception
     * from any step skips the commit while the level is still closed.
     */
    public void instantiate() throws ContentModelCreationException {
        TransactionTicket ticket = null;
        try {
            ticket = beginTransaction();  
            doValidation();
            doInstantiate();
            Iterator<IContentModelDescriptor> i = getChildDescriptors().iterator();
            while(i.hasNext()) {
                i.next().instantiate();
            } 
            commitTransaction(ticket);
        }
        finally {
            leaveTransaction(ticket);
        }
    }

    private TransactionTicket beginTransaction() throws ContentModelCreationException {
        try {
            return TxManager.required();
        }
        catch(TxException e) {
            throw new ContentModelCreationException(e);
        }
    }
    
    private void commitTransaction(TransactionTicket ticket) throws ContentModelCreationException {
        try {
            TxManager.commitLevel(ticket);
        }
        catch(TxException e) {
            throw new ContentModelCreationException(e);
        }
    }
    
    private void leaveTransaction(TransactionTicket ticket) throws ContentModelCreationException {
        try {
            TxManager.leaveLevel(ticket);
        }
        catch(TxException e) {
            throw new ContentModelCreationException(e);
        }
    }

    /**
     * Implementations create the actual object. They are called only after doValidation has
     * passed, inside the open transaction level.
     */
    protected abstract void doInstantiate() throws ContentModelCreationException;
    
    /**
     * Each child must be accepted by at least one filter built from the target ends of this type's
     * relations. With no relations, any child fails. Every mandatory attribute id must have a
     * non-null value here. When required, the original locale is stored as language_country, for
     * example "de_DE". A locale without a country gives "de_".
     */
    protected void doValidation() throws ContentModelCreationException {
        try {
            Collection<IContentModelDescriptorFilter> endscoll = new LinkedList<IContentModelDescriptorFilter>();
            Collection<IPcmRelationMetadata> relationsCollection = getObjectMetadata().getTargetRelations(IPcmRelationMetadataFilter.ALL);
            for(IPcmRelationMetadata relmd : relationsCollection) {
                endscoll.add(getDescriptorFilter(relmd.getTargetEnd()));
            }
            IContentModelDescriptorFilter[] filters = endscoll.toArray(new IContentModelDescriptorFilter[endscoll.size()]);
            for(IContentModelDescriptor childDescriptor : getChildDescriptors()) {
                boolean notfound = true;
                // The scan stops at the first filter that accepts the child, so filter order does
                // not affect the result.
                for(int i=0;notfound && i<filters.length;i++) {
                    if(filters[i].accept(childDescriptor)) {
                        notfound = false;
                    }
                }
                if(notfound) {
                    throw new ContentModelCreationException("Unknown child descripor. '" + childDescriptor.getTargetUrl() +
                            "' is unknown for " + getObjectMetadata().getID());
                }
            }
            Enumeration<String> ids = getMandatoryAttributes().getAttributeIds();
            while(ids.hasMoreElements()) {
                String id = ids.nextElement();
                if(getAttribute(id) == null) {
                    throw new ContentModelCreationException("Missing mandatory attribute " + id + " for object " + getUniqueId());
                }
            }
            // When this check fails, the original locale becomes mandatory and is written both as
            // an attribute and with its meta type.
            if(!getParentContext().isPartOfUnit("")) {
                if(originalLocal == null) {
                    throw new ContentModelCreationException("original locale is not set for object " + identifier);
                }
                StringBuffer slocale = new StringBuffer();
                slocale.append(originalLocal.getLanguage()).append("_").append(originalLocal.getCountry());
                putAttribute("com.sap.portal.pcd.unit.OriginalLocale", slocale.toString());
                putMetaAttribute("com.sap.portal.pcd.unit.OriginalLocale", "type", PcdAttributeValueType.LOCALE.getName());
            }
        } catch (NamingException e) {
            throw new ContentModelCreationException(e);
        }            
    }
    
    /**
     * The live set is returned. Entries added by initializeAttributes accumulate and are never
     * cleared.
     */
    public IAttributes getMandatoryAttributes() throws PcmMetadataException {
        return mandatoryAttributes;
    }

    /**
     * After the base initialisation, each attribute whose "mandatory" meta-attribute equals
     * "true", in any letter case, is copied into the mandatory set. doValidation later requires a
     * non-null value for each of them.
     */
    public void initializeAttributes(IAttributes attrs) throws PcmMetadataException {
        super.initializeAttributes(attrs);
        Enumeration<String> ids = attrs.getAttributeIds();
        while(ids.hasMoreElements()) {
            String id = ids.nextElement();
            if("true".equalsIgnoreCase(attrs.getMetaAttribute(id, "mandatory"))) {
                MutableAttributes.copyAttribute(attrs, mandatoryAttributes, id);
            }
        }
    }

    public String getUniqueId() {
        return identifier.getUniqueId();
    }
    
    public String getProviderId() {
        return identifier.getProviderId();
    }
    
    public boolean isOrdered() {
        return position != Position.NOT_ORDERED;
    }
    
    public void setFirst() throws ContentModelCreationException {
        beforeOrAfter = null;
        position = Position.FIRST;
    }
    
    public boolean isFirst() {
        return position == Position.FIRST;
    }
    
    /**
     * A null reference resets the descriptor to NOT_ORDERED rather than leaving it in BEFORE with
     * no target.
     */
    public void setBefore(IContentModelIdentifier beforeWhat) throws ContentModelCreationException {
        beforeOrAfter = beforeWhat;
        if(beforeWhat != null) {
            position = Position.BEFORE;
        }
        else {
            position = Position.NOT_ORDERED;
        }
    }
    
    /**
     * The result is null unless the state is BEFORE, so an identifier stored by setAfter cannot be
     * read through here.
     */
    public IContentModelIdentifier getBefore() {
        if(position == Position.BEFORE) {
            return beforeOrAfter;       
        }
        return null;
    }
    
    public void setAfter(IContentModelIdentifier afterWhat) throws ContentModelCreationException {
        beforeOrAfter = afterWhat;
        if(beforeOrAfter != null) {
            position = Position.AFTER;
        }
        else {
            position = Position.NOT_ORDERED;
        }
    }    
    
    /**
     * The result is null unless the state is AFTER.
     */
    public IContentModelIdentifier getAfter() {
        if(position == Position.AFTER) {
            return beforeOrAfter;   
        }
        return null;
    }

    public void setLast() throws ContentModelCreationException {
        beforeOrAfter = null;
        position = Position.LAST;
    }
    
    public boolean isLast() {
        return position == Position.LAST;
    }

    /**
     * hashCode, equals and toString all delegate to the identifier. equals passes its argument
     * straight on, so it returns true for an IContentModelIdentifier with the same provider id and
     * unique id.
     */
    public int hashCode() {
        return identifier.hashCode();
    }
    
    public boolean equals(Object obj) {
        return identifier.equals(obj);
    }

    public String toString() {
        return identifier.toString();
    }

    /**
     * The context is looked up on every call, for the stored user and the target URL's prefix.
     */
    protected IPcdContext getParentContext() throws NamingException {
        return PortalContentModelUtils.getPcdContext(user, getParentName());
    }
    
    protected String getAtomicName() {
        return PortalContentModelUtils.getNameSuffix(getTargetUrl());
    }
    
    protected String getParentName() {
        return PortalContentModelUtils.getAtomicNamePrefix(getTargetUrl());
    }
    
    protected IPrincipal getUser() {
        return user;
    }
    
    /**
     * The service is fetched from the portal runtime on each call and is not cached.
     */
    protected IPcmMetadataAccess getMetadataAccess() {
        return (IPcmMetadataAccess)PortalRuntime.getRuntimeResources().getService("com.sap.portal.pcm.metadata.service.PcmMetadataAccess");
    }
    
    protected IContentModelAccess getContentModelAccess() {
        return (IContentModelAccess)PortalRuntime.getRuntimeResources().getService("com.sap.portal.pcm.admin.pcdimplservice.ContentModelService");
    }
    
    protected IContentModelDescriptorFilter getDescriptorFilter(IPcmRelationEndMetadata endmd) throws PcmMetadataException {
        return ContentModelFilterFactory.getDescriptorFilter(endmd);
    }
         
    /**
     * Unordered and LAST both give Integer.MAX_VALUE, and FIRST gives 0. For BEFORE and AFTER, the
     * referenced sibling is found by the name suffix of its unique id. If it sits at 2, BEFORE
     * yields 2 and AFTER yields 3. A negative position means it is not found and raises an
     * exception.
     */
    public static int calculatePhysicalPosition(IPcdContext context, IContentModelDescriptor descriptor) throws ContentModelException {
        if(!descriptor.isOrdered()) {
            return Integer.MAX_VALUE;
        }
        else if(descriptor.isFirst()) {
            return 0;
        }
        else if(descriptor.isLast()) {
            return Integer.MAX_VALUE;
        }
        else {
            IContentModelIdentifier identifier = descriptor.getBefore();
            int addition = 0;
            if(identifier == null) {
                identifier = descriptor.getAfter();
                addition = 1;
            }
            // This is reached only when isOrdered is true but neither getBefore nor getAfter
            // returns a reference.
            if(identifier == null) {
                throw new ContentModelException("descriptor is flagged as ordered, but position is not set!" + identifier);
            }
            else {
                int pos;
                try {
                    pos = context.getChildPosition(PortalContentModelUtils.getNameSuffix(identifier.getUniqueId()));
                } catch (NamingException e) {
                    throw new ContentModelException(e);
                }
                if(pos < 0) {
                    throw new ContentModelException(identifier + " not found!!" +
                            " can't make a reference to a non existing child, reference child descriptors must appear before the one they are referenced by! ");
                }
                else {
                    return pos + addition;
                }
            }
        }
    }

}
