/* Stand-in for the application server's additional application settings (startup mode, ...). */
package com.sap.engine.services.deploy.container;

/**
 * Settings of an application that may change after it was deployed.
 */
public class AdditionalAppInfo {
}
