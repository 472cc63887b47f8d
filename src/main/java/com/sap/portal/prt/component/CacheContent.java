package com.sap.portal.prt.component;

import com.sap.portal.prt.container.ServiceFrameContext;
import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.service.cache.ICacheContent;
import com.torberel.portal.prt.component.CachingLevel;
import com.torberel.portal.prt.component.PortalComponentContentType;
import com.torberel.portal.prt.runtime.PortalRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Vector;

/**
 * Cache entry holding rendered content with its resources, cookies and validity data; it
 * serializes through class-loader-aware streams unless the cache type is jcache.
 */
public class CacheContent implements Serializable, ICacheContent, Cloneable {
	protected String m_theme;
	protected long m_timestamp = -1; // = uninitialisiert
	protected long m_validityPeriod;
	protected String m_content = null;
	protected Vector m_resources;
	protected String m_nodeMark = null;
	protected Vector m_cookies;
	protected boolean m_contentObsolete;
	protected String m_componentName;
	protected String m_localRevisionNumber;
	protected String m_validationKey;
	protected String m_cachingLevelKey;
	protected Vector m_cacheNodesRef ;
	protected CachingLevel m_cachingLevel;
	protected String m_key;
	protected int m_browserCache;
	protected PortalComponentContentType m_contentType;
	/**
	 * Read once when the class loads, so later changes to the property do not switch the
	 * serialization mode.
	 */
	private final static String cacheType = ResourceManager.getInstance().getWorkplaceProperty("cache_type");
	private final static String JCACHE_TYPE = "jcache";

	public CacheContent (String componentName, String localRevisionNumber,CachingLevel cachingLevel,String cachingLevelKey, String key) {
		m_resources = new Vector();
		m_cookies = new Vector();
		m_cacheNodesRef = new Vector();
		m_contentObsolete = false;
		m_componentName = componentName;
		m_cachingLevel = cachingLevel;
		m_cachingLevelKey = cachingLevelKey;
		m_localRevisionNumber = localRevisionNumber;
		m_key = key;
	}

    /**
     * Identity fields stay null; only the collections are created, and the entry starts as not
     * obsolete.
     */
    public CacheContent()
    {
        m_cachingLevelKey = null;
        m_cachingLevel = null;
        m_key = null;
        m_localRevisionNumber = null;
        
        m_resources = new Vector();
        m_cookies = new Vector();
        m_cacheNodesRef = new Vector();
        m_contentObsolete = false;
    }

    public CachingLevel getCachingLevel()
    {
        return m_cachingLevel;
    }


	public String getComponentName() {
		return m_componentName;
	}

	public String getKey() {
		return m_key;
	}

	public String getCachingLevelKey() {
		return m_cachingLevelKey;
	}

	public String getLocalRevisionNumber() {
		return m_localRevisionNumber;
	}

	public String getContent() {
		return m_content;
	}

	public void setTheme(String theme) {
		m_theme = theme;
	}
	public String getTheme() {
		return m_theme;
	}

	public void setContent(String content) {
		m_content = content;
	}

	public void setNodeMark(String mark) {
		m_nodeMark = mark;
	}

	public String getNodeMark() {
		return m_nodeMark;
	}

	public void setValidityPeriod(long validityPeriod) {
		m_validityPeriod = validityPeriod;
	}

	public long getValidityPeriod() {
		return m_validityPeriod;
	}

	public long getTimestamp() {
		return m_timestamp;
	}

	public void setTimestamp(long timestamp) {
		m_timestamp = timestamp;
	}

	public void setResources(Vector resources) {
		m_resources = resources;
	}

	public Vector getResources() {
		return m_resources;
	}

	public void setCookies(Vector cookies) {
		m_cookies = cookies;
	}

	public Vector getCookies() {
		return m_cookies;
	}
	
	public void setContentObsolete(boolean obsolete) {
		m_contentObsolete = obsolete;
	}
	
	public boolean getContentObsolete() {
		return m_contentObsolete;
	}

	public void setContentType  (PortalComponentContentType contentType) {
		m_contentType = contentType;
	}

	public PortalComponentContentType getContentType () {
		return m_contentType;
	}

    /**
     * Empties the vectors in place, so lists obtained earlier through the getters are emptied too;
     * key, component name, caching level and revision number are kept.
     */
    public void clear ()
    {
       m_contentObsolete = true;
       m_content = null;
       if (m_resources != null)
           m_resources.clear();
       if (m_cookies != null)
           m_cookies.clear();
       if (m_cacheNodesRef != null)
           m_cacheNodesRef.clear();
       m_nodeMark = null;
       // Set to 0, not the initial -1, so a cleared entry can be told apart from one that was
       // never filled.
       m_timestamp = 0;
       m_validationKey = null;
       m_theme = null;
    }
	
	public void setValidationKey (String validationKey)
	{
		m_validationKey = validationKey;
	}
	
	public String getValidationKey ()
	{
		return m_validationKey;
	}

	public void setCacheNodesRefs(Vector cacheNodesRefs) {
		m_cacheNodesRef = cacheNodesRefs;	
	}
	
	public Vector getCacheNodesRefs() {
		return m_cacheNodesRef;
	}
	
	public void setLocalRevisionNumber(String localRevNumber) {
		this.m_localRevisionNumber = localRevNumber;
		
	}
	
	public Object clone() {
		try {
			// Object.clone copies field references, so the clone shares the same Vector instances
			// with this object, and clear() on one empties the other's lists.
			return super.clone(); // everything is cloned
		}
		catch (Exception e) {
			throw new PortalRuntimeException (e);
		}
	}
	
	/**
	 * @return current value of the field m_browserCache
	 */
	public int getBrowserCache() {
		return m_browserCache;
	}

