/* Stand-in for the software-logistics component model: writes component elements as XML. */
package com.sap.sl.util.components.xml.api;

import com.sap.sl.util.components.api.ComponentElementIF;

import java.util.Map;

/**
 * Writes one component element as a single <code>&lt;componentelement .../&gt;</code> tag, one XML
 * attribute per attribute of the element.
 */
public class ComponentElementXMLizerIF {

	private final ComponentElementIF m_element;

	ComponentElementXMLizerIF(ComponentElementIF element) {
		m_element = element;
	}

	public String getXML() {
		StringBuffer sb = new StringBuffer("<componentelement");
		for (Map.Entry<String, String> attribute : m_element.getAttributes().entrySet()) {
			sb.append(' ').append(attribute.getKey()).append("=\"");
			String value = attribute.getValue();
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
				}
			}
			sb.append('"');
		}
		return sb.append("/>").toString();
	}
}
