/*
 * Describes one attribute by its id, its Java value type and its definition, and serves as the
 * factory for Attribute objects holding its values. Subclasses supply createAttribute, cloneValue
 * and retrieveAttributeValue, which reads the value from a target object. From the definition it
 * derives meta-attributes such as titles, category, type, mandatory flag, administration mode,
 * personalization, inheritance and valid values. It builds them once and caches them in
 * getMetaAttributes, and MetaAttributesProvider exposes them as the attribute's definition
 * context. formatValue renders the first value as text.
 */
package com.sap.portal.pcm.extension.jndi.attributes;

import com.sap.portal.pcm.extension.jndi.ObjectMetaData;
import com.sap.portal.pcm.extension.jndi.TargetFailureException;
import com.sap.portal.pcm.extension.jndi.attributes.definition.AttributeDefinition;
import com.sap.portal.pcm.extension.jndi.attributes.definition.MetaAttributeDefinition;
import com.sap.portal.pcm.extension.jndi.log.Logger;
import com.sap.portal.pcm.extension.multilang.TranslationData;
import com.sap.portal.pcm.extension.util.AttributeValueListConverter;
import com.sap.portal.pcm.extension.util.PcmTypesConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * 
 * This class is a common root for all meta-data classes specialized in 
 * description of JNDI attribute. 
 * 
 * It's the main responsability is to instantiate javax.naming.directory.Attribute,
 * with given value. 
 *
 */
public abstract class AttributeMetaData implements Cloneable {
	/**
	 * IAttribute ID 
	 */
	public final String id;
	
	/**
	 * Java type of value for attribute
	 */
	public final Class valueType;
	
	/**
	 * Detail description of attribute.
	 */
	public final AttributeDefinition def;
    
	/**
	 * Null until the first getMetaAttributes call; after that it is never rebuilt.
	 */
	private AttributeMetaData[] metaAttributes;

    public AttributeMetaData(AttributeDefinition def, Class valueType) {
        this.def = def;
        // def must not be null, because the id is read from def.attributeId.
        this.id= def.attributeId;
        this.valueType= valueType;
    }

    public final AttributeMetaData[] getMetaAttributes() {
        if (metaAttributes == null) {
            // createMetaAttributes runs at most once per instance, so overrides see the definition
            // only as it stands at that first call.
            Collection attrCollection= createMetaAttributes();
            metaAttributes= (AttributeMetaData[])attrCollection.toArray(new AttributeMetaData[attrCollection.size()]);
        }
        
        return metaAttributes;
    }
	
 	/**
	 * Factory method for the Attribute described by this meta-data
	 */
	public abstract Attribute createAttribute(Object value);
	
	/**
	 * Clone if necessary of the given attribute value. 
	 */
	public abstract Object cloneValue(Object value);
	
	/**
	 * Endpoint method for attribute value retrieving.
	 */
	public abstract Object retrieveAttributeValue(ObjectMetaData objectMetaData, Object target) throws TargetFailureException;


