/*
 * Holds the single value of a one-valued JNDI attribute: the value is either null, which reads as
 * size 0, or one object at index 0. Any index other than 0 throws IndexOutOfBoundsException.
 * Writes through set and add pass through validateInput, which accepts a value only when the
 * metadata implements IUpdatableAttributeMetaData and the value's class is assignable to
 * metaData.valueType. The attribute definition is a ContextImpl over the MetaAttributesProvider
 * singleton with the metadata as its target, so it exposes the metadata's own meta-attributes.
 * ListAttribute reuses the value field to hold a List.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.ContextImpl;
import com.sap.portal.pcm.extension.jndi.IteratorEnumeration;
import com.sap.portal.pcm.extension.jndi.TargetFailureException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;

/**
 * Generic JNDI Attribute implementation. 
 * <ul>Its responsabilities:</ul>
 * <li>Storage of single javax.naming.directory.Attribute</li>
 */
public class AttributeImpl implements Attribute {
    public final AttributeMetaData metaData;
    /**
     * Built on the first getAttributeDefinition call and reused after that; clone keeps the
     * reference, so a clone shares this context.
     */
    private DirContext attrDefinition;
	protected Object value;

    public AttributeImpl(AttributeMetaData metaData, Object value) {
        super();
        this.metaData = metaData;
        this.value = value;
    }

	public String getID() {
        return metaData.id;
    }
    	
	public Object clone(){
		try{
			AttributeImpl theClone= (AttributeImpl)super.clone();
			// The field copy made by super.clone would share the value, so metaData.cloneValue
			// decides whether it must be copied; the string meta-attributes, for example, return
			// it unchanged.
			theClone.value= metaData.cloneValue(value);
			return theClone;
		}
		catch(CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
	}


    public DirContext getAttributeDefinition() throws NamingException {
        if (attrDefinition == null) {
            try {
                // The provider's getObjectType turns this AttributeMetaData into a type whose
                // attributes are metaData.getMetaAttributes().
                attrDefinition = new ContextImpl(MetaAttributesProvider.getInstance(), metaData, "attr_def");
            } catch (TargetFailureException e) {
                throw new RuntimeException(e);
            }
        }
        return attrDefinition;
    }

    public DirContext getAttributeSyntaxDefinition() throws NamingException {
        //optional; not implemented
        return null;        
    }

	public void clear() {
		value= null;
	}

	public Object get() throws NamingException {
		return value;
	}

	public int size() {
		// A null value counts as an empty attribute, so size never exceeds 1 here.
		return value == null ? 0 : 1;
	}

	public boolean isOrdered() {
		return true;
	}

	public Object get(int ix) throws NamingException {
		if (ix != 0) {
			throw new IndexOutOfBoundsException();
		}
		return value;
	}

	public Object set(int ix, Object attrVal) {
		if (ix != 0) {
			throw new IndexOutOfBoundsException();
		}
		// Validation runs before the assignment, so a rejected value leaves the old one in place;
		// set on an empty attribute returns null.
		validateInput(attrVal);
		Object oldValue= value;
		value= attrVal;
		return oldValue;
	}
	
	public Object remove(int ix) {
		if (ix != 0) {
			throw new IndexOutOfBoundsException();
		}
		Object oldValue= value;
		value= null;
		return oldValue;
	}
	
	public void add(int ix, Object attrVal) {
		if (ix != 0) {
			throw new IndexOutOfBoundsException();
		}
		// add only fills an empty slot; when a value is already present it throws
		// IllegalStateException, and set is the way to replace it.
		if (value != null) {
			throw new IllegalStateException();
		}
		validateInput(attrVal);
		value= attrVal;
	}
	
	public boolean add(Object attrVal) {
		add(0, attrVal);
		return true;
	}
	
	public boolean contains(Object attrVal) {
		// null never matches, either as the stored value or as the argument.
		return value != null && attrVal != null && attrVal.equals(value);
	}

	public boolean remove(Object attrval) {
		if (contains(attrval)) {
			value= null;
			return true;
		}
		return false;
	}
	
	public NamingEnumeration getAll() throws NamingException {
		// A null value yields an empty enumeration rather than one null element.
		List list = value == null ? (List) new ArrayList() : Arrays.asList(new Object[] {value});
		return new IteratorEnumeration(list.iterator());
	}


	protected void validateInput(Object value) {
		if (!(metaData instanceof IUpdatableAttributeMetaData)) {
			throw new UnsupportedOperationException("[" + getClass().getName() + "] Attribute '" + getID() + "' is not updatable");
		}
		// A null argument fails here with NullPointerException from value.getClass(), so clear or
		// remove is the way to empty the attribute.
		if (!metaData.valueType.isAssignableFrom(value.getClass())) {
			throw new IllegalArgumentException("[" + getClass().getName() + "] Attribute '" + getID() + "' is not assignable from " + value.getClass());
		}
	}

    public String toString(){
        return String.valueOf(value);
    }
}
