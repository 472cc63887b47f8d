package com.torberel.portal.prt.component;

import com.torberel.portal.prt.event.IPortalRequestEvent;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.NodeMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of portal components. {@link #service} renders by the mode of the request's node:
 * the default mode calls {@link #doContent}, any other mode the method <code>do</code> followed by
 * the capitalized mode name (doEdit, doPreview, doHelp, doAbout, doRefresh, doTest, or a method a
 * subclass declares for its own mode), falling back to doContent. {@link #handleEvent} passes a
 * request event to <code>do&lt;EventName&gt;(request, event)</code> and any other event to
 * <code>do&lt;EventType&gt;(request, event)</code>, for example <code>doOnNodeReady</code>; events
 * without such a method are ignored.
 */
public abstract class AbstractPortalComponent implements IPortalComponent, IPortalComponentInit, IEventListenerComponent {
	public void init() {
	}

	public void init(IPortalComponentInitContext context) throws PortalComponentException {
		init(context.getComponentConfig());
	}

	/**
	 * Called by {@link #init(IPortalComponentInitContext)} with the configuration of the component;
	 * subclasses override it to read their settings.
	 */
	public void init(IPortalComponentConfig config) {
	}

	public void destroy() {
	}

	public void service(IPortalComponentRequest request, IPortalComponentResponse response) throws PortalComponentException {
		INode node = request.getNode();
		NodeMode mode = (node == null) ? NodeMode.DEFAULT_MODE : node.getNodeMode();
		if (mode == NodeMode.DEFAULT_MODE) {
			doContent(request, response);
		} else if (mode == NodeMode.EDIT_MODE) {
			doEdit(request, response);
		} else if (mode == NodeMode.PREVIEW_MODE) {
			doPreview(request, response);
		} else if (mode == NodeMode.HELP_MODE) {
			doHelp(request, response);
		} else if (mode == NodeMode.ABOUT_MODE) {
			doAbout(request, response);
		} else if (mode == NodeMode.REFRESH_MODE) {
			doRefresh(request, response);
		} else if (mode == NodeMode.TEST_MODE) {
			doTest(request, response);
		} else if (!invokeHandler(handlerName(mode.toString()), request, response, IPortalComponentResponse.class)) {
			doContent(request, response);
		}
	}

	public void handleEvent(IPortalComponentRequest request, IEvent event) {
		String name = (event instanceof IPortalRequestEvent) ? ((IPortalRequestEvent) event).getName() : String.valueOf(event.getType());
		invokeHandler(handlerName(name), request, event, event.getClass());
	}

	protected void doContent(IPortalComponentRequest request, IPortalComponentResponse response) throws PortalComponentException {
	}

	protected void doEdit(IPortalComponentRequest request, IPortalComponentResponse response) throws PortalComponentException {
		doContent(request, response);
	}

	protected void doPreview(IPortalComponentRequest request, IPortalComponentResponse response) throws PortalComponentException {
		doContent(request, response);
	}

	protected void doHelp(IPortalComponentRequest request, IPortalComponentResponse response) throws PortalComponentException {
		doContent(request, response);
	}

	protected void doAbout(IPortalComponentRequest request, IPortalComponentResponse response) throws PortalComponentException {
		doContent(request, response);
	}

	protected void doRefresh(IPortalComponentRequest request, IPortalComponentResponse response) throws PortalComponentException {
		doContent(request, response);
	}

	protected void doTest(IPortalComponentRequest request, IPortalComponentResponse response) throws PortalComponentException {
		doContent(request, response);
	}

	private static String handlerName(String name) {
		if (name == null || name.length() == 0) {
			return "do";
		}
		return "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/**
	 * Calls the method of that name, declared on this class or a superclass at any access level,
	 * whose two parameters take the request and an argument of the given type. Returns false if
	 * there is none.
	 */
	private boolean invokeHandler(String methodName, IPortalComponentRequest request, Object argument, Class argumentType) {
		for (Class c = getClass(); c != null; c = c.getSuperclass()) {
			Method[] methods = c.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				Method m = methods[i];
				Class[] params = m.getParameterTypes();
				if (m.getName().equals(methodName) && params.length == 2
					&& params[0].isAssignableFrom(IPortalComponentRequest.class) && params[1].isAssignableFrom(argumentType)) {
					try {
						m.setAccessible(true);
						m.invoke(this, new Object[] { request, argument });
					} catch (InvocationTargetException e) {
						Throwable t = e.getTargetException();
						if (t instanceof RuntimeException) {
							throw (RuntimeException) t;
						}
						if (t instanceof Error) {
							throw (Error) t;
						}
						throw new PortalComponentException("Call of " + methodName + " failed", t);
					} catch (IllegalAccessException e) {
						throw new PortalComponentException("Call of " + methodName + " failed", e);
					}
					return true;
				}
			}
		}
		return false;
	}
}
