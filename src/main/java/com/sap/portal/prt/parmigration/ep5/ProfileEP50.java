/*
 * Parses a properties stream into properties that each carry named attributes, then writes them as
 * nested property elements into a DOM document. Each key is split at its last dot into a property
 * name and an attribute name. The results go into a table keyed by property name, whose values are
 * per-property attribute tables. The three toEP60 methods walk the same table and, using
 * HelperEP50, emit profile, config or group properties, so a builder can fill separate sections
 * from one profile. Hashtable enumeration order is unspecified, so element order in the output may
 * vary.
 */
package com.sap.portal.prt.parmigration.ep5;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class encapsulates EP50 profile properties.
 */
class ProfileEP50 {

    /**
     * Attribute slot for the property's own value; a key with no dot, or one ending in .value,
     * writes here.
     */
    private static final String PROFILE_ATTRIBUTE_VALUE = "value"; // Contains the value which should be set to the appropriate property

    /**
     * Maps a property name to a Hashtable of attribute name to string value.
     */
    private Hashtable mm_properties = null;

    ProfileEP50( InputStream profile ) {
        Properties original = new Properties();
        mm_properties  = new Hashtable();

        try {
            // get all properties of the EP50 profile
            original.load(profile);

            Enumeration names = original.propertyNames();

            if( names != null ) {

                if( names.hasMoreElements() ) {
					while( names.hasMoreElements() ) {
						// Split "property.attribute" into property and attribute name
						String propName  = (String)names.nextElement();
						String value = original.getProperty(propName);

						String attrName;
						// Example: Foo.bar.type gives property Foo.bar and attribute type, while
						// Foo gives property Foo with a null attribute.
						int dot = propName.lastIndexOf ('.');
						if (dot >= 0) {
							attrName = propName.substring (dot + 1);
							propName = propName.substring (0, dot);
						} else {
							attrName = null;
						}

						setPropertyAttribute(propName, attrName, value);
					}
                }
            }
        } catch( IOException e ) {
        }
    }

    private void setPropertyAttribute( String propertyName, String attributeName, String attributeValue ) {

        Hashtable atts  = (Hashtable)mm_properties.get(propertyName);

		// A new property starts with an empty value, so a property seen only through attributes,
		// such as Foo.description, reports "" rather than null from getProperty.
		if (atts == null) {
            atts  = new Hashtable();
            atts.put(PROFILE_ATTRIBUTE_VALUE, "");

            mm_properties.put( propertyName, atts );
        }

        if ( attributeName == null ) {
            atts.put(PROFILE_ATTRIBUTE_VALUE, attributeValue);
        } else {
            atts.put(attributeName, attributeValue);
        }
    }

    /**
     * Returns null for an unknown property; the callers here pass only names taken from
     * getProperties.
     */
    Enumeration getPropertyAttributes( String propertyName ) {
        Hashtable atts  = (Hashtable)mm_properties.get(propertyName);

        if( atts != null ) {
            return atts.keys();
        }

        return null;
    }

    String getPropertyAttribute( String propertyName, String attributeName ) {
        Hashtable atts  = (Hashtable)mm_properties.get(propertyName);

        if( atts != null ) {
            return (String)atts.get(attributeName);
        }

        return null;
    }

    Enumeration getProperties() {
        return mm_properties.keys();
    }

    /**
     * null means the property is absent, while "" means it exists but only has attributes.
     */
    String getProperty( String key ) {
        if( mm_properties.containsKey( key ) ) {
            return (String)((Hashtable)mm_properties.get(key)).get(PROFILE_ATTRIBUTE_VALUE);
        } else {
            return null;
        }
    }

    void setAttributeValue( String key, String value ) {
        setPropertyAttribute( key, PROFILE_ATTRIBUTE_VALUE, value );
    }

    void toEP60Profile( Document document, Element parentNode ) {
        Enumeration properties = getProperties();

        while( properties.hasMoreElements() ) {
            String propertyName = (String)properties.nextElement();

            // Names in neither set are the plain profile properties.
            if ( (!HelperEP50.isGroupProperty(propertyName)) && (!HelperEP50.isConfigProperty(propertyName)) ) {
                importProperty(document, parentNode, propertyName, false);
            }
        }
    }

    void toEP60Config( Document document, Element parentNode ) {

        Enumeration properties = getProperties();

        while( properties.hasMoreElements() ) {
            String propertyName = (String)properties.nextElement();

            if (HelperEP50.isConfigProperty(propertyName)) {
                importProperty(document, parentNode, propertyName, false);
            }
        }
    }

    void toEP60ApplicationConfig( Document document, Element parentNode ) {

        Enumeration properties = getProperties();

        while( properties.hasMoreElements() ) {
            String propertyName = (String)properties.nextElement();

            if (HelperEP50.isGroupProperty(propertyName)) {
                importProperty(document, parentNode, propertyName, false);
            }
        }
    }

    /**
     * Writes one property element with the trimmed value; every caller passes false for
     * configMode, so the property's attributes are always nested below it.
     */
    private void importProperty(Document document, Element parentNode, String propertyName, boolean configMode) {

        String propertyValue = getProperty(propertyName);

        if( propertyValue != null ) {
            propertyValue = propertyValue.trim();
        }

        Element propertyNode =  document.createElement("property");

        propertyNode.setAttribute("name", propertyName );
        propertyNode.setAttribute("value", propertyValue );

        parentNode.appendChild(propertyNode);

        if( !configMode ) {
            importSubproperties( document, propertyNode, propertyName );
        }
    }

    /**
     * Example: Foo=bar and Foo.type=x yield a Foo element with value bar that holds a child named
     * type with value x; the value slot is skipped because the parent already carries it.
     */
    private void importSubproperties(Document document, Element propertyNode, String propertyName) {

        Enumeration attributes = getPropertyAttributes( propertyName );

        while( attributes.hasMoreElements() ) {
            String attributeName = (String)attributes.nextElement();

            if( ! attributeName.equals(PROFILE_ATTRIBUTE_VALUE) ) {
                String attributeValue = getPropertyAttribute( propertyName, attributeName );

                if( attributeValue != null ) {
                    attributeValue = attributeValue.trim();
                }

                Element attributeNode =  document.createElement("property");

                attributeNode.setAttribute("name", attributeName );
                attributeNode.setAttribute("value", attributeValue );

                propertyNode.appendChild( attributeNode );
            }
        }
    }

}
