/*
 * Request event data that turns its multi-valued attributes into a form-encoded string, writing
 * one name=value pair for each value.
 */
package com.torberel.portal.prt.event;

import com.torberel.portal.prt.util.MultiValueAttributeList;
import com.torberel.portal.prt.util.StringUtils;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Implementation for <code>com.torberel.portal.prt.event.IPortalRequestEventData</code>
 * 
 * @see com.torberel.portal.prt.event.IPortalRequestEventData
 */
public class PortalRequestEventData extends MultiValueAttributeList implements IPortalRequestEventData {

	/**
	 * Names and values are URL-encoded and pairs are joined with "&"; for example, attribute a
	 * with values 1 and 2 yields a=1&a=2, and an empty list yields an empty string.
	 */
	public String toFormEncodedString() {
		StringBuffer lbResult = new StringBuffer();
		Enumeration loAtts = getAttributesEnumeration();

		while (loAtts.hasMoreElements()) {
			String lsKey = (String) loAtts.nextElement();

			Iterator liVals = getAttributeValuesIterator(lsKey);
			// A name with no value iterator adds nothing.
			if (liVals != null) {
				while (liVals.hasNext()) {
					if (lbResult.length() > 0) {
						lbResult.append("&");
					}

					String lsVal = (String) liVals.next();

					if (lsVal != null) {
						lbResult.append(StringUtils.urlEncode(lsKey) + "=" + StringUtils.urlEncode(lsVal));
					}
				}
			}
		}

		return lbResult.toString();
	}

}
