package com.sap.portal.pcd.textrepository;

import com.torberel.portal.pcd.gl.IPcdContext;
import com.torberel.portal.prt.jndisupport.InitialContext;
import com.torberel.portal.transport.IImportDescriptor;
import com.torberel.portal.transport.IImportHandler;
import com.torberel.portal.transport.ITransportDataInput;
import com.torberel.portal.transport.ObjectAlreadyExistsException;
import com.torberel.portal.transport.RepositoryAccessControlException;
import com.torberel.portal.transport.TransportDataEntry;
import com.torberel.portal.transport.TransportException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;

/**
 * The ImportHandler for TextContainers.
 * 
 */
public class TrImportHandler implements IImportHandler  {
    private static final String CLASSNAME = TrImportHandler.class.getName();
    private static final String EXTENSION = ".properties";

    /**
     * The options are not used.
     */
    public TrImportHandler(Hashtable theOptions){
    }
    
    /**
     * Import or overwrite text containers.
     * 
     * @see IImportHandler#importObject(com.torberel.portal.transport.IImportDescriptor, com.torberel.portal.transport.ITransportDataInput, java.util.Hashtable)
     */
    public void importObject(IImportDescriptor aImportDescriptor,
            ITransportDataInput aDataInput, Hashtable theOptions) throws TransportException {
        String objectUrl = aImportDescriptor.getObjectURL();

        // create a PCD initial context from the transport options
        Context initialCtxt = null;
        try {
            // Cloned so adding the factory key does not change the caller's options.
            Hashtable env = (Hashtable)theOptions.clone();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torberel.portal.pcd.gl.PcdInitialContextFactory");
            initialCtxt = new InitialContext(env);
        }
        catch (NamingException ne) {
            throw new TransportException(CLASSNAME + "importObject(): could not get initial JNDI context.", ne);
        }       
        try {
        Name objectName;
        String atomicName;
        Object obj;
        try {
            // strip the scheme name of the object URL, if any
            // 'xxx:' scheme name includes a ':' at the end
            String objectUrlWithoutScheme = objectUrl;
            // Example: "pcd:portal_content/a/b" becomes "portal_content/a/b". The idx > 0 test
            // means a leading ':' is not taken as a scheme.
            int idx = objectUrl.indexOf(":");
            if (idx > 0) {
                objectUrlWithoutScheme = objectUrl.substring(idx + 1);
            }
            NameParser np = initialCtxt.getNameParser("");
            objectName = np.parse(objectUrlWithoutScheme);
            // The last component is both the binding name and the base name that transport entry
            // names must start with.
            atomicName = objectName.get(objectName.size() - 1);
        }
        catch (NamingException ne) {
            throw new TransportException(CLASSNAME + "importObject(): could not parse object URL " + objectUrl, ne);
        }
        TextContainerImpl textContainer = null;
        IPcdContext parentContext = null;
        try {
            // try to look up text container
            obj = initialCtxt.lookup(objectName);
            
            // object already exists --> check overwrite mode first
        	if (IImportDescriptor.OverwriteMode.NO_OVERWRITE.equals(aImportDescriptor.getOverwriteMode())) {
        		// Reached only when the lookup succeeded, so NO_OVERWRITE refuses existing objects
        		// only.
        		throw new ObjectAlreadyExistsException("Object " + objectUrl + " already exists." );
        	}

            try {
                // An existing TextContainerImpl is updated in place. Any other object type is
                // destroyed and replaced with a new container.
                textContainer = (TextContainerImpl)obj;
            }
            catch (ClassCastException ccEx) {
                // a object already exists but it is not a TextContainer
                parentContext = getParentContext(initialCtxt, objectName);
                // destroy old object
                try {
                    parentContext.destroySubcontext(atomicName);
                }
                catch (NoPermissionException npEx) {
                    throw new RepositoryAccessControlException(
                        "Cannot overwrite object " + objectUrl + ": access is denied.", npEx);
                }
                catch (NamingException ex) {
                    throw new TransportException(
                        "Failed to delete existing object " + objectName);
                }
                // textContainer stays null, so a new one is created below
            }    
        }
        catch (NameNotFoundException nnfEx) {
            // import object; no overwrite required; create parent context
            parentContext = getParentContext(initialCtxt, objectName);
        }
        catch (NoPermissionException npEx) {
            throw new RepositoryAccessControlException(
                    "Read access to text container " + objectUrl + " is denied.", npEx);
        }
        catch (NamingException ne) {
            throw new TransportException("Failed to import text container " +
                   objectUrl + ": could not look up object.", ne);
        }
        try {
            // read and import properties
            if (textContainer == null) {
                // create and bind new container and add the resources    
                textContainer = new TextContainerImpl();
                // The container is filled before binding, so the bind stores the imported
                // resources.
                updateTextContainer(textContainer, aDataInput, atomicName);
                // parentContext is set on every path that leaves textContainer null: the name was
                // not found, or an object of another type was destroyed.
                parentContext.bind(atomicName, textContainer);
            }
            else {
                // update existing text container and save it
                updateTextContainer(textContainer, aDataInput, atomicName);
                // Only locales present in the transport are replaced. Locales already stored and
                // absent from the import are kept.
                textContainer.save();
            }
        }
        catch (NoPermissionException npEx) {
            throw new RepositoryAccessControlException(
                "Write access to text container " + objectUrl + " is denied.", npEx);
        }
        catch (NamingException ne) {
            throw new TransportException("Failed to import text container " +
                objectUrl + ": could not save text container.", ne);
        }
        catch (TransportException tEx) {
            // Passed on unchanged, for example for a malformed entry name, instead of being
            // wrapped as an I/O error below.
            throw tEx;
        }
        catch (IOException ioEx) {
            throw new TransportException("Failed to import text container " +
                    objectUrl + ": I/O error when reading transport data.", ioEx);
        }
        }
        finally {
            try {
                initialCtxt.close();
            }
            catch (NamingException closeEx) {
                // ignore
            }
        }
    }

