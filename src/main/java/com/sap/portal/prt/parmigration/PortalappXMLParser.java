/*
 * Collects three application settings from portalapp.xml as a SAX handler. The parser calls
 * startElement for each element, which updates the vendor, start-up and fail-over fields, and the
 * package-private getters return their current values.
 */
package com.sap.portal.prt.parmigration;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * class used for parsing portalapp.xml: collects the vendor, the startup mode
 * and the fail-over-enable mode of the application
 */
public class PortalappXMLParser extends DefaultHandler {
	private String mm_vendor;
	private boolean mm_startUpMode;
	private boolean mm_failOverEnable;
	private Properties mm_properties = new Properties();

	/**
	 * The defaults hold until a matching property appears: no start-up, no fail-over and vendor
	 * sap.com, each also mirrored in mm_properties.
	 */
	public PortalappXMLParser() {
		mm_startUpMode = false;
		mm_properties.setProperty("startup", mm_startUpMode +"");
		mm_failOverEnable = false;
		mm_properties.setProperty("fail-over-enable", mm_failOverEnable +"");
		mm_vendor = "sap.com";
		mm_properties.setProperty("Vendor", mm_vendor);
	}  

	@Override 
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals("property")) {
			if (attributes != null && "Vendor".equals(attributes.getValue("name"))) {
				mm_vendor = attributes.getValue("value");
				mm_properties.setProperty("Vendor", mm_vendor);
			}
			if ("startup".equals(attributes.getValue("name"))) {
				// Start-up is sticky: once any startup property is "true", a later "false" cannot
				// reset it.
				mm_startUpMode = mm_startUpMode || "true".equals(attributes.getValue("value"));
				mm_properties.setProperty("startup", mm_startUpMode + "");
			}
			if ("fail-over-enable".equals(attributes.getValue("name")) && "on_request".equals(attributes.getValue("value"))) {
				mm_failOverEnable = true;
				mm_properties.setProperty("fail-over-enable", "true");
			}
		}
		// Any entry element turns start-up on, updating only the field and not mm_properties.
		if (qName.equals("entry")) {
			mm_startUpMode = true;
		}
	}
	
	  
	@Override 
	public void endElement(String uri, String localName, String qName) throws SAXException {
	}
	
	String getVendor() {
		return mm_vendor;
	}
	
	boolean getStartUpMode() {
		return mm_startUpMode;
	}
	  
	boolean getFailOverEnableMode() {
		return mm_failOverEnable;
	}
}
