package com.sap.portal.prt.broker;

/**
 * A PortalServiceInstantiationException indicates, that an instance 
 * of a portal service implementation class cannot be created.
 */
public class PortalServiceInstantiationException
	extends PortalServiceItemException
{

/**
 * Constructor.
 * @param exc The exception that was thrown.
 * @param message The message of that exception.
 * @param className The implementation class name.
 * @param serviceName The portal service name.
 */
public PortalServiceInstantiationException (Throwable exc,
									 		String message,
											String className,
											String serviceName)
{
	// With className "A", service "s" and message "m", the text is "Could not instantiate
	// implementation class A of Portal Service s because: m". A null class name gives "the
	// implementation class" instead.
	super (exc, 
		"Could not instantiate "
		+ (className != null ? ("implementation class " + className) : "the implementation class")
		+ " of Portal Service " + serviceName + " because: " + message,
		serviceName);
}

}
