/*
 * Declares an empty marker interface for fix results, with no methods.
 */
package com.sap.portal.support.test;

public interface ITestFixResult {
}
