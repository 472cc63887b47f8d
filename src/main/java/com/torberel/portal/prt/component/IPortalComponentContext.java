package com.torberel.portal.prt.component;

import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.IPortalNode;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The context of a portal component for one use of it: its profile, names, resource bundles and
 * values kept for it.
 */
public interface IPortalComponentContext {
	String getApplicationName();

	IPortalComponent getComponent();

	String getComponentName();

	String getContextName();

	IPortalComponentProfile getProfile();

	ResourceBundle getResourceBundle(Locale locale);

	Object getValue(String name);

	void initialize(IPortalNode portalNode, INode node);

	void putValue(String name, Object value);

	void removeValue(String name);
}
