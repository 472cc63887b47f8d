/*
 * Provides a ResourceBundle backed by Properties, which are either supplied directly or read later
 * from one value of a PCD attribute by loadResourceProperties. isInitialized reports whether
 * properties are present. Key lookups that miss fall back through the standard ResourceBundle
 * parent chain. getKeys merges this bundle's own keys with the parent's keys, skipping those this
 * bundle overrides.
 */
package com.sap.portal.pcd.textrepository;

import com.torberel.portal.pcd.gl.IPcdAttribute;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.NamingException;

public class TrPropertyResourceBundle extends ResourceBundle {
  
  protected Properties properties = null;
  private IPcdAttribute bundleAttr = null;
  private int bundleAttrIndex = 0;
  protected Locale myLocale = null;
  
  public TrPropertyResourceBundle(Locale aLocale, IPcdAttribute aBundleAttribute, int aBundleAttrIndex) {
    super();
    
    myLocale = aLocale;
    bundleAttr =  aBundleAttribute;
    bundleAttrIndex = aBundleAttrIndex;
  }
  
  public TrPropertyResourceBundle(Locale aLocale, Properties theProperties)  {
    super();
    
    myLocale = aLocale;
    properties = theProperties;
  }

  public void setProperties(Properties theProperties) {
    properties = theProperties;
  }

  public Properties getProperties() {
    return properties;
  }

  public void setParentBundle(ResourceBundle aParentBundle) {
    // Sets the inherited parent field, which getObject falls back to and which getKeys merges.
    this.parent = aParentBundle;
  }
  
  /**
   * Get the value for the key.
   */
  protected Object handleGetObject(String key) throws MissingResourceException {
    // Properties must already be set before lookup. A missing key returns null, which makes
    // ResourceBundle.getObject try the parent.
    return(properties.get( key ));
  }
  public Enumeration getKeys() {
    if (parent == null) {
      return(properties.keys());
    }
    else {
      // managing keys is done by wrapping the enumeration of this bundle and the enumeration of the parent bundle.
      final Enumeration parentKeys = parent.getKeys();
      final Enumeration myKeys = properties.keys();
      
      // Keys are produced lazily, own keys first and then the remaining parent keys. For example,
      // own {a,b} and parent {b,c} yield a, b, c, with b given once.
      return new Enumeration() {
        private Object next = null;
        
        public Object nextElement() {
          // A null next means no key is cached yet; hasMoreElements may already have fetched one.
          if (next == null) {
            setNext();
          }
          Object result = next;
          next = null;
          return result;
        }
        private void setNext() {
          if (myKeys.hasMoreElements() == false) {
            next = null;
            while (parentKeys.hasMoreElements() == true) {
              next = parentKeys.nextElement();
              // Skips parent keys that this bundle overrides, so each key appears only once.
              if (properties.get(next) == null) {
                break;
              }
              next = null;
            }
          }
          else {
            next = myKeys.nextElement();
          }
          if (next == null) {
            // Marks exhaustion; hasMoreElements turns this into false.
            throw new NoSuchElementException();
          }
        }
        public boolean hasMoreElements() {
          if (next == null) {
            try {
              setNext();
            }
            catch (NoSuchElementException nsee) {
              return false;
            }
          }
          return true;
        }
      };
    }
  }
  
  public Locale getLocale() {
    return myLocale;
  }

  public boolean isInitialized() {
    return (properties != null);
  }
  
  public void loadResourceProperties() throws NamingException, IOException {
    InputStream is = null;
    try {
      is = (InputStream)bundleAttr.get(bundleAttrIndex);
      // Reads the attribute value at bundleAttrIndex as a stream. properties is replaced only
      // after load succeeds, so a failed read keeps the previous contents.
      Properties loadedProperties = new Properties();
      loadedProperties.load(is);
      properties = loadedProperties;
    }
    finally {
      if (is != null) {
        try {
          // The stream is closed even when loading fails, and errors on close are ignored.
          is.close();
        }
        catch (IOException ioEx) {
        }
      }
    }
  }
  
  
}
