package com.torberel.portal.transport.app;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The package descriptor of an EPA ({@link IPackageFileConstants#PACKAGE_DESC_FILENAME}): writes it
 * and, as a SAX handler, reads it back. Layout:
 *
 * <pre>
 * &lt;Package&gt;
 *   &lt;Property name="..." value="..."/&gt;
 *   &lt;Context name="EPT file name" objectClass="object type" url="object URL" importHandler="..."/&gt;
 * &lt;/Package&gt;
 * </pre>
 *
 * Each EPT is a <code>Context</code> element whose <code>objectClass</code> is the object type, the
 * form the archive container's descriptor parsers check for portal semantic types.
 */
public class PackageDescriptorHandler extends DefaultHandler {

    private static final String PROPERTY = "Property";
    private static final String ENTRY = "Context";

    private final List entries = new ArrayList();
    private Properties properties;

    /**
     * One EPT of the package.
     */
    public static class Entry implements IPackageEntry {

        private final String objectURL;
        private final String objectType;
        private final String importHandler;
        private final String fileName;

        public Entry(String aObjectURL, String aObjectType, String aImportHandler, String aFileName) {
            objectURL = aObjectURL;
            objectType = aObjectType;
            importHandler = aImportHandler;
            fileName = aFileName;
        }

        public String getObjectType() {
            return objectType;
        }

        public String getFileName() {
            return fileName;
        }
    }

    void addEntry(Entry aEntry) {
        entries.add(aEntry);
    }

    /**
     * @return the {@link Entry} objects in the order they were added or read
     */
    List getEntries() {
        return entries;
    }

    void setProperties(Properties aProperties) {
        properties = aProperties;
    }

    /**
     * Writes the descriptor as UTF-8 XML; the stream is flushed, not closed.
     *
     * @param aOutputStream the target
     * @throws IOException if writing fails
     */
    public void write(OutputStream aOutputStream) throws IOException {
        Writer w = new OutputStreamWriter(aOutputStream, "UTF-8");
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Package>\n");
        if (properties != null) {
            for (Iterator it = new TreeSet(properties.stringPropertyNames()).iterator(); it.hasNext();) {
                String name = (String) it.next();
                w.write("  <" + PROPERTY);
                attribute(w, "name", name);
                attribute(w, "value", properties.getProperty(name));
                w.write("/>\n");
            }
        }
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Entry entry = (Entry) it.next();
            w.write("  <" + ENTRY);
            attribute(w, "name", entry.fileName);
            attribute(w, "objectClass", entry.objectType);
            attribute(w, "url", entry.objectURL);
            attribute(w, "importHandler", entry.importHandler);
            w.write("/>\n");
        }
        w.write("</Package>\n");
        w.flush();
    }

    private static void attribute(Writer aWriter, String aName, String aValue) throws IOException {
        if (aValue == null)
            return;
        aWriter.write(' ' + aName + "=\"");
        for (int i = 0; i < aValue.length(); i++) {
            char c = aValue.charAt(i);
            if (c == '&' || c == '<' || c == '>' || c == '"' || c < ' ')
                aWriter.write("&#" + (int) c + ';');
            else
                aWriter.write(c);
        }
        aWriter.write('"');
    }

    public void startElement(String aUri, String aLocalName, String aQName, Attributes aAttributes) {
        if (ENTRY.equals(aQName)) {
            entries.add(new Entry(aAttributes.getValue("url"), aAttributes.getValue("objectClass"),
                aAttributes.getValue("importHandler"), aAttributes.getValue("name")));
        }
        else if (PROPERTY.equals(aQName)) {
            if (properties == null)
                properties = new Properties();
            properties.setProperty(aAttributes.getValue("name"), aAttributes.getValue("value"));
        }
    }
}
