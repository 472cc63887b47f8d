/*
 * Declares a marker annotation with no members that is kept at runtime.
 */
package com.sap.portal.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value=RetentionPolicy.RUNTIME)
public @interface ctc {

}
