package com.sap.portal.pcm.admin;

/**
 * The PcmAttribute class represents a pcm attribute. It stores the value and a state value known as PcmAttributeModifier.
 * A PcmAttribute itself is realized by the following attributes:
 * - Object pcmAttr (the attribute itself)
 * - char modifier  (the modifier informs about the actual state of the attribute related to the associated context)
 * - Object defaultPcmAttr (the default value of the attribute)
 * - boolean readOnlyForAttributeSet (marks the attribute as read only for the attribute set)
 * - boolean p_isValid (indicates if the attribute has a valid state)
 */
public class PcmAttribute {

	/**
	 * Indicates, that this attribute was not overwritten
	 */
	public static final char PCM_ATTR_INITIAL = 'i';
	
	/**
	 * Indicates, that this attribute was modified.
	 */
	public static final char PCM_ATTR_MODIFIED = 'm';
	
	/**
	 * Indicates, that this attribute is new.
	 */
	public static final char PCM_ATTR_NEW = 'n';

	/**
	 * Indicates, that this attribute is deleted.
	 */
	public static final char PCM_ATTR_DELETED = 'd';
	
	/**
	 * Indicates, that this attribute is read only.
	 */
	public static final char PCM_ATTR_READ_ONLY = 'r';

	
	/**
	 * Indicates, that this attribute is invisible in the attribute set.
	 */
	public static final char PCM_ATTR_INVISIBLE_IN_ATTR_SET = 'v';
	

	Object pcmAttr;
	Object defaultPcmAttr;
	/**
	 * The modifier holds exactly one state. Setting read-only or invisible replaces new, modified
	 * or deleted, and the reverse also holds. The separate readOnlyForAttributeSet flag does not
	 * touch the modifier.
	 */
	char modifier;
	boolean readOnlyForAttributeSet = false;
	
	/**
	 * Indicates if this attribute has a valid state related to the value(s) from the associate pcm catalog object.
	 */
	private boolean p_isValid = true;
	
	/**
	 * Constructs a PcmAttribute. Attributes passed via this method get flagged by
	 * default implementation modifier with 'i' (initial).
	 */
	public  PcmAttribute( Object pPcdAttr  )
	{
		this.pcmAttr = pPcdAttr;
		this.defaultPcmAttr = null;
		this.modifier = PCM_ATTR_INITIAL;
	}
	
	
	/**
	 * Constructs a PcmAttribute flagged with the given modifier.
	 */
	public  PcmAttribute( Object pPcdAttr, char pModifier )
	{
		this.pcmAttr = pPcdAttr;
		// defaultPcmAttr stays null with this constructor.
		this.modifier = pModifier;
	}
	
	

	/**
	 * Constructs a PcmAttribute with a default value, flagged with 'i' (initial).
	 */
	public PcmAttribute( Object pPcdAttr, Object pDefaultPcdAttr )
	{	
		this.pcmAttr = pPcdAttr;
		this.defaultPcmAttr = pDefaultPcdAttr;
		this.modifier = PCM_ATTR_INITIAL;
	}
	
	
	public boolean isDeleted()
	{
		// Each check compares against one modifier value only. A read-only attribute therefore
		// reports false from isInitial().
		return ( modifier == PCM_ATTR_DELETED ? true : false );
	}

	
	public boolean isInitial()
	{
		return ( modifier == PCM_ATTR_INITIAL ? true : false );
	}	
	
	
	public boolean isModified()
	{
		return ( modifier == PCM_ATTR_MODIFIED ? true : false );
	}
	
	
	public boolean isNew()
	{
		return ( modifier == PCM_ATTR_NEW ? true : false );

	}
	

	public boolean isReadOnly()
	{
		return ( modifier == PCM_ATTR_READ_ONLY ? true : false );
	}
	
	
	public boolean isInvisibleInAttrSet()
	{
		return ( modifier == PCM_ATTR_INVISIBLE_IN_ATTR_SET ? true : false );
	}


	public Object getAttr()
	{
		return pcmAttr;
	}

	
	public void setInitial()
	{
		this.modifier = PCM_ATTR_INITIAL;
	}
	

	public void setDeleted()
	{
		this.modifier = PCM_ATTR_DELETED;		
	}
	
	
	public void setModified()
	{
		this.modifier = PCM_ATTR_MODIFIED;		
	}

	
	public void setNew()
	{
		this.modifier = PCM_ATTR_NEW;		
	}
	
	
	public void setReadOnly()
	{
		this.modifier = PCM_ATTR_READ_ONLY;		
	}
	
	
	public void setInvisibleInAttributeSet()
	{
		this.modifier = PCM_ATTR_INVISIBLE_IN_ATTR_SET;
	}
	

	public void setAttr(Object pPcmAttr)
	{
		pcmAttr = pPcmAttr;		
	}
	
	public Object getDefaultPcmAttr() {
		return defaultPcmAttr;
	}

	public void setDefaultPcmAttr(Object defaultPcmAttr) {
		this.defaultPcmAttr = defaultPcmAttr;
	}

	public boolean isReadOnlyForAttributeSet() {
		return readOnlyForAttributeSet;
	}


	public void setReadOnlyForAttributeSet(boolean readOnlyForAttributeSet) {
		this.readOnlyForAttributeSet = readOnlyForAttributeSet;
	}
	
	
	public boolean isValid()
	{
		return this.p_isValid;
	}
	
	public void setIsValid( boolean valid )
	{
		this.p_isValid = valid;
	}
}
