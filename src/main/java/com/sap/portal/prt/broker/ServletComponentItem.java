/*
 * Adapts a javax.servlet Servlet so the portal runtime can run it as a portal component.
 * getInstanceInternal takes the object built by the parent class, casts it to Servlet and wraps it
 * in the inner component. The wrapper does not init the servlet when the component is created. It
 * inits the servlet on the first doContent call, using that request's ServletConfig, and then
 * hands each request to the servlet's service method.
 */
package com.sap.portal.prt.broker;

import com.sap.portal.prt.om.IObjectBroker;
import com.torberel.portal.prt.component.AbstractPortalComponent;
import com.torberel.portal.prt.component.IEventListenerComponent;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.pom.IEvent;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Represents a portal component (IPC).
 * Wrappes Servlet to PortalComponentItem
 */
public class ServletComponentItem extends PortalComponentItem
{
	/**
	 * Creates new ServletComponentItem with passed base name and component name
	 * @param objectBroker - Reference to the object broker
	 * @param baseName - Name of the portal module base and sub part
	 * @param componentName - Component name part
	 * @throws PortalComponentNotFoundException
	 */
	public ServletComponentItem (IObjectBroker objectBroker, String baseName, String componentName)
		        throws PortalComponentNotFoundException
	{
		super(objectBroker, baseName, componentName);
		mm_portalComponentType = 1; // servlet component type
	}
	public Object getInstanceInternal()
	{
		Object instance = super.getInstanceInternal();
		try
		{
		// If the created class is not a Servlet, the ClassCastException is caught below and
		// rethrown as PortalComponentException.
		Servlet servlet = (Servlet)instance;
		instance = new ServletWrapperComponent(servlet);
		}
		catch (Exception ex)
		{
			throw new PortalComponentException(ex);
		}
		return instance;
	}
	class ServletWrapperComponent extends AbstractPortalComponent
	{
		private Servlet mm_servlet = null;
		/**
		 * Set only after servlet init succeeds, so a failed init is tried again on the next
		 * doContent call.
		 */
		private boolean isInit = false;
		
		public ServletWrapperComponent(Servlet servlet)
		{
			mm_servlet = servlet;
		}
		
		/**
		 * Left empty because the servlet needs a ServletConfig, which initServlet takes from a
		 * request.
		 */
		public void init()
		{
		}

		public void destroy()
		{
			mm_servlet.destroy();
		}
		public void doContent (IPortalComponentRequest request, IPortalComponentResponse response)
			throws PortalComponentException
		{
			initServlet (request.getServletConfig());
			HttpServletResponse servletResponse = request.getServletResponse(true);
			HttpServletRequest  servletRequest = request.getServletRequest();
			// Keyed by the interface's class name so the servlet can get the portal request back
			// from its servlet request.
			servletRequest.setAttribute(IPortalComponentRequest.class.getName(), request);
			try
			{
				mm_servlet.service(servletRequest, servletResponse);
			}
			catch (Exception e)
			{
				// Any exception from service, such as ServletException or IOException, reaches the
				// caller only as PortalComponentException.
				throw new PortalComponentException ("Call of external servlet method service failed", e);
			}
		}
		
		public void handleEvent(IPortalComponentRequest request, IEvent event)
		{
			// Only servlets that also implement IEventListenerComponent get events; others fall
			// back to the base handling.
			if (mm_servlet instanceof IEventListenerComponent)
			{
				((IEventListenerComponent)mm_servlet).handleEvent(request, event);
			}
			else
			{
				super.handleEvent(request, event);
			}
		}
		
		private void initServlet(ServletConfig servletConfig)
		{
			if(!isInit)
			{
				try
				{
					mm_servlet.init(servletConfig);
					isInit = true;
				}
				catch (ServletException se)
				{
					throw new PortalComponentException(se);
				}
			}
			
		}
	}
}
