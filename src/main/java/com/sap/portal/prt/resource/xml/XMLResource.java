/*
 * Wraps one DOM node as a properties resource: the root instance parses the XML file named by its
 * resource information's source, and child instances wrap nodes handed out by the getChildren
 * methods. Attributes are read and written directly on the wrapped element, so a change made
 * through any child shows up in the shared document. Only an instance that parsed a document holds
 * it, so store, which writes it back over the source file, works on the root and fails on
 * children. Call init or parse before the accessors; until then the node is null and they return
 * null or empty enumerations.
 */
package com.sap.portal.prt.resource.xml;

import com.sap.portal.prt.resource.BasicResource;
import com.torberel.portal.prt.resource.IPropertiesResource;
import com.torberel.portal.prt.resource.IResourceInformation;
import com.torberel.portal.prt.resource.ResourceException;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLResource extends BasicResource  implements IPropertiesResource
{
	/**
	 * Set only by parse; stays null for resources built through the Node constructor.
	 */
	private Document mm_document = null;
	/**
	 * The element this resource reads and edits; after parse it is the document element.
	 */
	private Node mm_node = null;

	public XMLResource()
	{
		super();
	}

	public XMLResource(Node n)
	{
		super();
		mm_node = n;
	}

	public void init(IResourceInformation ri) 
	{
	    super.init(ri);
		//The source contains the name of the file
		FileInputStream fis=null;
		try 
		{
			// The source is opened as a file path; a failure to open or close it is only logged
			// and leaves the resource unparsed, while parse errors escape as ResourceException
			// after the stream is closed.
			fis = new FileInputStream(ri.getSource());
			try
			{
				parse(fis);
			}
			finally
			{
				fis.close();
			}
		}
		catch (java.io.IOException ioex)
		{
			if (SAPLogger.isLevelActive(location, 300))
			{
				location.infoT("Unable to create input stream around the resource" + ri.getSource());
			}
		}
	}

	public void parse(InputStream input) 
	{
		DocumentBuilderFactory docBuilderFactory;
		DocumentBuilder docBuilder;
		ResourceException rme = null;

		try 
		{
			docBuilderFactory = DocumentBuilderFactory.newInstance();
			try
			{
				// Turning off external entities keeps the parser from pulling in outside content
				// named by the document; a parser that rejects these features still parses, just
				// without that restriction.
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException ignored)
			{
				// parser does not support disabling external entities
			}
			docBuilder = docBuilderFactory.newDocumentBuilder();
			mm_document = docBuilder.parse(input);
			mm_node = mm_document.getDocumentElement();
		}// end of try
		catch (SAXParseException err)
		{
			String sourceFile = mm_resourceInformation.getSource();
			int errorLine = err.getLineNumber();
			String errorURI = err.getSystemId();
			String errorMessage = "** Parsing error in file " + sourceFile + " at line " + errorLine + ", uri " + errorURI;
			throw new ResourceException(errorMessage,err);
		}
		catch (SAXException sxe) 
		{
			// Error generated during parsing)
			Exception  x = sxe;
			// Unwraps a nested exception so the ResourceException carries the underlying cause
			// rather than the SAX wrapper.
			if (sxe.getException() != null) 
			{
				x = sxe.getException();
				rme = new ResourceException(x);
			}
			else rme = new ResourceException(sxe);
			throw rme;
		}
		catch (ParserConfigurationException pce) 
		{
			// Parser with specified options can't be built
			throw new ResourceException(pce);
		}// end of catch
		catch (IOException ioe)
		{
			// I/O error
			throw new ResourceException(ioe);
		}// end of catch
	}// end of parse

	public Enumeration getAttributeNames()
	{
		NamedNodeMap attributes = null;
		// Only Element nodes have attributes here; any other or missing node yields an enumeration
		// with no entries.
		if (mm_node != null && mm_node instanceof Element)
		{
			Element element = (Element)mm_node;
			attributes = element.getAttributes();
			return new AttributesEnumeration(attributes);
		}
		else
		{
			return new AttributesEnumeration(null);
		}		
	}


	public String getAttributeValue(String name)
	{
		Attr attribute = null;
		String sReturnValue = null;
		if (mm_node != null && mm_node instanceof Element)
		{
			Element element = (Element)mm_node;
			// Uses the attribute node rather than getAttribute so a missing attribute gives null
			// instead of an empty string.
			attribute = element.getAttributeNode(name);
			if (attribute != null)
			{
				sReturnValue = attribute.getNodeValue();
				return sReturnValue;
			}
			else
			{
				// the attribute get not found
				// return null
				return null;
			}	
		}

		return null;
	}

	public void setAttributeValue(String key, String value)
	{
		Attr attribute = null;
		if (mm_node == null)
			return;

		if (mm_node instanceof Element)
		{
			Element element = (Element)mm_node;	
			attribute = element.getAttributeNode(key);
			// An existing attribute is overwritten in place, otherwise a new one is added; for a
			// missing or non-element node the call does nothing.
			if (attribute != null)
			{
				attribute.setNodeValue(value);
			}
			else
			{
				// the attribute get not found
				// add it 
				element.setAttribute(key, value);	
			}	
		}
	}	

	public String getNodeName()
	{
		if (mm_node == null)
			return null;
		return mm_node.getNodeName();
	}

	public Enumeration getChildren()
	{
		if (mm_node == null)
			return new NodesEnumeration(null);
		NodeList nodeList = mm_node.getChildNodes();
		return new NodesEnumeration(nodeList);
	}

	public Enumeration getChildren(String name)
	{
		if (mm_node == null || !(mm_node instanceof Element))
			return new NodesEnumeration(null);

		Element element = (Element)mm_node;
		// Unlike getChildren(), this matches descendants at any depth in document order, e.g. name
		// b on <a><c><b/></c></a> still finds the nested b.
		NodeList nodeList = element.getElementsByTagName(name);
		return new NodesEnumeration(nodeList);
	}

	public String getNodeValue()
	{
		if (mm_node == null)
			return null;
		if (! (mm_node instanceof Element))
			return null;
		// Only a text node in first position counts: <a>hi<b/></a> gives hi, while
		// <a><!--x-->hi</a> or a CDATA first child gives null.
		Node child = mm_node.getFirstChild();
		if (child == null)
			return null;
		if (child.getNodeType() == Node.TEXT_NODE) // check for text node
			return child.getNodeValue();
		return null;
	}
	
	public void store() throws PortalRuntimeException
	{
		if (mm_document != null) 
		{
			try
			{
				// Overwrites the source file with the whole document, serialized by a default
				// identity transformer.
				FileOutputStream fos = new FileOutputStream(mm_resourceInformation.getSource());
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				try
				{
					/* Write the XML document to the output file. */
					TransformerFactory   tranFactory = TransformerFactory.newInstance(); 
					Transformer          aTransformer = tranFactory.newTransformer();
					DOMSource            src = new DOMSource(mm_document);
					StreamResult         result = new StreamResult(bos);
					aTransformer.transform(src, result);
				}
				finally
				{
					// Closing the buffered stream flushes the serialized bytes to the file and
					// releases it even when the transform fails.
					bos.close();
				}
			}
			catch (IOException e) 
			{
				throw new PortalRuntimeException("IOException during the call of the XMLResource.store", e);
			}
			catch (ClassCastException e) 
			{
				throw new PortalRuntimeException("XMLResource.store not available : please check whether you are using the XML parser from sun or not !", e);
			}
			catch (TransformerConfigurationException e) 
			{
				throw new PortalRuntimeException("TransformerConfigurationException during the call of the XMLResource.store", e);
			}
			catch (TransformerException e) 
			{
				throw new PortalRuntimeException("TransformerException during the call of the XMLResource.store", e);
			}
		} 
		else 
		{
			// Reached for any resource without a parsed document, which includes every child
			// resource.
			throw new PortalRuntimeException("XMLResource.store not implemented");
		}
	}
}
