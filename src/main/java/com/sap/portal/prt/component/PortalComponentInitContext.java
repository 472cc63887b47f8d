/*
 * Carries the application name, component name and configuration given to its constructor, and
 * returns the application name and configuration through its getters; the component name is stored
 * but has no getter here.
 */
package com.sap.portal.prt.component;

import com.torberel.portal.prt.component.IPortalComponentConfig;
import com.torberel.portal.prt.component.IPortalComponentInitContext;

public class PortalComponentInitContext implements IPortalComponentInitContext {
  String mm_applicationName;
  String mm_componentName;
  IPortalComponentConfig mm_config;

  public PortalComponentInitContext(
    String applicationName,
    String componentName,
    IPortalComponentConfig config) {
    mm_applicationName = applicationName;
    mm_componentName = componentName;
    mm_config = config;
  }

  public String getApplicationName() {
    return mm_applicationName;
  }

  public IPortalComponentConfig getComponentConfig() {
    return mm_config;
  }
}
