/*
 * Turns the XML of a portal application descriptor into an object tree. The constructor builds one
 * DOM parser whose entity resolver answers every external entity with empty text. load parses a
 * stream, checks the root element and builds an Application eagerly through the static helpers
 * children, child, attribute, split and properties. The Application holds components, services and
 * registry entries; entries keep their DOM element and read its attributes on demand.
 * getApplication returns the result of the last successful load, and clean drops it.
 */
package com.torberel.portal.prt.deployment.descriptor;

import com.torberel.portal.prt.deployment.DeploymentException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parser of the portal application descriptor, <code>portalapp.xml</code>:
 * <pre>
 * &lt;application alias="a1,a2"&gt;
 *   &lt;application-config&gt; &lt;property name="..." value="..."/&gt; ... &lt;/application-config&gt;
 *   &lt;components&gt;
 *     &lt;component name="c"&gt;
 *       &lt;component-config&gt; properties &lt;/component-config&gt;
 *       &lt;component-profile&gt; properties &lt;/component-profile&gt;
 *     &lt;/component&gt;
 *   &lt;/components&gt;
 *   &lt;services&gt;
 *     &lt;service name="s" alias="..."&gt;
 *       &lt;service-config&gt; properties &lt;/service-config&gt;
 *       &lt;service-profile&gt; properties &lt;/service-profile&gt;
 *     &lt;/service&gt;
 *   &lt;/services&gt;
 *   &lt;registry&gt; &lt;entry path="..." name="..." type="..." rebind="..."/&gt; &lt;/registry&gt;
 * &lt;/application&gt;
 * </pre>
 * A property may hold nested properties. A component or service without a name is named
 * "default". A referenced DTD is not read. One descriptor parses one application at a time.
 */
public class Descriptor {

    /**
     * Two unnamed components both get this name, and getComponent then finds only the first of
     * them.
     */
    private static final String DEFAULT_NAME = "default";

    /**
     * Used by load when it is passed a null application name, both as the application name and in
     * error messages.
     */
    private final String m_defaultName;
    /**
     * Built once in the constructor and reused by every load, so calls to load on one instance
     * should not overlap.
     */
    private final DocumentBuilder m_builder;
    /**
     * Null before the first load and after clean; a load that throws leaves the previous value in
     * place, because assignment is its last step.
     */
    private Application m_application;

    /**
     * @param applicationName the application name used when {@link #load(InputStream, String)}
     *  gets none.
     * @exception DeploymentException if no XML parser is available.
     */
    public Descriptor(String applicationName) throws DeploymentException {
        m_defaultName = applicationName;
        try {
            // The factory defaults are neither namespace-aware nor validating, so getTagName
            // returns the qualified name; a prefixed root such as p:application fails the root
            // check below.
            m_builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new DeploymentException("No XML parser for portal application descriptors", e);
        }
        // Every external entity, the DTD included, resolves to an empty reader, so parsing never
        // opens its system ID.
        m_builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
    }

    /**
     * Parses a descriptor.
     * @param is the content of portalapp.xml.
     * @param applicationName the name of the application.
     * @exception DeploymentException if the content cannot be read or is not a descriptor.
     */
    public void load(InputStream is, String applicationName) throws DeploymentException {
        // Example: new Descriptor("portal") followed by load(is, null) builds an Application named
        // "portal".
        String name = applicationName != null ? applicationName : m_defaultName;
        Document document;
        try {
            // Malformed XML surfaces as SAXException and read failures as IOException; both are
            // wrapped, and only the SAX message is added to the text.
            document = m_builder.parse(new InputSource(is));
        } catch (SAXException e) {
            throw new DeploymentException("Invalid portalapp.xml of " + name + ": " + e.getMessage(), e);
        } catch (IOException e) {
            throw new DeploymentException("Cannot read portalapp.xml of " + name, e);
        }
        Element root = document.getDocumentElement();
        // The comparison is exact and case-sensitive, so "Application" is rejected.
        if (!"application".equals(root.getTagName())) {
            throw new DeploymentException("portalapp.xml of " + name + " has root element " + root.getTagName()
                                          + " instead of application");
        }
        // The previous application is replaced only after parsing and the root check succeed.
        m_application = new Application(name, root);
    }

