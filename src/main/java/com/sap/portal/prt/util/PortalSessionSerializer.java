/*
 * Checks whether a session attribute can be serialized by writing it into an in-memory stream, but
 * only when fail-over is not turned off for the request's portal application. The bytes are
 * discarded. A NotSerializableException is traced with its stack trace, and all other exceptions
 * are ignored.
 */
package com.sap.portal.prt.util;

import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.deployment.descriptor.IConfiguration;
import com.torberel.portal.prt.service.logger.SAPLogger;

import java.io.ByteArrayOutputStream;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;

public class PortalSessionSerializer
{
    static final Location location = SAPLogger.LOC_RUNTIME;
    
    static final String message = "Serializing session attribute failed(see the stack trace below for error details)";

    public static void serializeSessionAttribute(Object attribute, IPortalComponentRequest request)
    {
        // With a null request, or with an application that has no configuration, the attribute is
        // serialized.
        boolean serialize = true;
        if (request != null)
        {
            //check if fail-over is enabled in the configuration of the request's portal application
            IConfiguration iConfig = PortalAppBroker.getPortalModuleBroker().getPortalModule(request.getComponentContext().getApplicationName()).getPortalModuleConfig();
            if (iConfig != null)
            {
                String failover = iConfig.getPropertyValue("fail-over-enable");
                // A missing property or "disable" in any letter case turns the check off; any
                // other value, e.g. "enable", keeps it on.
                if (failover == null || "disable".equalsIgnoreCase(failover))
                {
                    serialize = false;
                }
            }
        }

        if (serialize)
        {
            // if the attribute is not serializable that exception is logged only
            // for traceability
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ObjectOutputStream s = new ObjectOutputStream(out);
                s.writeObject(attribute);
            }
            catch (NotSerializableException e)
            {
                Throwable thr = new Throwable(message, e);
                location.traceThrowableT(0, "", thr);
            }
            catch(Exception ignored)
            {
            }
        }
    }
}
