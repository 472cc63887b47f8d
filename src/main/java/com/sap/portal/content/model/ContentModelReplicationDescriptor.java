package com.sap.portal.content.model;

import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationEndMetadata;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadata;
import com.sap.portal.pcm.metadata.relations.IPcmRelationMetadataFilter;
import com.sap.portal.pcm.metadata.relations.PcmRelationEndType;
import com.sap.security.api.IPrincipal;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract base class for defining your own {@link PcmObject} replication
 * mechanisms.
 * 
 * 
 */
public abstract class ContentModelReplicationDescriptor extends
		ContentModelDescriptor
{

	public ContentModelReplicationDescriptor(IPcmObjectMetadata om,
			String targetUrl, IPrincipal user) throws PcmMetadataException
	{
		super(om, targetUrl, user);
	}

	/**
	 * Retrieves the object id of the object that this <code>Descriptor</code>
	 * replicates content from.
	 * 
	 * @return <code>String</code> containing the id of the object to be
	 *         replicated.
	 * @throws ContentModelCreationException
	 *             if the content object id could not be resolved.
	 */
	protected abstract String getReplicationObjectId()
			throws ContentModelCreationException;

	/**
	 * Executes the validation logic for this <code>Descriptor</code>. For
	 * validating the child <code>Descriptors</code>, the following steps are
	 * executed:
	 * 
	 * <ul>
	 * <li>Loop over the relation ends defined with <code>NOT_MULTIPLE</code>
	 * cardinality of this <code>Descriptors</code>.</li>
	 * <li>Filter all children with matching {@link IContentModelObjectFilter}
	 * metadata. If multiple children match for the same relation end, this
	 * method will throw an exception.</li>
	 * <li>Also check if the replicated object is not already related under this
	 * relation end - in that case this method will throw an exception</li>
	 * </ul>
	 * 
	 */
	protected void doValidation() throws ContentModelCreationException
	{
		// Base checks run before the cardinality checks below.
		super.doValidation();

		try
		{
			// For relation ends with cardinality NOT_MULTIPLE, the number
			// of these children per relation end should be at most 1
			IContentModelObject repObj = null;
			// Target ends already claimed by an earlier child; a second child matching the same
			// NOT_MULTIPLE end fails validation.
			Set<IPcmRelationEndMetadata> set = new HashSet<IPcmRelationEndMetadata>();
			for (IContentModelDescriptor childDescriptor : getChildDescriptors())
			{
				for (IPcmRelationMetadata relmd : getObjectMetadata().getTargetRelations(
						IPcmRelationMetadataFilter.NOT_MULTIPLE))
				{
					if (getDescriptorFilter(relmd.getTargetEnd()).accept(childDescriptor))
					{
						if(set.contains(relmd.getTargetEnd()))
						{
							throw new ContentModelCreationException("Multiple children not allowed for relation end " + relmd.getTargetEnd().getID());
						}
						
						// Resolved lazily and at most once, and only if some child matches a
						// NOT_MULTIPLE end. Descriptors without such children never call
						// getReplicationObjectId.
						if (repObj == null)
							repObj = getContentModelAccess().getContentModelObject(
									null, getReplicationObjectId());
						
						// An object already related on the replicated object's end uses up the
						// single allowed slot, so a matching child would exceed the cardinality.
						if (repObj.getRelationEnd(relmd.getID(),
								PcmRelationEndType.TARGET).getRelatedObject(null) != null)
						{
							throw new ContentModelCreationException(
									"Multiple children not allowed for relation end " + relmd.getTargetEnd().getID() + ". Replicated object already related using this relation end.");
						}
						else
							set.add(relmd.getTargetEnd());						
					}
				}				
			}
		}
		catch (PcmMetadataException e)
		{
			// Metadata lookup failures are reported as creation failures.
			throw new ContentModelCreationException(e);
		}
	}
}