    /**
     * @return the application of the last {@link #load(InputStream, String)}, or <code>null</code>.
     */
    public IApplication getApplication() {
        return m_application;
    }

    /**
     * Forgets the last application, so the descriptor can parse another one.
     */
    public void clean() {
        m_application = null;
    }

    /** @return the child elements of the tag. */
    static List children(Element parent, String tag) {
        List result = new ArrayList();
        // A null parent yields an empty list, so callers can pass the result of child for a
        // section that is missing. Only direct children are visited, in document order.
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text, comment and other non-element nodes are skipped; tag names must match exactly.
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                result.add(n);
            }
        }
        return result;
    }

    static Element child(Element parent, String tag) {
        List list = children(parent, tag);
        // Only the first match is used: with two components sections, the second is ignored.
        return list.isEmpty() ? null : (Element) list.get(0);
    }

    /** @return the attribute, <code>null</code> if absent. */
    static String attribute(Element element, String name) {
        // DOM getAttribute returns "" for a missing attribute, so hasAttribute is what separates
        // absent from empty. A component with name="" is therefore named "", not "default".
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** @return the comma-separated values, trimmed, without empty ones. */
    static List<String> split(String values) {
        List<String> result = new ArrayList<String>();
        if (values != null) {
            // Example: " a, ,b ," gives [a, b]; the tokenizer drops the empty token at the end,
            // and the length test drops the blank one.
            StringTokenizer st = new StringTokenizer(values, ",");
            while (st.hasMoreTokens()) {
                String value = st.nextToken().trim();
                if (value.length() > 0) {
                    result.add(value);
                }
            }
        }
        return result;
    }

    /** @return the properties of the element; empty for <code>null</code>. */
    static PropertyList properties(Element parent) {
        PropertyList list = new PropertyList();
        for (Object o : children(parent, "property")) {
            Element element = (Element) o;
            // Recursive: property elements nested inside a property become its own list. A missing
            // name or value attribute is stored as null.
            list.m_items.add(new Property(attribute(element, "name"), attribute(element, "value"), properties(element)));
        }
        return list;
    }

    static class Property implements IProperty {
        private final String m_name;
        /**
         * Not final and package-visible so that Configuration.setPropertyValue can change it in
         * place.
         */
        String m_value;
        private final PropertyList m_properties;

        Property(String name, String value, PropertyList properties) {
            m_name = name;
            m_value = value;
            m_properties = properties;
        }

        public String getName() {
            return m_name;
        }

        public String getValue() {
            return m_value;
        }

        public IPropertyList getProperties() {
            return m_properties;
        }

        public IProperty getProperty(String name) {
            // Looks only in this property's direct children; a null name throws
            // NullPointerException, because the lookup calls name.equals.
            return m_properties.getProperty(name);
        }
    }

    static class PropertyList implements IPropertyList {
        /**
         * Holds Property objects in document order; package-visible so properties and
         * setPropertyValue can add and remove items directly.
         */
        final List m_items = new ArrayList();

        public int getLength() {
            return m_items.size();
        }

        public IProperty item(int index) {
            return (IProperty) m_items.get(index);
        }

        public IProperty getProperty(String name) {
            for (int i = 0; i < m_items.size(); i++) {
                // The first property with the name wins when names repeat; properties without a
                // name never match.
                if (name.equals(item(i).getName())) {
                    return item(i);
                }
            }
            return null;
        }

        /** @return a copy whose properties can be changed apart from these. */
        PropertyList copy() {
            PropertyList copy = new PropertyList();
            for (int i = 0; i < m_items.size(); i++) {
                Property p = (Property) m_items.get(i);
                // Nested lists are copied recursively, so changing the copy leaves these
                // properties as they are; the String values themselves are shared.
                copy.m_items.add(new Property(p.getName(), p.getValue(), p.m_properties.copy()));
            }
            return copy;
        }
    }

    static class Configuration implements IConfiguration {
        /**
         * The list passed in is kept as given, not copied.
         */
        final PropertyList m_properties;

        Configuration(PropertyList properties) {
            m_properties = properties;
        }

        public IPropertyList getProperties() {
            return m_properties;
        }

        public IProperty getProperty(String name) {
            return getProperties().getProperty(name);
        }

        public String getPropertyValue(String name) {
            IProperty property = getProperty(name);
            // Null both for a missing property and for one without a value attribute.
            return property == null ? null : property.getValue();
        }

        public synchronized void setPropertyValue(String name, String value) {
            Property property = (Property) m_properties.getProperty(name);
            // A null value removes the first property of that name; when none exists, remove finds
            // no null item in the list and nothing changes.
            if (value == null) {
                m_properties.m_items.remove(property);
            } else if (property == null) {
                // A new property gets an empty nested list, so getProperty on it returns null
                // rather than failing.
                m_properties.m_items.add(new Property(name, value, new PropertyList()));
            } else {
                // Only the first property of that name changes; its nested properties are kept.
                property.m_value = value;
            }
        }
    }

    static class Component implements IComponent {
        private final String m_name;
        private final IConfiguration m_configuration;
        private final IConfiguration m_profile;

        Component(String name, Element element) {
            m_name = name;
            // A missing component-config or component-profile section gives an empty list, never a
            // null configuration.
            m_configuration = new Configuration(properties(child(element, "component-config")));
            m_profile = new Configuration(properties(child(element, "component-profile")));
        }

        public String getName() {
            return m_name;
        }

        public IConfiguration getConfiguration() {
            return m_configuration;
        }

        public IConfiguration getProfile() {
            return m_profile;
        }
    }

    static class Service implements IService {
        private final String m_name;
        private final String m_alias;
        private final IConfiguration m_configuration;
        private final IConfiguration m_profile;

        Service(String applicationName, String name, Element element) {
            m_name = name;
            // Kept as the raw attribute text; getServiceAliases splits it on commas.
            m_alias = attribute(element, "alias");
            m_configuration = new Configuration(properties(child(element, "service-config")));
            // Unlike the service configuration, the profile is a StorableConfiguration built with
            // the application name and the service name.
            m_profile = new StorableConfiguration(applicationName, name, properties(child(element, "service-profile")));
        }

        public String getName() {
            return m_name;
        }

        public String getAlias() {
            return m_alias;
        }

        public IConfiguration getConfiguration() {
            return m_configuration;
        }

        public IConfiguration getProfile() {
            return m_profile;
        }
    }

    static class Entry implements IEntry {
        private final Element m_element;

        Entry(Element element) {
            m_element = element;
        }

        public String getPath() {
            // Each getter reads the retained element on every call and returns null when the
            // attribute is absent.
            return attribute(m_element, "path");
        }

        public String getName() {
            return attribute(m_element, "name");
        }

        public String getType() {
            return attribute(m_element, "type");
        }

        public String getRebind() {
            return attribute(m_element, "rebind");
        }
    }

    static class Application implements IApplication {
        private final String m_name;
        private final List<String> m_aliases;
        private final IConfiguration m_configuration;
        private final List m_components = new ArrayList();
        private final List m_services = new ArrayList();
        private final List m_entries = new ArrayList();

        Application(String name, Element root) {
            m_name = name;
            // Example: alias="a1, a2" gives [a1, a2]; with no alias attribute the list is empty.
            m_aliases = split(attribute(root, "alias"));
            m_configuration = new Configuration(properties(child(root, "application-config")));
            // With no components section, children gets null and the application has no
            // components; document order is kept.
            for (Object o : children(child(root, "components"), "component")) {
                Element element = (Element) o;
                String componentName = attribute(element, "name");
                m_components.add(new Component(componentName == null ? DEFAULT_NAME : componentName, element));
            }
            for (Object o : children(child(root, "services"), "service")) {
                Element element = (Element) o;
                String serviceName = attribute(element, "name");
                // Passes the application name that load resolved, which may be the constructor's
                // default.
                m_services.add(new Service(name, serviceName == null ? DEFAULT_NAME : serviceName, element));
            }
            // Each entry element is wrapped as it stands; its attributes are read only when the
            // entry's getters are called.
            for (Object o : children(child(root, "registry"), "entry")) {
                m_entries.add(new Entry((Element) o));
            }
        }

        public String getName() {
            return m_name;
        }

        public List<String> getAliases() {
            // A fresh copy on each call, so changing the returned list leaves the aliases
            // unchanged.
            return new ArrayList<String>(m_aliases);
        }

        public IConfiguration getConfiguration() {
            return m_configuration;
        }

        public IComponentList getComponents() {
            // A new view over the live list on each call, not a copy of it.
            return new IComponentList() {
                public int getLength() {
                    return m_components.size();
                }

                public IComponent item(int index) {
                    return (IComponent) m_components.get(index);
                }
            };
        }

        public IComponent getComponent(String name) {
            for (int i = 0; i < m_components.size(); i++) {
                IComponent component = (IComponent) m_components.get(i);
                // The first component whose name matches is returned; a null name matches none,
                // because equals(null) is false.
                if (component.getName().equals(name)) {
                    return component;
                }
            }
            return null;
        }

        public IServiceList getServices() {
            return new IServiceList() {
                public int getLength() {
                    return m_services.size();
                }

                public IService item(int index) {
                    return (IService) m_services.get(index);
                }
            };
        }

        public IService getService(String name) {
            for (int i = 0; i < m_services.size(); i++) {
                IService service = (IService) m_services.get(i);
                if (service.getName().equals(name)) {
                    return service;
                }
            }
            return null;
        }

        public List<String> getServiceAliases() {
            List<String> result = new ArrayList<String>();
            for (int i = 0; i < m_services.size(); i++) {
                // Services without an alias add nothing; aliases that repeat across services are
                // kept twice.
                result.addAll(split(((IService) m_services.get(i)).getAlias()));
            }
            return result;
        }

        public IEntryList getEntries() {
            return new IEntryList() {
                public int getLength() {
                    return m_entries.size();
                }

                public IEntry item(int index) {
                    return (IEntry) m_entries.get(index);
                }
            };
        }

        /** @return the references of the application-config property, without "system". */
        private List<String> refs(String property) {
            List<String> refs = split(m_configuration.getPropertyValue(property));
            // Walks backward so that removing an item does not skip the next one; example:
            // "system, abc" gives [abc], and the match ignores case.
            for (int i = refs.size() - 1; i >= 0; i--) {
                if ("system".equalsIgnoreCase(refs.get(i))) {
                    refs.remove(i);
                }
            }
            return refs;
        }

        public List<String> getPublicSharingRefs() {
            return refs("SharingReference");
        }

        public List<String> getServicesRefs() {
            return refs("ServicesReference");
        }

        public List<String> getPrivateSharingRefs() {
            // Unlike the two refs-based methods, this keeps a "system" entry.
            return split(m_configuration.getPropertyValue("PrivateSharingReference"));
        }

        public boolean hasSystemReference() {
            List<String> refs = split(m_configuration.getPropertyValue("SharingReference"));
            // Both properties are checked; example: SharingReference "abc" with ServicesReference
            // "SYSTEM" gives true.
            refs.addAll(split(m_configuration.getPropertyValue("ServicesReference")));
            for (int i = 0; i < refs.size(); i++) {
                if ("system".equalsIgnoreCase(refs.get(i))) {
                    return true;
                }
            }
            return false;
        }

        public boolean isLoadOnStartup() {
            // Only "true", in any case, counts; a missing value, or "true " with a trailing blank,
            // gives false, because the value is not trimmed.
            return "true".equalsIgnoreCase(m_configuration.getPropertyValue("startup"));
        }
    }
}