    // get (create if non-existing) the object URL parent context
    protected IPcdContext getParentContext(Context aInitialContext, Name aObjectName) throws TransportException {
        try {
            // if not available, create context(s)

            Name parentName = aObjectName.getPrefix(aObjectName.size() - 1);
            // The parent name is every component but the last. Missing levels are created.
            return (IPcdContext)TrImportHandler.createContexts(aInitialContext, parentName);
        }
        catch (NoPermissionException npEx) {
            throw new RepositoryAccessControlException("Could not lookup or create parent" +
                " context for object " + aObjectName + ": access is denied.", npEx);
        }
        catch (NamingException ne) {
            throw new TransportException("Failed to get or create parent context for text container " + aObjectName, ne);
        }
        catch (ClassCastException ccEx) {
            throw new TransportException("Failed to get or create parent context for text container " +
                    aObjectName + ": not a IPcdContext.", ccEx);
        }
    }

    /** 
     * Create all the context that are not already available.
     * Returns the context specified by 'aContextPath' relative to context 'aRootCtxt'.
     * @param aRootCtxt Context to which aContextPath is relative.
     * @param aContextPath Name relative to the root context which should be looked up or created.
     * @return The existing or newly created context.
     * @throws NamingException 
     */
    public static Context createContexts(Context aRootCtxt, Name aContextPath ) throws NamingException {
        Context context = null;
        // An empty path ends the recursion and resolves to the root itself.
        if (aContextPath.isEmpty()) {
            return aRootCtxt;
        }
        try {
            // An existing object that is not a Context raises ClassCastException.
            // getParentContext() reports it as a TransportException.
            context = (Context)aRootCtxt.lookup(aContextPath);
        } 
        catch (NameNotFoundException ex) {
            // Missing ancestors are created first, then the last component. Example: for "a/b/c"
            // with only "a" present, b is created under a, then c under b.
            Name lastName = aContextPath.getSuffix(aContextPath.size() - 1);
            Name prefix = aContextPath.getPrefix(aContextPath.size() - 1);
            context = TrImportHandler.createContexts(aRootCtxt, prefix);
            context = context.createSubcontext(lastName);
        }
        return context;
    }
    
    protected void updateTextContainer(
            TextContainerImpl aTextContainer, 
            ITransportDataInput aDataInput,
            String aResourceBundleBaseName) throws IOException {
        for (Iterator it = aDataInput.getEntryList().iterator(); it.hasNext();) {
            TransportDataEntry dataEntry = (TransportDataEntry)it.next();
            String entryName = dataEntry.getName();
            Locale locale = null;
            // Entries without the base name prefix or the .properties suffix are skipped silently.
            // Because this is a prefix match, base "texts" also matches "textsX.properties", which
            // then fails the "_" check.
            if (entryName.startsWith(aResourceBundleBaseName) &&
                entryName.endsWith(EXTENSION)) {
                // check locale extension: must be empty or of the form "_" + text,
                // example: basename_en_US_UTF-8_SUN.properties --> extension _en_US_UTF-8_SUN
                String localeExtension = entryName.substring(aResourceBundleBaseName.length(), entryName.lastIndexOf('.'));
                if ("".equals(localeExtension)) {
                    locale = TextContainerImpl.EMPTY_LOCALE;
                }
                else if (localeExtension.startsWith("_")) {
                    // remove _ from the start and parse the rest
                    locale = TextContainerImpl.parseLocale(localeExtension.substring(1));
                }
                else {
                    throw new TransportException("Invalid format in resource bundle file entry: " +
                        entryName + ": _ expected.");
                }
                Properties props = new Properties();
                InputStream is = null;
                try {
                    is = aDataInput.getInputStream(dataEntry);
                    props.load(is);
                    // Properties.load reads ISO 8859-1, the same encoding store() writes on
                    // export. A later entry for the same locale replaces an earlier one.
                    aTextContainer.addPropertyResources(locale, props);
                }
                finally {
                    if (is != null) {
                        try {
                            is.close();
                        }
                        catch (IOException ioEx) {
                            // ignore
                        }
                    }
                }
            }
        }
    }
}
