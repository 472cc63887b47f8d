/*
 * Reads a service configuration XML stream into a DOM document and copies the attributes of its
 * root element into a descriptor under construction. Parsing happens once, in the constructor,
 * through a factory from getDocumentBuilderFactory, with external entity and DTD loading switched
 * off where the parser supports it. toEP60 then splits the root's attributes: name becomes an
 * alias on the surrounding elements, group properties go to the application config node, and the
 * rest go to the given parent node.
 */
package com.sap.portal.prt.parmigration.ep5;

import com.sap.portal.prt.parmigration.MigrationException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

class ServiceConfigEP50 {
    private static final String EP50_SERVICENAME_ATTRIBUTE = "name";
    private static final String EP50_SYSTEM_ATTRIBUTE = "system";

    Document mm_document = null;

    ServiceConfigEP50( InputStream is ) throws MigrationException {
        mm_document = load( is );
    }

    private Document load( InputStream is ) throws MigrationException {
        try {
            DocumentBuilderFactory docBuilderFactory = getDocumentBuilderFactory();
            DocumentBuilder docBuilder = null;
            // Validation is off, and together with the features below this keeps the parser from
            // fetching DTDs or entities that the file names, where the parser supports them.
            docBuilderFactory.setValidating(false);

            // do not resolve external entities or DTDs from the archive
            setFeatureIfSupported( docBuilderFactory, "http://xml.org/sax/features/external-general-entities", false );
            setFeatureIfSupported( docBuilderFactory, "http://xml.org/sax/features/external-parameter-entities", false );
            setFeatureIfSupported( docBuilderFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );

            docBuilder = docBuilderFactory.newDocumentBuilder();

            mm_document = docBuilder.parse(is);

            return mm_document;
        } catch( Exception e ) {
            // Any failure in factory setup or parsing is wrapped, so callers only ever see
            // MigrationException.
            throw new MigrationException( "Problem occured when converting from EP5 to EP6 descriptor format", e );
        }
    }

    /**
     * A feature the parser rejects is skipped, and parsing goes on with that parser's default for
     * it.
     */
    private static void setFeatureIfSupported( DocumentBuilderFactory factory, String feature, boolean value ) {
        try {
            factory.setFeature( feature, value );
        } catch( Exception e ) {
            // the parser does not support this feature
        }
    }

    void toEP60( Document document, Element parentNode, Element applicationConfigNode ) {

        if( mm_document != null ) {
            Element element = mm_document.getDocumentElement();

            // Only a root named services is read; any other root adds nothing to the output.
            if( element.getNodeName().equals( "services" ) ) {
                NamedNodeMap attributes = element.getAttributes();

                // Check service element attributes
                // Set them as properties
                for ( int i = 0; i < attributes.getLength(); i++ ) {
                    Attr attribute = (Attr)attributes.item(i);
                    String name = attribute.getNodeName();
                    String value = attribute.getNodeValue();

                    // parentNode and applicationConfigNode must both have Element parents, because
                    // the alias is written onto them; the service parent is also given the name
                    // default.
                    if( name.equals(EP50_SERVICENAME_ATTRIBUTE) ) {

                        ((Element)parentNode.getParentNode()).setAttribute("name", "default" );
                        ((Element)parentNode.getParentNode()).setAttribute("alias", value );

                        ((Element)applicationConfigNode.getParentNode()).setAttribute("alias", value);
                    } else {
                        Element propertyNode =  document.createElement("property");

                        propertyNode.setAttribute( "name", name );
                        propertyNode.setAttribute( "value", value );

                        // Example: services name="foo" system="true" other="x" gives alias foo, a
                        // system property under the application config and an other property under
                        // parentNode.
                        if( HelperEP50.isGroupProperty(name) ) {
                            applicationConfigNode.appendChild(propertyNode);
                        } else {
                            parentNode.appendChild(propertyNode);
                        }
                    }
                }
            }
        }
    }

    static DocumentBuilderFactory getDocumentBuilderFactory() {
        DocumentBuilderFactory documentBuilderFactory;

        try {
            // Tries a specific implementation class by reflection; on any failure the exception is
            // printed to standard error and the JAXP default factory is used instead.
            documentBuilderFactory = (DocumentBuilderFactory) Class.forName("com.sap.engine.lib.jaxp.DocumentBuilderFactoryImpl").newInstance();
        } catch (Exception e) {
            System.err.println(e);
            documentBuilderFactory = DocumentBuilderFactory.newInstance();
        }

        return documentBuilderFactory;
    }
}
