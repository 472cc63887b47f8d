/* Stand-in for the user management of the application server: a group of the plain user store. */
package com.sap.security.api;

/**
 * A group: its members are users and other groups.
 */
public interface IGroup extends IPrincipal {
}
