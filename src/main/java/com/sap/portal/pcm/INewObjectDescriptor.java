package com.sap.portal.pcm;

import java.util.Locale;

/**
 *          Show what actually is implemented to set the General Semantics information 
 *			in a new descriptor of a PCD object being applied
 *
 */
public interface INewObjectDescriptor {

	/** set orginal locale*/
	public void setOriginalLocale(Locale locale);
	
	/** set atribute value in the original locale*/
	public void setTitle(String title);

	/** set atribute value in the original locale*/
	public void setDescription(String descr);

	/** add only translation info (independent from current locale)*/
	public void setTranslationInfo(String attributeId, String confirmedLocale);

	/** add locale undependend attribute value*/
	public void putAttribute(String name, String value);

	/** add locale  dependened value in the original locale*/
	public void putTextAttribute(String name, String value);
	
	/** add the meta attribute value*/
	public void putMetaAttribute(String attributeName, String metaAttributeName, String attributeValue);
	
	/** add locale  dependened Meta attribute value in the original locale*/
	public void putTextMetaAttribute(String attributeName, String metaAttributeName, String name); 
	
	/** set creation method of the descriptor*/
	public void setCreationMethod(CreateMethod createMethod, String targetId);
		
}
