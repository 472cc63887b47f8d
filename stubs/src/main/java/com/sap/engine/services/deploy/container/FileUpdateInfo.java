/* Stand-in for the application server's description of one file replaced in a deployed application. */
package com.sap.engine.services.deploy.container;

/**
 * One file of a single-file update.
 */
public class FileUpdateInfo {
}
