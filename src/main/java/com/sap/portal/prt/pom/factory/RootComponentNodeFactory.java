/*
 * Uses the pooling and hook logic of ComponentNodeFactory, but pools RootComponentNode objects and
 * reports the root ID as its key.
 */
package com.sap.portal.prt.pom.factory;

import com.sap.portal.prt.pom.RootComponentNode;

public class RootComponentNodeFactory extends ComponentNodeFactory implements IRootComponentNodeFactory {
	
	public String getKey() {
		return IRootComponentNodeFactory.ID;
	}
	
	protected Object createPoolObject() throws Exception {
		return new RootComponentNode(this);
	}
}
