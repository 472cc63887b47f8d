package com.sap.portal.http;

import com.sap.portal.navigation.INavigationRequest;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Implementation of the ICS naviagtion request
 * by wrapping the physical request object of the HttpServlet
 */
public class RequestWrapper extends HttpServletRequestWrapper implements INavigationRequest
{
    /**
     * Overrides added through setParameter. The map stays null until the first call, so until then
     * every read goes straight to the wrapped request.
     */
    private Hashtable mm_reqParams = null;

    /**
     * Constructor.
     */
    public RequestWrapper(HttpServletRequest req)
    {
        super(req);
    }

    /**
     * @see INavigationRequest
     */
    public String getParameter(String a_name)
    {
        String l_val = null;

        if(mm_reqParams != null)
            l_val = (String)mm_reqParams.get(a_name);

        // An override hides the wrapped request's value for the same name, even when the wrapped
        // request has one.
        if(l_val != null)
            return l_val;    // priority to navigation parameters

        return super.getParameter(a_name);
    }

    /**
     * @see INavigationRequest
     */
    public Enumeration getParameterNames()
    {
        if(mm_reqParams == null)
            return super.getParameterNames();

        // A set merges both sources, so a name that is both overridden and in the physical request
        // is listed once.
        Set l_params = new HashSet();

        l_params.addAll(mm_reqParams.keySet());

        Enumeration e = super.getParameterNames();

        while(e.hasMoreElements())
        {
            String l_name = (String)e.nextElement();

            l_params.add(l_name);
        }

        return Collections.enumeration(l_params);
    }

    /**
     * @see INavigationRequest
     */
    public String[] getParameterValues(String a_name)
    {
        String l_val = null;

        if(mm_reqParams != null)
            l_val = (String)mm_reqParams.get(a_name);

        if(l_val != null)
        {
            // An override always comes back as a one-element array, which hides every value the
            // physical request holds for that name.
            String l_values[] = new String[1];
            l_values[0] = l_val;

            return l_values;    // priority to navigation parameters
        }

        return super.getParameterValues(a_name);
    }

   /**
    * Set the value of a specific paramter
    * to override the content of the physical request
    */
   public void setParameter(String a_name, String a_value)
   {
       // A null name or value is dropped without notice. Hashtable rejects null keys and values.
       if((a_name == null) || (a_value == null))
        return;

       if(mm_reqParams == null)
            mm_reqParams = new Hashtable();

       mm_reqParams.put(a_name, a_value);
   }
}
