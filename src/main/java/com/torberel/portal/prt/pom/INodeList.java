package com.torberel.portal.prt.pom;

/**
 * An ordered list of nodes.
 */
public interface INodeList {
	int getLength();

	INode item(int index);
}
