/*
 * Reads and changes the objects related under a relation end by treating the admin base's PCD
 * context as a JNDI naming tree. Reads go through getRelatedObjects, which merges the relation
 * end's metadata filter and count limit with the caller's, then walks the tree with
 * collectRelated. Writes (add, remove and the reorder calls) act on the context from
 * getSaveContext. Both the search and save contexts default to the admin base's PCD context, and
 * subclasses can override these hooks. The add overloads compute a physical position first, then
 * hand binding, copying or linking to static helpers on the descriptor classes.
 */
package com.sap.portal.content.model.spi;

import com.sap.portal.content.ContentModelConstants;
import com.sap.portal.content.model.ContentModelCopyDescriptor;
import com.sap.portal.content.model.ContentModelCreationException;
import com.sap.portal.content.model.ContentModelDescriptor;
import com.sap.portal.content.model.ContentModelException;
import com.sap.portal.content.model.ContentModelFilterFactory;
import com.sap.portal.content.model.ContentModelLinkDescriptor;
import com.sap.portal.content.model.ContentModelObjectDescriptor;
import com.sap.portal.content.model.IContentModelCopyDescriptor;
import com.sap.portal.content.model.IContentModelLinkDescriptor;
import com.sap.portal.content.model.IContentModelObject;
import com.sap.portal.content.model.IContentModelObjectDescriptor;
import com.sap.portal.content.model.IContentModelObjectFilter;
import com.sap.portal.content.model.IContentModelRelationEnd;
import com.sap.portal.content.model.utils.PortalContentModelUtils;
import com.sap.portal.pcm.IAttributes;
import com.sap.portal.pcm.admin.Logger;
import com.sap.portal.pcm.admin.PcmAdminBase;
import com.sap.portal.pcm.metadata.PcmLinkType;
import com.sap.portal.pcm.metadata.exceptions.PcmMetadataException;
import com.sap.portal.pcm.metadata.relations.IPcmRelationEndMetadata;
import com.sap.portal.pcm.metadata.relations.PcmRelationEndCardinality;
import com.torberel.portal.pcd.gl.IPcdContext;

import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.LinkRef;
import javax.naming.MalformedLinkException;
import javax.naming.NameClassPair;
import javax.naming.NamingException;

/**
 * This implementation provides access to related objects on a given
 * {@link IContentModelRelationEnd}.
 * <p>
 * Relations are implemented based on existing {@link PcmObject} functionality.
 * {@link PcmObject}s implement the relations using JNDI techniques, and thats
 * why JNDI is used to traverse the relations.
 * 
 * 
 */
