package com.sap.portal.content.model;

import com.sap.portal.content.model.spi.IContentModelRelationActivation;
import com.sap.portal.pcm.admin.PcmAdminBase;
import com.sap.portal.pcm.metadata.IPcmObjectMetadata;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.security.api.IPrincipal;

/**
 * Descriptor for defining a {@link PcmObject} and to add it as a new related
 * object under a defined {@link IContentModelRelationEnd}.
 * 
 * The object is created using the specified {@link IPcmObjectMetadata}.
 * 
 */
public class ContentModelRelationObjectDescriptor extends
		ContentModelObjectDescriptor
{
	private PcmAdminBase adminBase;
	private IContentModelRelationEnd modelRelationEnd;

	/**
	 * Create a new Instance.
	 * 
	 * @param anAdminBase
	 *            The parent admin adminBase serves as an entry point into the
	 *            content base.
	 * @param omd
	 *            The object metadata for the object to be created.
	 * @param contentModelRelationEnd
	 *            The relation end on which the object should be related.
	 * @param targetUrl
	 *            The URL of the object to be created.
	 * @param user
	 *            The user that triggers the modification.
	 * @throws PcmMetadataException
	 *             if the object metadata could not be resolved.
	 */
	public ContentModelRelationObjectDescriptor(PcmAdminBase anAdminBase,
			IPcmObjectMetadata omd, IContentModelRelationEnd contentModelRelationEnd, String targetUrl, IPrincipal user)
			throws PcmMetadataException
	{
		super(omd, targetUrl, user);
		adminBase = anAdminBase;
		modelRelationEnd = contentModelRelationEnd;
	}

	/** {@inheritDoc} */
	public void doInstantiate() throws ContentModelCreationException
	{
		// The activation is fetched from the admin base by interface name, so the write goes
		// through whichever implementation the admin base returns for that name.
		IContentModelRelationActivation cmra = (IContentModelRelationActivation)adminBase.getImplementation("com.sap.portal.content.model.spi.IContentModelRelationActivation");
		try
		{
			// The addRelationObject overload is chosen at compile time from the static type of
			// this descriptor.
			cmra.addRelationObject(modelRelationEnd, this);
		}
		catch (ContentModelException e)
		{
			// Wrapped so callers only ever see the ContentModelCreationException that
			// doInstantiate declares.
			throw new ContentModelCreationException(e);
		}
	}
}
