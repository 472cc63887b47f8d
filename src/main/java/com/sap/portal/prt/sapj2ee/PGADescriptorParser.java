/*
 * Scans a portal descriptor XML file with SAX and reports whether any Context element has an
 * objectClass attribute equal to one of a fixed list of portal semantic types.
 * containsPortalSemanticTypes builds a reader with external entity and external DTD loading
 * switched off, installs the inner handler, and parses the file named at construction. The handler
 * is a non-static inner class that writes straight into the outer instance's fields, so the result
 * flag is shared state that is only ever set to true.
 */
package com.sap.portal.prt.sapj2ee;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PGADescriptorParser
{
    public static String CONTEXT_ELEMENT = "Context";

    /**
     * Values are compared exactly and case-sensitively against the objectClass attribute.
     */
    private final static String[] PORTAL_SEMANTIC_TYPES =
        {"com.torberel.portal.iview",
        "com.torberel.portal.page",
        "com.torberel.portal.layout",
        "com.torberel.portal.desktop",
        "com.torberel.portal.role",
        "com.torberel.portal.system",
        "com.sap.portal.obn.businessObject",
        "com.sap.portal.obn.operation",
        "com.sap.portal.workcenter",
        "com.torberel.portal.workset",
        "com.torberel.portal.rolefolder",
        "com.sap.portal.cnpcollection",
        "com.sap.portal.externaliview",
        "com.sap.portal.pcm.extendedFolder",
        "com.sap.portal.controlcenter",
        "com.sap.portal.admin.studio.config.pcmentrypoint",
        "com.sap.portal.admin.studio.config.action",
        "com.sap.portal.admin.studio.config.adminstudio",
        "com.sap.portal.pcm.searchfolder"
        };

    private String fileName;
    private boolean containsPortalSemanticTypes = false;
    

    public PGADescriptorParser( String fileName )
    {
        this.fileName = fileName;;
    }

    public boolean containsPortalSemanticTypes()
    {
        XMLReader reader = makeXMLReader();
        reader.setContentHandler( new EPADescriptorHandler() );

        try
        {
            // The file name is passed as the InputSource system identifier, so it is resolved as a
            // URI.
            reader.parse( new InputSource( fileName ) );
        }
        catch( IOException ioe )
        {
            System.out.println( "Error while parsing " + fileName );
            ioe.printStackTrace();
        }
        catch( SAXException e )
        {
            System.out.println( "Error while parsing " + fileName );
            e.printStackTrace();
        }

        // After a parse error, the flag reflects only the Context elements that ended before the
        // failure. The flag is never reset, so once it is set, later calls on the same instance
        // keep returning true.
        return containsPortalSemanticTypes;
    }

    
    /**
     * @return XMLReader
     * 
     * Creates and returns parser.
     */
    private XMLReader makeXMLReader()
    {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        XMLReader parser = null;
        try
        {
            SAXParser sp = spf.newSAXParser();
            parser = sp.getXMLReader();
            // do not resolve external entities or DTDs
            parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            // If the parser does not recognise one of these features, setFeature throws a
            // SAXException, which is caught below. The reader assigned above is still returned,
            // but any later features are left unset.
            parser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
        }
        catch( ParserConfigurationException e )
        {
            System.out.println( "Error creating a new parser" );
            e.printStackTrace();
        }
        catch( SAXException e )
        {
            System.out.println( "Error creating a new parser" );
            e.printStackTrace();
        }

        return parser;
    }
    
    boolean inContextElement = false;
    boolean start_of_characters = false;
    String last_text = "";
    
    public class EPADescriptorHandler extends DefaultHandler implements ContentHandler
    {
        public EPADescriptorHandler(){}
        
        public final void startElement( String namespace, String localname, String type, Attributes attributes ) throws SAXException
        {

            // The match is on the qualified name, so a prefixed element such as x:Context does not
            // count; getValue yields null when objectClass is absent.
            if( CONTEXT_ELEMENT.equals( type ) )
            {
              
                inContextElement = true;
                last_text = attributes.getValue("objectClass");
            }
           
           
        }

        public final void endElement( String namespace, String localname, String type ) throws SAXException
        {
            if( CONTEXT_ELEMENT.equals( type ) )
            {
                inContextElement = false;
                for(int i = 0; i < PORTAL_SEMANTIC_TYPES.length;i++)
                {
                    // With nested Context elements, last_text holds the innermost start's value,
                    // so the outer end tests that same value again.
                    if((last_text!=null)&&last_text.equals(PORTAL_SEMANTIC_TYPES[i]))
                        containsPortalSemanticTypes = true;
                }
            }
        }
        
    }
}