public class ContentModelRelationActivation implements
		IContentModelRelationActivation
{
	/**
	 * Source of the PCD context for every read and write; set once in the constructor and read by
	 * getAdminBase.
	 */
	private PcmAdminBase adminBase;

	/**
	 * Constructor
	 * 
	 * @param anAdminBase
	 *            The parent admin adminBase serves as an entry point into the
	 *            content base.
	 */
	public ContentModelRelationActivation(PcmAdminBase anAdminBase)
	{
		adminBase = anAdminBase;
	}

	/**
	 * This method works only for a {@link IPcmRelationEndMetadata} with
	 * {@link PcmRelationEndCardinality}==NOT_MULTIPLE
	 * 
	 * {@inheritDoc}
	 * 
	 */
	public IContentModelObject getContentModelObject(
			IContentModelRelationEnd end, IAttributes inputPatameters)
			throws ContentModelException
	{
		// The cardinality picks the outcome: multiple ends are refused, and a non-multiple end
		// must yield exactly one object, or none when it is optional.
		PcmRelationEndCardinality cardinality = end.getRelationEndMetadata().getCardinality();

		if (cardinality.isMultiple())
		{
			throw new ContentModelException(
					"Can't call getContentModelObject for a multiple cardinality relation end:"
							+ end.getID());
		}

		// The caller's filter is ALL here, so only the relation end's own filter and limit narrow
		// the list, and the size check below sees every other match; two matches on a non-multiple
		// end raise an exception instead of returning the first.
		List<IContentModelObject> list = getRelatedObjects(end,
				IContentModelObjectFilter.ALL, inputPatameters);

		if (list.size() == 1)
		{
			return list.get(0);
		}
		else if (list.size() > 1)
		{
			throw new ContentModelException(
					"Invalid relation state: found more then one related object on a non multiple relation");
		}
		else
		{
			// An empty list is an error only for a mandatory end; an optional end yields null.
			if (cardinality.isMandatory())
			{
				throw new ContentModelException(
						"Invalid relation state: related object not found on a mandatory relation");
			}
			else
			{
				return null;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public Collection<IContentModelObject> getContentModelObjects(
			IContentModelRelationEnd end, IContentModelObjectFilter filter,
			IAttributes inputPatameters) throws ContentModelException
	{
		return (Collection<IContentModelObject>) getRelatedObjects(end, filter,
				inputPatameters);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public void removeRelationObject(IContentModelRelationEnd end,
			String objectId) throws ContentModelException
	{
		// objectId is used as a name relative to the save context, so it names a child directly
		// under that context.
		IPcdContext pcdContext = getSaveContext(end);
		try
		{
			pcdContext.destroySubcontext(objectId, true);
		}
		catch (NamingException e)
		{
			throw new ContentModelException(e);
		}
	}

	/**
	 * Checks whether this implementation supports the given
	 * {@link IContentModelRelationEnd} .
	 * <p>
	 * By default, all relation ends are supported by this class.
	 * 
	 * {@inheritDoc}
	 */
	public boolean supports(IContentModelRelationEnd relationEnd)
	{
		// Returns true for any relation end, so this class never declines one.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public void addRelationObject(IContentModelRelationEnd end,
			IContentModelObjectDescriptor descriptor)
			throws ContentModelException
	{
		try
		{
			IPcdContext parentCtx = getSaveContext(end);

			// The position is computed against the existing children before binding, and the bound
			// name is taken from the descriptor's target URL by getNameSuffix.
			int position = com.sap.portal.content.model.ContentModelDescriptor.calculatePhysicalPosition(
					parentCtx, descriptor);
			String atomicName = PortalContentModelUtils.getNameSuffix(descriptor.getTargetUrl());

			com.sap.portal.content.model.ContentModelObjectDescriptor.bind(parentCtx,
					atomicName, descriptor, position);
		}
		catch (NamingException ne)
		{
			throw new ContentModelException(ne);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void addRelationObject(IContentModelRelationEnd end,
			IContentModelCopyDescriptor descriptor)
			throws ContentModelException
	{
		try
		{
			IPcdContext parentCtx = getSaveContext(end);
			int position = com.sap.portal.content.model.ContentModelDescriptor.calculatePhysicalPosition(
					parentCtx, descriptor);
			// Unlike the other add overloads, this one looks up the empty name in a new
			// InitialContext built from the parent's environment. The copy helper therefore
			// receives the full target and source URLs rather than a name relative to the parent.
			InitialContext ictx = new InitialContext(
					parentCtx.getEnvironment());
			IPcdContext pcdContext = (IPcdContext) ictx.lookup("");

			com.sap.portal.content.model.ContentModelCopyDescriptor.copy(
					pcdContext, descriptor.getTargetUrl(),
					descriptor.getSourceUrl(), position, descriptor);
		}
		catch (NamingException ne)
		{
			throw new ContentModelException(ne);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public void addRelationObject(IContentModelRelationEnd end,
			IContentModelLinkDescriptor descriptor)
			throws ContentModelException
	{
		try
		{
			IPcdContext parentCtx = getSaveContext(end);

			int position = com.sap.portal.content.model.ContentModelDescriptor.calculatePhysicalPosition(
					parentCtx, descriptor);
			String atomicName = PortalContentModelUtils.getNameSuffix(descriptor.getTargetUrl());
			// Only the first element of the link target is used. An empty collection makes
			// iterator().next() throw NoSuchElementException, which the NamingException handler
			// does not catch.
			Object target = descriptor.getLinkTarget().iterator().next();
			PcmLinkType linkType = descriptor.getLinkType();

			// Only DELTALINK and LINKREF are handled. Any other value, including null (equals then
			// returns false), raises ContentModelCreationException.
			if (PcmLinkType.DELTALINK.equals(linkType))
			{
				com.sap.portal.content.model.ContentModelLinkDescriptor.createDeltaLink(
						parentCtx, atomicName, (String) target, position,
						descriptor);
			}
			else if (PcmLinkType.LINKREF.equals(linkType))
			{
				com.sap.portal.content.model.ContentModelLinkDescriptor.createLinkRef(
						parentCtx, atomicName, (String) target, position,
						descriptor);
			}
			else
			{
				throw new ContentModelCreationException("Unknown link type:"
						+ linkType);
			}
		}
		catch (NamingException ne)
		{
			throw new ContentModelException(ne);
		}
	}

	/**
	 * Moves the given object to the first position,
	 */
	public void setRelatedFirst(IContentModelRelationEnd end, String objectId)
			throws ContentModelException
	{
		try
		{
			// Position 0 places the object ahead of all its siblings.
			getSaveContext(end).setChildPosition(objectId, 0);
		}
		catch (NamingException e)
		{
			throw new ContentModelException(e);
		}
	}

	/**
	 * Moves the given object before the object with the given objectId.
	 */
	public void setRelatedBefore(IContentModelRelationEnd end, String objectId,
			String before) throws ContentModelException
	{
		try
		{
			IPcdContext context = getSaveContext(end);

			int currentPos = context.getChildPosition(objectId);
			int beforePos = context.getChildPosition(before);
			// When the object sits before the target, one is subtracted because its own slot is
			// vacated and later children shift left. For example, current 1 and before 4 give 3,
			// while current 6 and before 2 give 2.
			int newPos = currentPos < beforePos ? beforePos - 1 : beforePos;

			context.setChildPosition(objectId, newPos);
		}
		catch (NamingException e)
		{
			throw new ContentModelException(e);
		}
	}

	/**
	 * Moves the given object after the object with the given objectId.
	 */
	public void setRelatedAfter(IContentModelRelationEnd end, String objectId,
			String after) throws ContentModelException
	{
		try
		{
			IPcdContext context = getSaveContext(end);

			int currentPos = context.getChildPosition(objectId);
			int afterPos = context.getChildPosition(after);
			// The same shift applies here. Current 1 and after 4 give 4, which lands right behind
			// the shifted target at 3; current 6 and after 2 give 3.
			int newPos = currentPos < afterPos ? afterPos : afterPos + 1;

			context.setChildPosition(objectId, newPos);
		}
		catch (NamingException e)
		{
			throw new ContentModelException(e);
		}
	}

	public void setRelatedLast(IContentModelRelationEnd end, String objectId)
			throws ContentModelException
	{
		try
		{
			// Integer.MAX_VALUE is passed as a position beyond any child index, so the object is
			// moved to the end.
			getSaveContext(end).setChildPosition(objectId, Integer.MAX_VALUE);
		}
		catch (NamingException e)
		{
			throw new ContentModelException(e);
		}
	}

	private List<IContentModelObject> getRelatedObjects(
			IContentModelRelationEnd end, IContentModelObjectFilter filter,
			IAttributes inputPatameters) throws ContentModelException
	{
		// One list is filled by every recursion level of collectRelated; the count limit is
		// checked against it.
		LinkedList<IContentModelObject> list = new LinkedList<IContentModelObject>();
		try
		{
			IPcdContext context = this.getSearchContext(end);

			// A null search context yields an empty list rather than an exception.
			if (context != null)
			{
				IContentModelObjectFilter relationFilter = getObjectFilter(end.getRelationEndMetadata());
				if (relationFilter == null)
				{
					relationFilter = IContentModelObjectFilter.ALL;
				}
				if (filter == null)
				{
					filter = IContentModelObjectFilter.ALL;
				}

				// A limit of zero or less means unlimited. Relation 5 and caller 0 give 5;
				// relation 3 and caller 10 give 3; both 0 give Integer.MAX_VALUE.
				int countLimit;
				if (relationFilter.getCountLimit() <= 0)
				{
					countLimit = filter.getCountLimit();
				}
				else if (filter.getCountLimit() <= 0)
				{
					countLimit = relationFilter.getCountLimit();
				}
				else
				{
					countLimit = Math.min(relationFilter.getCountLimit(),
							filter.getCountLimit());
				}
				if (countLimit <= 0)
				{
					countLimit = Integer.MAX_VALUE;
				}

				// These entries are added to the search context before traversal, so every list
				// and lookup that collectRelated makes through it carries them.
				context.addToEnvironment(
						"com.sap.portal.jndi.requested_aspect",
						"com.sap.portal.pcm.Administration");
				context.addToEnvironment(
						"com.sap.portal.jndi.ApplyAspectsToContext",
						"com.sap.portal.jndi.ApplyAspectsToContext");

				// check relation meta data for containment scope = ALL
				int maxDepth = 1;
				// maxDepth 1 collects only direct children. A relation whose ContainmentScope
				// attribute equals ALL removes the depth bound, so traversal descends into each
				// child's own PCD context.
				IAttributes relAttrs = end.getRelation().getRelationMetadata().getAttributes();
				if (relAttrs != null && ContentModelConstants.RelationContainmentScope.ALL.toString().equals(relAttrs.getAttribute("com.sap.portal.content.metadata.relations.attributes.ContainmentScope")))
				{
					maxDepth = Integer.MAX_VALUE;
				}

				collectRelated(context, relationFilter, filter, countLimit, 0,
						maxDepth, list);
			}
		}
		catch (NamingException e)
		{
			throw new ContentModelException(e);
		}
		return list;
	}

	private void collectRelated(IPcdContext context,
			IContentModelObjectFilter relationFilter,
			IContentModelObjectFilter filter, int countLimit, int depth,
			int maxDepth, List<IContentModelObject> list)
			throws NamingException
	{
		// The limit is checked against the shared list, so it bounds the total across all levels,
		// not per level.
		if (depth >= maxDepth || list.size() >= countLimit)
		{
			// we finished
			return;
		}

		// The loop also stops as soon as the limit is reached mid-listing.
		Enumeration<NameClassPair> res = context.list("");
		while (res.hasMoreElements() && list.size() < countLimit)
		{
			String name = res.nextElement().getName();
			// lookupLink returns a LinkRef itself rather than its target. Links are then resolved
			// with lookup, and a malformed one is logged as a warning and skipped.
			Object adminBaseObjLink = context.lookupLink(name);
			Object adminBaseObj;
			if (adminBaseObjLink instanceof LinkRef)
			{
				try
				{
					adminBaseObj = context.lookup(name);
				}
				catch (MalformedLinkException ex)
				{
					com.sap.portal.pcm.admin.Logger.getLogger(
							ContentModelRelationActivation.class.getPackage().getName()).warning(
											"You have corrupted content. please check the following content: "
													+ name);
					// Content model object reference is corrupted.  
					continue;
				}
			}
			else
			{
				adminBaseObj = adminBaseObjLink;
			}

			// Objects whose implementation is null or rejected by either filter are not added. The
			// recursion below still runs for them, so their descendants can be collected when
			// maxDepth allows it. Each parent is added before its children.
			if (adminBaseObj instanceof PcmAdminBase)
			{
				PcmAdminBase adminBase = (PcmAdminBase) adminBaseObj;
				IContentModelObject cmo = (IContentModelObject) adminBase.getImplementation(IContentModelObject.class.getName());
				if (cmo != null && relationFilter.accept(cmo)
						&& filter.accept(cmo))
				{
					list.add(cmo);
				}

				collectRelated(adminBase.getPcdContext(), relationFilter, filter,
						countLimit, depth + 1, maxDepth, list);
			}
			else if (adminBaseObj instanceof Context)
			{
				Context ctx = (Context) adminBaseObj;
				com.sap.portal.pcm.admin.Logger.getLogger(ContentModelRelationActivation.class.getPackage().getName()).severe(
								"You have corrupted content. please check the following content: "
										+ ctx.getNameInNamespace());
			}
			else
			{
				com.sap.portal.pcm.admin.Logger.getLogger(
						ContentModelRelationActivation.class.getPackage().getName()).severe(
								"You have corrupted content. please check the following content: "
										+ name);
			}
		}
	}

	/**
	 * Returns the context for making the search operation
	 * 
	 * @param end
	 * @return the context for making the search operation
	 * @throws ContentModelException
	 */
	protected IPcdContext getSearchContext(IContentModelRelationEnd end)
			throws ContentModelException
	{
		// By default search and save use the same context; a subclass can override either hook to
		// separate them.
		return adminBase.getPcdContext();
	}

	/**
	 * Returns the context for making the add, delete and move operations
	 * 
	 * @param end
	 * @return the context for making the add, delete and move operations
	 * @throws ContentModelException
	 */
	protected IPcdContext getSaveContext(IContentModelRelationEnd end)
			throws ContentModelException
	{
		return adminBase.getPcdContext();
	}

	/**
	 * Resolves the {@link IContentModelObjectFilter} out of the given
	 * {@link IPcmRelationEndMetadata}
	 * 
	 * @param endmd
	 * @return the IContentModelObjectFilter defined in the {@link IPcmRelationEndMetadata}
	 */
	protected IContentModelObjectFilter getObjectFilter(
			IPcmRelationEndMetadata endmd) throws PcmMetadataException
	{
		// A null result is accepted by getRelatedObjects, which substitutes ALL.
		return ContentModelFilterFactory.getObjectFilter(endmd);
	}

	/**
	 * Resolves the {@link PcmAdminBase} for this relation activation.
	 * 
	 * @return the {@link PcmAdminBase} for this relation activation
	 */
	protected PcmAdminBase getAdminBase()
	{
		return this.adminBase;
	}
}
