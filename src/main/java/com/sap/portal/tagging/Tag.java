package com.sap.portal.tagging;

/**
 * Implementation of {@link ITag}: a tag value within its namespace. Two tags are equal when
 * both their namespace and their value are equal.
 * 
 * Always to be created via {@link com.sap.portal.tagging.repository.ITaggingFactory}
 */
public class Tag implements ITag {

	private static final long serialVersionUID = -3178826398911826045L;

	private String namespace = null;
	private String value = null;

	public Tag(String namespace, String value) {
		this.namespace = namespace;
		this.value = value;
	}

	public String getNamespace() {
		return this.namespace;
	}

	public String getValue() {
		return this.value;
	}

	public boolean equals(ITag otherTag) {
		return (this == otherTag || otherTag != null && namespace.equals(otherTag.getNamespace())
				&& value.equals(otherTag.getValue()));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ITag && equals((ITag) obj);
	}

	@Override
	public int hashCode() {
		return namespace.hashCode() * 31 + value.hashCode();
	}

	@Override
	public String toString() {
		return "[" + getClass().getName() + " | Namespace: " + namespace + ", Value: " + value + "]";
	}
}
