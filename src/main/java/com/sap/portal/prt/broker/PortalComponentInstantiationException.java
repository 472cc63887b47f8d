package com.sap.portal.prt.broker;

public class PortalComponentInstantiationException extends PortalComponentItemException {

/**
 * @param exc 
 * @param message to be displayed
 * @param className 
 * @param componentName 
 */
public PortalComponentInstantiationException(Throwable exc, String message, String className, String componentName) {
	// For example, className "a.B", component "m.c" and message "boom" give "Could not instantiate
	// implementation class a.B of Portal Component m.c because: boom". A null className reads "the
	// implementation class".
	super(exc,"Could not instantiate " + (className != null? "implementation class " + className : "the implementation class") + " of Portal Component " + componentName + " because: " + message,componentName);
}

}
