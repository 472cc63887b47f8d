/*
 * Gathers, in one exception, the services that failed to start, each keyed by name with the
 * Throwable it failed with. addServiceNotStarted fills the table. toString lists every name and
 * then every stored exception's text. The printStackTrace overloads print this exception's own
 * trace first, then each contained trace under a header naming its service.
 */
package com.sap.portal.prt.service;

import com.torberel.portal.prt.runtime.PortalRuntimeException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/** ServiceManagerStartupException collects the services that failed to start
 *
 */
public class ServiceManagerStartupException extends ServiceManagerException
{
    /**
     * Created lazily by the first addServiceNotStarted call, so readers must handle null. Names
     * are unique keys: adding the same name again replaces its exception.
     */
    private Hashtable mm_listeServicesNotStarted = null;

    public ServiceManagerStartupException()
    {
        super("ServiceManagerStartupException");
    }

    public Enumeration getAllServicesName()
    {
        // With nothing added, this gives null rather than an empty enumeration; callers check for
        // that.
        if (mm_listeServicesNotStarted != null)
        {
            return mm_listeServicesNotStarted.keys();
        }
        return null;
    }

    public void addServiceNotStarted(String aServiceName, Throwable exception)
    {
        if (mm_listeServicesNotStarted == null)
        {
            // The table is created even when aServiceName is null, though that null name is then
            // ignored.
            mm_listeServicesNotStarted = new Hashtable();
        }

        if (aServiceName != null)
        {
            mm_listeServicesNotStarted.put(aServiceName,exception);
        }
    }

    public String toString()
    {
        String message = "ServiceManagerStartupException: ";
        String name;

        // The first pass lists the names, one per line; the second appends each stored exception's
        // text. For failed services A and B, the message is the prefix, " A\n B\n", then both
        // exception texts.
        for (Enumeration _enum = getAllServicesName();_enum != null && _enum.hasMoreElements();)
        {
            name = (String)_enum.nextElement();
            message += " "+name+"\n";
        }

        Throwable e;
        for (Enumeration _enum = getAllServicesName();_enum != null && _enum.hasMoreElements();)
        {
            name = (String)_enum.nextElement();
            e = (Throwable)mm_listeServicesNotStarted.get(name);
            if (e instanceof PortalRuntimeException)
            {
                message += ((PortalRuntimeException)e).toString()+"\n";
            }
            else
            {
                message += e.toString()+"\n";
            }
        }
        return message;
    }

    public String toText()
    {
        return this.toString();
    }

    public void printStackTrace(PrintStream s)
    {
        // This exception's own trace comes first, then a "Contained Exception" header and the
        // stored trace for each failed service.
        super.printStackTrace(s);
        String name;

        Enumeration _enum = getAllServicesName();
        if (_enum != null)
        {
            for (;_enum.hasMoreElements();)
            {
                name = (String)_enum.nextElement();
                s.println("Contained Exception from service "+name+":");
                Throwable e = (Throwable)mm_listeServicesNotStarted.get(name);
                e.printStackTrace(s);
            }
        }
    }

    public void printStackTrace(PrintWriter s)
    {
        // Same output as the PrintStream overload, written to a PrintWriter.
        super.printStackTrace(s);
        String name;

        Enumeration _enum = getAllServicesName();
        if (_enum != null)
        {
            for (;_enum.hasMoreElements();)
            {
                name = (String)_enum.nextElement();
                s.println("Contained Exception from service "+name+":");
                Throwable e = (Throwable)mm_listeServicesNotStarted.get(name);
                e.printStackTrace(s);
            }
        }
    }
}
