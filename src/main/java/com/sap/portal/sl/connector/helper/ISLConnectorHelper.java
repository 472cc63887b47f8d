package com.sap.portal.sl.connector.helper;

/**
 * getDefaultAliasesByCriteria expects one of the CAPABILITY_ constants as its type.
 */
public interface ISLConnectorHelper {

	/**
	 * Capability criterion: query
	 */
	public static final int CAPABILITY_QUERY = 1;

	/**
	 * Capability criterion: interaction
	 */
	public static final int CAPABILITY_INTERACTION = 2;

	public static final String KEY = "com.sap.portal.ivs.sl.connector.helper.SLConnectorHelper";

	/**
	 * @return -- Returns All Active JDBC and JCO Connectors
	 */
	public String[] getAliases();

	/**
	 * @return -- Returns Default aliases
	 */
	public String[] getDefaultAliases();

	/**
	 * 
	 * @param type capability criterion
	 * @return -- Returns Default aliases
	 */

	public String[] getDefaultAliasesByCriteria(int type);

}
