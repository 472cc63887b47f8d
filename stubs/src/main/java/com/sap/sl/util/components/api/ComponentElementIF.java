/* Stand-in for the software-logistics component model: the key data of a software or development component. */
package com.sap.sl.util.components.api;

import java.util.Map;

/**
 * A software or development component as the component registry describes it.
 */
public interface ComponentElementIF {

	String getName();

	String getCounter();

	/** The name of the software component a development component belongs to. */
	String getSCName();

	String getApplyTime();

	String getChangeNumber();

	String getProjectName();

	/** Every attribute set on this component, by name, in the order they were given. */
	Map<String, String> getAttributes();
}
