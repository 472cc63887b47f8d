package com.sap.portal.pcd.textrepository;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.torberel.portal.pcd.gl.IPcdAttribute;
import com.torberel.portal.pcd.gl.IPcdAttributes;
import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.pcd.gl.IPcdUtils;
import com.torberel.portal.pcd.gl.PcdAttributeValueType;
import com.torberel.portal.prt.registry.runtime.IResourceBundleProvider;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.transport.IExportHandler;
import com.torberel.portal.transport.ITransportHandlerFactory;
import com.torberel.portal.transport.TransportException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

/**
 * Default implementation of interface ITextContainer.
 */
public class TextContainerImpl implements ITextContainer,
        IResourceBundleProvider,
        ITransportHandlerFactory {

    /**
     * Applies for the resource bundle without any country/language information. 
     */
    public static final Locale EMPTY_LOCALE = new Locale("", "");
    
    /**
     * Prefix shared by the two PCD attribute ids below, which hold a text container's content.
     */
    public static final String ATTR_ID_PREFIX = "com.sap.portal.textrepository.";
    
    /**
     * Entry i of this multi-valued attribute is a locale string that pairs with entry i of the
     * binary bundles attribute; init() depends on that pairing.
     */
    public static final String ATTR_ID_LOCALES = ATTR_ID_PREFIX + "locales";
    
    /**
     * Entry i holds the stored properties for the locale at index i of the locales attribute.
     */
    public static final String ATTR_ID_BIN_BUNDLES = ATTR_ID_PREFIX + "binary_bundles";
    
    
    /**
     * Maps Locale->TrPropertyResourceBundle
     */
    private Hashtable localeBundleTable;
    
    /**
     * Reference to the underlying PCD context. Only set if this instance is bound 
     * to JNDI.
     */
    private IPcdContext pcdContext;
    
    /** 
     * The attributes of this text container from the PCD.
     */
    private IPcdAttributes pcdAttributes;
    
    /**
     * The object url of this text container.
     */
    private String objectUrl;
    
    /**
     * The resource bundle name.
     */
    private String resourceBundleName;
    
    private static final Location myLocation =
        Location.getLocation(TextContainerImpl.class.getPackage().getName());

    /**
     * The table is created here, so init(false) returns at once and never reads the PCD
     * attributes. pcdContext stays null, so save() throws until the instance is bound.
     */
    public TextContainerImpl() {
        this.localeBundleTable = new Hashtable();
    }
    
    /**
     * The locale table is left null so that the first access builds it from these attributes. The
     * cast fails unless the attributes are IPcdAttributes.
     */
    public TextContainerImpl(IPcdContext aPcdContext, Attributes theAttributes) throws NamingException, IOException {
        this.pcdContext = aPcdContext;
        this.pcdAttributes = (IPcdAttributes)theAttributes;
        this.objectUrl = aPcdContext.getAccessUrl();
        this.resourceBundleName = aPcdContext.getAtomicName();
    }

    /**
     * Builds the locale table at most once unless force is set. Forcing discards every locale
     * added through addPropertyResources.
     */
    private void init(boolean force) {
        if (!force && this.localeBundleTable != null) {
            return;
        }
        // The table is assigned before parsing. If a later step throws, the partly filled table
        // stays in place and init(false) will not try again.
        this.localeBundleTable = new Hashtable();
        IPcdAttribute localesAttr = 
            (IPcdAttribute) this.pcdAttributes.get(ATTR_ID_LOCALES);
        IPcdAttribute bundlesAttr = 
            (IPcdAttribute) this.pcdAttributes.get(ATTR_ID_BIN_BUNDLES);
        // If either attribute is missing, the container is empty rather than an error.
        if (localesAttr == null || bundlesAttr == null) {
            return;
        }
        int attrSize = localesAttr.size();
        // The sizes must match because the index is the only link between a locale and its bundle.
        if (attrSize != bundlesAttr.size()) {
            throw new IllegalStateException("Locale and bundle attribute have different size.");
        }
        Locale locale = null;
        try {
            for (int i = 0; i < attrSize; i++) {
                locale = parseLocale((String)localesAttr.get(i));
                // Properties are not read here. Callers check isInitialized() and call
                // loadResourceProperties() on first use.
                TrPropertyResourceBundle bundle = new TrPropertyResourceBundle(locale, bundlesAttr, i);
                // If the same locale string appears twice, the later index replaces the earlier
                // one.
                this.localeBundleTable.put(locale, bundle);
            }
        }
        catch (NamingException e) {
            throw new PortalRuntimeException(
                "Initialization of text container failed for " + this.objectUrl, e);
        }   
    }

    /* (non-Javadoc)
     * @see com.sap.portal.pcd.textrepository.ITextContainer#getResourceBundle(java.util.Locale)
     */
    public ResourceBundle getResourceBundle(Locale aLocale) {
        // Returns null when neither the locale nor any fallback has a bundle, for example
        // EMPTY_LOCALE with no entry of its own.
        ResourceBundle resultBundle = null;
        init(false);
        TrPropertyResourceBundle bundle = (TrPropertyResourceBundle)this.localeBundleTable.get(aLocale);
        if (bundle != null) {
            // there is already a resource bundle for the exact 
            // mach of the given locale
            // lazy init: make sure that the properties are loaded
            if (!bundle.isInitialized()) {
                try {
                    // A load failure is only logged. The bundle is still returned with whatever it
                    // holds.
                    bundle.loadResourceProperties();
                }
                catch (Exception e) {
                    // just log, an empty bundle is ok.
                    myLocation.traceThrowableT(Severity.WARNING, 
                        "Failed to load resource bundle. Context: " +
                        this.getObjectUrl() + ", Locale: " + aLocale, e);
                }
            }
            // The parent is resolved and set again on each call, so a parent bundle added later is
            // seen. The chain is at most variant, country, language, empty.
            Locale parentLocale = getParentLocale(aLocale);
            if (parentLocale != null) {
                bundle.setParentBundle(this.getResourceBundle(parentLocale));
            }
            resultBundle = bundle;
        }
        else {
            // no direct mach for the client locale --> go up
            // example:
            // locale en_US --> parent en
            // locale en    --> parent EMPTY_LOCALE
            Locale parentLocale = getParentLocale(aLocale);
            if (parentLocale != null) {
                // Example: fr_FR is requested, there is no fr or fr_FR bundle, and the default is
                // en_US. Then fr_FR goes to fr, then to the default en_US, then to en, and only
                // then to the empty locale. The language check stops the default locale from
                // recursing into itself.
                if (EMPTY_LOCALE.equals(parentLocale)) {
                    // check default locale before returning the resources of the empty locale
                    Locale defaultLocale = Locale.getDefault();
                    if (!aLocale.getLanguage().equals(defaultLocale.getLanguage())) {
                        // check resource of default locale
                        resultBundle = this.getResourceBundle(defaultLocale);
                    }
                    else {
                        // get resources of the empty locale
                        resultBundle = this.getResourceBundle(EMPTY_LOCALE);
                    }
                }
                else {
                    resultBundle = this.getResourceBundle(parentLocale);
                }
            }
        }
        return resultBundle;
    }
    
    /**
     * Registers Properties to a certain Locale. 
     * If Properties have been already registered to the given Locale, then
     * they will be overwritten.
     * 
     * @param aLocale the locale
     * @param theProperties the Properties containing the resources 
     */
    public final void addPropertyResources(Locale aLocale, Properties theProperties) {
        // init runs first so the table exists and its stored locales are loaded. The new
        // properties then replace any stored bundle for the same locale.
        this.init(false);
        TrPropertyResourceBundle bundle = new TrPropertyResourceBundle(aLocale, theProperties);
        this.localeBundleTable.put(aLocale, bundle);
    }
    
    public Enumeration getLocales() {
        this.init(false);
        // The keys of the live table. Changing the table during enumeration is not guarded.
        return this.localeBundleTable.keys();
    }
    
    /**
     * Returns the parent locale of the passed locale.
     * Examples: 
     *   locale with variant en_US_x --> parent is country locale en_US
     *   country locale en_US --> parent is language locale en
     *   language-only locale en --> parent is EMPTY_LOCALE
     *   EMPTY_LOCALE has no parent, so 'null' is returned for it.
     * 
     * @param aLocale the locale for that the parent shall be returned.
     * @return the parent or 'null' if aLocale has no parent
     */
    public static Locale getParentLocale(Locale aLocale) {
        String language = aLocale.getLanguage();
        String country = aLocale.getCountry();
        String variant = aLocale.getVariant();
        if ((variant != null) && !"".equals(variant)) {
            // ignoring the variant as usual
            return new Locale(language, country);
        }
        if ((country != null) && !"".equals(country)) {
            // language+country locale has no variant, so the parent is the language locale
            return new Locale(language, "");
        }
        if ((language != null) && !"".equals(language)) {
            // language only locale --> the empty locale
            return EMPTY_LOCALE;
        }
        // Only a locale with no language, country or variant gets here.
        return null;        
    }

    /* (non-Javadoc)
     * @see com.sap.portal.pcd.textrepository.ITextContainer#getAttributes()
     */
    public Attributes getAttributes() throws NamingException, IOException {
        // Serializes the whole table. Each locale's toString() and its stored properties are added
        // at the same index, which keeps the pairing init() relies on.
        this.init(false);
        IPcdUtils pcdUtils = TextRepositoryService.getPcdUtils();
        IPcdAttributes attributes = pcdUtils.createPcdAttributes(); 
        IPcdAttribute localesAttr = pcdUtils.createPcdAttribute(
            PcdAttributeValueType.STRING, ATTR_ID_LOCALES, true);
        IPcdAttribute bundlesAttr = pcdUtils.createPcdAttribute(
            PcdAttributeValueType.BINARY_STREAM, ATTR_ID_BIN_BUNDLES, true);

        // Iterate through local table and extract locales and resource bundles   
        Locale locale = null;
        Properties resourceProperties = null;
        for (Enumeration localeEnum = getLocales() ; localeEnum.hasMoreElements() ;) {
            locale = (Locale)localeEnum.nextElement();
            // Add locale to locales attribute
            localesAttr.add(locale.toString());
            // Add resource bundle to bundles attribute
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Never null here because the locale comes from the table. Unlike getResourceBundle, a
            // load failure propagates.
            resourceProperties = getResourceProperties(locale);
            // Properties.store writes ISO 8859-1 with escapes, preceded by a comment line and a
            // timestamp line.
            resourceProperties.store(bos, "Resource Bundle for locale " + locale);
            bos.flush();
            byte[] buffer = bos.toByteArray();
            bundlesAttr.addBinaries(new ByteArrayInputStream(buffer), buffer.length);
        }
        attributes.put(localesAttr);
        attributes.put(bundlesAttr);
        return attributes;
    }
    
    /**
     * Parses a given string to a Locale. The string must have the format described
     * by {@link Locale#toString()}.
     * 
     * @param aLocaleString the locale string.
     * @return the locale instance for the given locale string.
     */
    public static Locale parseLocale(String aLocaleString) {
        // Inverse of Locale.toString(). "en_US_x" gives (en, US, x), "_US" gives ("", US), and
        // "en_US_a_b" keeps "a_b" as the variant. The empty string gives EMPTY_LOCALE, so it
        // round-trips.
        String language = "";
        String country = "";
        String variant = "";
        int languageEndPos = aLocaleString.indexOf('_');
        if (languageEndPos == -1) {
            language = aLocaleString;
        }
        else {
            language = aLocaleString.substring(0, languageEndPos); // avoid '_' itself
            int countryEndPos = aLocaleString.indexOf('_', languageEndPos + 1);
            if (countryEndPos == -1) {
                country = aLocaleString.substring(languageEndPos + 1);
            }
            else {
                country = aLocaleString.substring(languageEndPos + 1, countryEndPos);
                variant = aLocaleString.substring(countryEndPos + 1);
            } 
        }
        return new Locale(language, country, variant);
    }

    /* (non-Javadoc)
     * @see com.sap.portal.pcd.textrepository.ITextContainer#save()
     */
    public void save() throws NamingException {
        // Only the PCD-bound constructor sets the context, so containers from the no-arg
        // constructor cannot be saved.
        if (this.pcdContext == null) {
            throw new NamingException("Cannot save unbound instance.");
        }
        try {
            // The empty name targets this context itself. Both attributes are replaced with the
            // full table content.
            this.pcdContext.modifyAttributes("", javax.naming.directory.DirContext.REPLACE_ATTRIBUTE, this.getAttributes());
        }
        catch (NamingException ne) {
            // A NamingException passes through unchanged. Any other failure, for example an
            // IOException from serializing, is wrapped with its root cause.
            throw ne;
        }
        catch (Exception ex) {
            NamingException ne = new NamingException("Failed to save textcontainer attributes.");
            ne.setRootCause(ex);
            throw ne;
        }
    }

    /* (non-Javadoc)
     * @see com.sap.portal.pcd.textrepository.ITextContainer#getObjectUrl()
     */
    public String getObjectUrl() {
        return this.objectUrl;
    }
    
    /**
     * Returns the resource bundle name without any language and country suffix.
     *
     * @return The resource bundle name.
     */
    public String getResourceBundleName() {
        return this.resourceBundleName;
    }
    
    /**
     * Returns all resource keys and values for a given locale. 
     * This only includes the properties of the exact match, not its parent locales.
     * 
     * @param aLocale the locale
     * @return the properties or 'null' if the locale does not exist
     */
    public Properties getResourceProperties(Locale aLocale) throws NamingException, IOException {
        Properties result = null;
        this.init(false);
        // Exact match only; parent locales are not consulted.
        TrPropertyResourceBundle bundle = (TrPropertyResourceBundle)this.localeBundleTable.get(aLocale);
        if (bundle != null) {
            if (!bundle.isInitialized()) {
                bundle.loadResourceProperties();
            }
            result = bundle.getProperties();
        }
        return result;
    }
    
    /**
     * Create an transport handler for this text container.
     * 
     * @see ITransportHandlerFactory#getTransportHandler(String, java.util.Hashtable)
     * 
     * @param aTransportHandlerId the ID the handler
     * @param theOptions the handler options. In the case of the text container,
     *   only export handlers are supported.
     *   
     */
    public Object getTransportHandler(String aTransportHandlerId, Hashtable theOptions)
            throws TransportException {
        // Only export is offered. Any other handler id yields null.
        if (IExportHandler.TRANSPORTHANDLER_ID.equals(aTransportHandlerId)) {
            return new TrExportHandler(this, theOptions);
        }
        else {
            return null;
        }
    }
    
}
