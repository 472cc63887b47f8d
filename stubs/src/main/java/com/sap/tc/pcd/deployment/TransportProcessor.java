/* Stand-in for the PCD server's transport processor: imports the objects of a package archive (EPA) into the
   in-memory portal content directory. */
package com.sap.tc.pcd.deployment;

import com.sap.tc.pcd.gl.PcdService;
import com.torberel.portal.transport.EptFile;
import com.torberel.portal.transport.IImportDescriptor;
import com.torberel.portal.transport.IImportHandler;
import com.torberel.portal.transport.IObjectDescriptor;
import com.torberel.portal.transport.ITransportHandlerFactory;
import com.torberel.portal.transport.TransportDataEntry;
import com.torberel.portal.transport.TransportException;
import com.torberel.portal.transport.app.EpaFile;
import com.torberel.portal.transport.app.IPackageEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * Imports each EPT of an EPA, in the order of its package descriptor. An EPT whose descriptor names as import handler
 * a class of this node implementing {@link ITransportHandlerFactory} (its instance from a static
 * <code>getInstance()</code>) is imported by that factory's {@link IImportHandler}, overwriting; any other object is
 * bound at its object URL as a context of its object type, replacing an older one, with one attribute per transport
 * data entry holding the entry's text (UTF-8); missing parent folders are created.
 */
public class TransportProcessor implements IDeploymentProcessor {

    private static final String OBJECT_CLASS = "com.sap.portal.pcd.gl.ObjectClass";

    public List deployArchive(File archive, String vendorID) throws IOException {
        List<String> messages = new ArrayList<String>();
        EpaFile epa = new EpaFile(archive);
        try {
            for (Object o : epa.getEntries()) {
                IPackageEntry entry = (IPackageEntry) o;
                File copy = File.createTempFile("import", ".ept");
                EptFile ept = null;
                try {
                    Files.copy(epa.getInputStream(entry), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    ept = new EptFile(copy);
                    IObjectDescriptor descriptor = ept.getObjectDescriptor();
                    messages.add("Imported " + descriptor.getObjectURL() + " (" + descriptor.getObjectType() + ") by "
                            + importObject(descriptor, ept));
                } finally {
                    if (ept != null) {
                        ept.close();
                    }
                    copy.delete();
                }
            }
        } finally {
            epa.close();
        }
        return messages;
    }

    /** @return what imported the object */
    private String importObject(final IObjectDescriptor descriptor, EptFile ept) throws IOException {
        Object factory = null;
        try {
            factory = Class.forName(descriptor.getImportHandler()).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            // no such handler on this node: the object is bound plainly
        }
        if (factory instanceof ITransportHandlerFactory) {
            IImportHandler handler = (IImportHandler) ((ITransportHandlerFactory) factory).getTransportHandler(
                    IImportHandler.TRANSPORTHANDLER_ID, new Hashtable());
            handler.importObject(new IImportDescriptor() {
                public OverwriteMode getOverwriteMode() {
                    return OverwriteMode.OVERWRITE;
                }

                public String getObjectURL() {
                    return descriptor.getObjectURL();
                }

                public String getObjectType() {
                    return descriptor.getObjectType();
                }

                public String getImportHandler() {
                    return descriptor.getImportHandler();
                }
            }, ept, new Hashtable());
            return descriptor.getImportHandler();
        }
        Attributes attrs = new BasicAttributes(OBJECT_CLASS, descriptor.getObjectType());
        for (Object o : ept.getEntryList()) {
            TransportDataEntry entry = (TransportDataEntry) o;
            InputStream in = ept.getInputStream(entry);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    data.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            attrs.put(entry.getName(), data.toString("UTF-8"));
        }
        try {
            DirContext root = PcdService.getInstance().getRoot(new Hashtable());
            String url = descriptor.getObjectURL();
            for (int i = url.indexOf('/'); i > 0; i = url.indexOf('/', i + 1)) {
                try {
                    root.lookup(url.substring(0, i));
                } catch (NameNotFoundException e) {
                    root.createSubcontext(url.substring(0, i), new BasicAttributes());
                }
            }
            try {
                root.lookup(url);
                root.destroySubcontext(url);
            } catch (NameNotFoundException e) {
                // a new object
            }
            root.createSubcontext(url, attrs);
        } catch (NamingException e) {
            throw new TransportException("Binding " + descriptor.getObjectURL() + " in the PCD failed: " + e);
        }
        return "the PCD";
    }
}
