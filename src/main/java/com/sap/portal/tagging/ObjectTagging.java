/*
 * Pairs an object ID with an ITag. Equality requires both to match, and hashCode hashes a cached
 * string built from the class name, object ID and the tag's toString.
 */
package com.sap.portal.tagging;

public class ObjectTagging implements IObjectTagging {

	private static final long serialVersionUID = 4540286797551775186L;

	private String objectId = null;
	private ITag tag = null;
	/**
	 * Built on the first toString call. Being transient, it is not serialized, so a deserialized
	 * instance rebuilds it when next asked.
	 */
	private transient String toString = null;

	public ObjectTagging(String objectId, ITag tag) {
		this.objectId = objectId;
		this.tag = tag;
	}

	@Override
	public String getObjectId() {
		return this.objectId;
	}

	@Override
	public ITag getTag() {
		return this.tag;
	}

	@Override
	public boolean equals(IObjectTagging otherObjectTagging) {
		// The identity check is a shortcut. Otherwise the object IDs and the tags must both be
		// equal.
		return (this == otherObjectTagging || objectId.equals(otherObjectTagging.getObjectId()) && tag
				.equals(otherObjectTagging.getTag()));
	}

	@Override
	public boolean equals(Object obj) {
		// Routes any IObjectTagging, including other implementations, to the typed equals above;
		// any other type is never equal.
		return obj instanceof IObjectTagging && equals((IObjectTagging) obj);
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		if (toString == null)
			createToString();
		return toString;
	}

	protected void createToString() {
		StringBuffer sb = new StringBuffer("[");
		sb.append(getClass().getName());
		sb.append(" | ObjectId: ");
		sb.append(objectId);
		sb.append(", Tag: ");
		sb.append(tag.toString());
		sb.append("]");
		toString = sb.toString();
	}
}
