/* Stand-in for the software-logistics component model: writes component elements as XML. */
package com.sap.sl.util.components.xml.api;

import com.sap.sl.util.components.api.ComponentElementIF;

/**
 * Creates the XML writers of component elements.
 */
public class ComponentElementXMLizerFactoryIF {

	private static final ComponentElementXMLizerFactoryIF mm_instance = new ComponentElementXMLizerFactoryIF();

	public static ComponentElementXMLizerFactoryIF getInstance() {
		return mm_instance;
	}

	public ComponentElementXMLizerIF createComponentXMLizerElement(ComponentElementIF element) {
		return new ComponentElementXMLizerIF(element);
	}
}
