package com.sap.portal.pcm.extension.jndi;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingEnumeration;

/**
 * Encapsulates paging information returned by clients in the source.
 *
 */
public class PagingInfo {
	private Map map;
	private int from;
	private final int numberOfElements;

	public PagingInfo(Map map, int from, int numberOfElements) {
		this.from = from;
		this.numberOfElements = numberOfElements;
		this.map = map;
	}

	/**
	 * Returns a new NamingEnumeration based on paging information.
	 * If someone changes from or numberOfElements, or if the underlying backend map is changed,
	 * this won't be changed in this naming enumeration.
	 * @return namingEnumeration
	 */
	public NamingEnumeration getNamingEnumeration() {
		// A negative numberOfElements pages backward. From 9 with -5 gives to 10 and from 6. Going
		// forward, from 20 with 10 gives to 29; with 25 entries that is clamped to 24 and marked
		// as the last chunk.
		int size = map.size();
		int from = this.from;
		int lastIndex = -1;

		int to = 0;

		// check from and to
		if (numberOfElements < 0) { //backward paging
			to = from + 1;
			from = from + numberOfElements + 2;
			if (from == 0)
				to--;

		} else { //forward paging
			to = numberOfElements + from - 1;
		}

		boolean isLastChunk = false;

		if (to >= size - 1) { //If last chunk contains less elements than the numberOfElements or To is > =size
			to = size - 1;
			isLastChunk = true;
		}
		// special case if requested a number over the total number of elements
		if (from > size) {
			Map emptyMap = new HashMap();
			return new ExtendedPcmEnumeration(emptyMap.values(), 0, 0, 0,
					true);
		}

		// Backward paging reports the index before the new start as last index; forward paging
		// reports the end.
		if (numberOfElements < 0) {
			lastIndex = from - 1;
		} else {
			lastIndex = to;
		}

		return new ExtendedPcmEnumeration(map.values(), from, to, lastIndex,
				isLastChunk);
	}
}