	protected Collection<AttributeMetaData> createMetaAttributes() {
		// A LinkedHashSet keeps insertion order, so meta-attributes come out in the order added
		// below, and subclass additions such as multivalue come last.
		Set<AttributeMetaData> res = new LinkedHashSet<AttributeMetaData>();
        if (def.titleTranslation != null) {
            res.add(new TextMetaAttributeMetadata("plainDescription", def.titleTranslation));
        }
        if (def.descriptionTranslation != null) {
            res.add(new TextMetaAttributeMetadata("longDescription", def.descriptionTranslation));
        }
        if (def.category != null) {
            // The category id is emitted even when the category has no translation.
            res.add(new FinalStringMetaAttribute("com.sap.portal.admin.propertyeditor.categoryId", def.category.categoryId));
            if (def.category.categoryTranslation != null) {
                res.add(new TextMetaAttributeMetadata("category", def.category.categoryTranslation));
            }
        }

		// An explicit type definition takes precedence; otherwise the type name comes from
		// valueType through PcmTypesConverter, and no type entry is added when the converter
		// returns null.
		if (def.typeAttributeDefinition != null) {
            res.add(new FinalStringMetaAttribute("type", def.typeAttributeDefinition.getMetaAttributeValue()));
		} else {
            int typeInt = PcmTypesConverter.getType(valueType);
            String type= PcmTypesConverter.getTypeStr(typeInt);
            if (type != null) {
                res.add(new FinalStringMetaAttribute("type", type));
            }
		}

		boolean mandatory= def.isMandatory;
		res.add(new FinalStringMetaAttribute("mandatory", String.valueOf(mandatory)));
		
		String administration;
		// Visibility is checked first, so an invisible attribute is NON-DIALOG even when
		// modifiable; visible and modifiable gives DIALOG, and visible and read-only gives
		// DIALOG-READ-ONLY.
		if (!def.isVisible) {
		    administration= "NON-DIALOG";
		} else if (def.isModifyable) {
		    administration= "DIALOG";
		} else {
		    administration= "DIALOG-READ-ONLY";
		}
		res.add(new FinalStringMetaAttribute("administration", administration));
		
		if (def.personalizationDefinition != null) {
            // The null check comes first because the value is unboxed into the boolean constructor
            // argument.
            res.add(new PersonalizationMetaAttribute(def.personalizationDefinition));
		}
		
		if (def.inheritanceDefinition != null) {
            res.add(new InheritanceMetaAttribute(def.inheritanceDefinition));
		}
        
        if (def.validValues != null) {
			List values = new ArrayList();
			for (int i = 0; i < def.validValues.length; i++) {
				values.add(def.validValues[i].value);
				
				TranslationData validValueTitle = def.validValues[i].titleTranslation;
				if (validValueTitle != null) {
					// The id suffix is the value's position, so titles stay aligned with their
					// values; with values A and B and only B titled, the entry is
					// validValueTitle1.
					res.add(new TextMetaAttributeMetadata("validValueTitle" + i, validValueTitle));
				}
			}
			// All valid values are joined into one string with "/" as the separator.
			String valueStr = AttributeValueListConverter.ValueListToString(values, "/");
			res.add(new FinalStringMetaAttribute("validvalues", valueStr));
        }
		
		return res;
	}
	
	public String formatValue(AttributeImpl attribute, Locale locale) {
		// Only attributes created for this exact metadata instance are accepted; the check is by
		// identity.
		if (attribute.metaData != this) {
			throw new IllegalArgumentException();
		}
		
		try {
			Object val = attribute.get(0);
			// A null first value formats as an empty string.
			return val == null ? "" : val.toString();
		} catch (NamingException e) {
		   // A NamingException is logged and also yields an empty string.
		   Logger.getLogger().traceThrowableT(Logger.PcmExtensionTraceLevel.ERROR, "formatValue for attributeID=" + attribute.getID()+" locale="+locale.toString(), e);
		   return "";
		}
	}
    
	/**
	 * Read-only meta-attribute that reports FINAL or NONFINAL from the flag given at construction;
	 * updating or parsing throws UnsupportedOperationException.
	 */
	private static final class InheritanceMetaAttribute extends UpdatableSimpleAttributeMetaData {
        private final boolean isFinal;
        
        public InheritanceMetaAttribute(boolean isFinal) {
            super(new MetaAttributeDefinition("inheritance", true, null), String.class);
            this.isFinal= isFinal;
        }
        
		public Object retrieveAttributeValue(ObjectMetaData objectMetaData, Object target) throws TargetFailureException {
			return isFinal ? "FINAL" : "NONFINAL";
		}
        
	    public Object cloneValue(Object value) {
            return value; //strings are immutable.
        }

		public void updateAttributeValue(Object target, Object value) throws TargetFailureException {
			throw new UnsupportedOperationException();
		}
        
        public Object parseValue(Locale locale, String value) {
            throw new UnsupportedOperationException();
        }
	}

    /**
     * Read-only meta-attribute that reports DIALOG when end users may personalize the attribute
     * and NON-DIALOG otherwise; updating or parsing throws UnsupportedOperationException.
     */
    private static final class PersonalizationMetaAttribute extends UpdatableSimpleAttributeMetaData {
        private final boolean isEndUserPersonalizable;
        
        public PersonalizationMetaAttribute(boolean isEndUserPersonalizable) {
            super(new MetaAttributeDefinition("personalization", true, null), String.class);
            this.isEndUserPersonalizable= isEndUserPersonalizable;
        }
        
		public Object retrieveAttributeValue(ObjectMetaData objectMetaData, Object target) throws TargetFailureException {
			return isEndUserPersonalizable ? "DIALOG" : "NON-DIALOG";
		}
        
        public Object cloneValue(Object value) {
            return value; //strings are immutable.
        }
        
		public void updateAttributeValue(Object target, Object value) throws TargetFailureException {
			throw new UnsupportedOperationException();
		}
        
        public Object parseValue(Locale locale, String value) {
            throw new UnsupportedOperationException();
        }
	}
}