	/**
	 * @param browserCache the browser cache setting of the content
	 */
	public void setBrowserCache(int browserCache) {
		m_browserCache = browserCache;
	}

	/**
	 * Writes the object through an ApplicationObjectOutputStream, which records the class loader names,
	 * unless the cache type is jcache or the stream already is such a stream.
	 * 
	 * @param out the object output stream to serialize the object
	 * @throws IOException indicates a problem with the output stream
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The nested writeObject on the wrapping stream calls this method again; the instanceof
		// check sends that call to the default branch, which ends the recursion. Both this method
		// and readObject must take the same branch, or the stream cannot be read back.
		if (!JCACHE_TYPE.equals(cacheType) && !(out instanceof ApplicationObjectOutputStream)) {

			new ApplicationObjectOutputStream(out).writeObject(this);
		} else {
			// switch back to the default Java serialization of this object
			out.defaultWriteObject();
		}
	}

	/**
	 * Reads the object through an ApplicationObjectInputStream, which can resolve classes by their stored
	 * class loader names, unless the cache type is jcache or the stream already is such a stream.
	 * 
	 * @param in the object input stream to deserialize the object from
	 * @throws IOException indicates a problem with the input stream
	 * @throws ClassNotFoundException the class of a read object cannot be loaded
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		if (!JCACHE_TYPE.equals(cacheType) && !(in instanceof ApplicationObjectInputStream)) {
			// The inner stream reads a complete second CacheContent; its own readObject takes the
			// default branch because the stream is already an ApplicationObjectInputStream.
			CacheContent readCacheContent = (CacheContent) ((new ApplicationObjectInputStream(in)).readObject());
			// this object cannot be replaced by the read one, so all properties are copied into it
			setTheme(readCacheContent.getTheme());
			setTimestamp(readCacheContent.getTimestamp());
			setValidityPeriod(readCacheContent.getValidityPeriod());
			setResources(readCacheContent.getResources());
			setNodeMark(readCacheContent.getNodeMark());
			setCookies(readCacheContent.getCookies());
			setContentObsolete(readCacheContent.getContentObsolete());
			setLocalRevisionNumber(readCacheContent.getLocalRevisionNumber());
			setValidationKey(readCacheContent.getValidationKey());
			m_content = readCacheContent.getContent();
			setCacheNodesRefs(readCacheContent.getCacheNodesRefs());
			setBrowserCache(readCacheContent.getBrowserCache());
			setContentType(readCacheContent.getContentType());
			// below we can set the members in a direct way
			m_key = readCacheContent.getKey();
			m_cachingLevel = readCacheContent.getCachingLevel();
			m_cachingLevelKey = readCacheContent.getCachingLevelKey();
			m_componentName = readCacheContent.getComponentName();
		} else {
			// switch back to the default Java serialization of this object
			in.defaultReadObject();
		}
	}

	/**
	 * Object output stream that writes the name of the class loader of each serialized class, so that
	 * the class can be loaded through that class loader on deserialization.
	 */
	private class ApplicationObjectOutputStream extends ObjectOutputStream {
		public ApplicationObjectOutputStream(OutputStream out) throws IOException, StreamCorruptedException {
			super(out);
		}

		/**
		 * Writes the loader name after the class descriptor, but only for classes with a
		 * non-bootstrap loader whose name is known to the load context.
		 */
		protected void annotateClass(Class cl) throws IOException {
			// Insert the class loader name so that it can be used on the receiving side inside the application context.
			ClassLoader classLoader = cl.getClassLoader();
			if (classLoader != null) {
				// get the name of the classloader that is responsible for loading this class
				String loaderName = ServiceFrameContext.getInstance().getLoadContext().getName(classLoader);
				if (loaderName != null) {
					this.writeUTF(loaderName);
				}
			}
		}
	}

	/**
	 * Object input stream that first resolves classes in the default way and, if that fails, loads them
	 * through the class loader whose name was stored in the stream.
	 */
	private class ApplicationObjectInputStream extends ObjectInputStream {

		/**
		 * Creates a new instance of ApplicationObjectInputStream
		 * 
		 * @param in the java standard inputstream used to read data from a data stream
		 * @exception IOException thrown if there is I/O error while reading from the 
		 * underlying InputStream specified in the java standard
		 * @exception StreamCorruptedException thrown if control information in the 
		 * stream is inconsistent specified in the java standard
		 */
		public ApplicationObjectInputStream(InputStream in) throws IOException, StreamCorruptedException {
			super(in);
		}

		/**
		 * Resolves the class, falling back to the class loader whose name is stored in the stream.
		 * 
		 * @param streamClass reference to the description of the stored class existing in the data stream
		 * @exception IOException thrown if there is I/O error while reading from the 
		 * underlying InputStream specified in the java standard
		 * @exception ClassNotFoundException thrown if a corresponding class could not be found specified in the java standard
		 */
		protected Class resolveClass(ObjectStreamClass streamClass) throws IOException, ClassNotFoundException {
			Class cl = null;

			try {
				// Default resolution comes first; the stored loader name is read only when it
				// fails.
				cl = super.resolveClass(streamClass);
			} catch (ClassNotFoundException e) {
				// the default class loader could not load the class; use the class loader
				// whose name was written while the class was serialized
				String loaderName = this.readUTF(); // name of the responsible classloader or null

				if (loaderName != null) {
					// Loads the class by its name through the class loader registered under the
					// stored name.
					ClassLoader classLoader = ServiceFrameContext.getInstance().getLoadContext().getClassLoader(loaderName);
					return classLoader.loadClass(streamClass.getName());
				}
			}
			return cl;
		}
	}
}
