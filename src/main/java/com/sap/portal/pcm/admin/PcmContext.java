/*
 * Exposes JNDI-style naming operations for one portal administration object by forwarding them to
 * the PCD context held by its PcmAdminBase, the only state the class keeps. Single-name operations
 * accept only atomic names and reject null, so callers walk the hierarchy one level per call. list
 * and listBindings use the empty name to enumerate the context itself. Search picks one of two
 * paths: isIndexedSearch weighs a global switch, the caller's search policy, the scope, the filter
 * and the index queue. Then either indexedSearch runs a Lucene query over the clustered index, or
 * the standard controls are copied into PCD search controls and the PCD context searches directly.
 */
package com.sap.portal.pcm.admin;

import com.sap.portal.pcm.admin.controls.PCMSearchControls;
import com.sap.portal.pcm.exceptions.PcmSearchException;
import com.sap.portal.pcm.indexing.ClusteredIndexSearcher;
import com.sap.portal.pcm.indexing.ClusteredIndexingUtils;
import com.sap.portal.pcm.indexing.IndexedNamingEnumeration;
import com.sap.portal.pcm.indexing.SimpleCollector;
import com.sap.portal.pcm.indexing.jndi2lucene.ParseException;
import com.torberel.portal.pcd.gl.PcdAccess;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TimeLimitingCollector;
import org.apache.lucene.util.Counter;

/**
 * 
 * Implementation of IPcmContext
 */
public class PcmContext implements IPcmContext {
  /**
   * in this variable the PcmAdminBase-object is stored, the prototype
   * knows, to whom context operations are related
   */
  private PcmAdminBase pcmAdminBase = null;
  
  /**
   * Constructor
   */
  public PcmContext (PcmAdminBase pPcmAdminBase)
  {
    // Precondition: a non-null admin base, since every operation calls getPcdContext on it.
    pcmAdminBase = pPcmAdminBase;
  }
  
  
  /**
   * Only null and names containing '/' are refused here; an empty name passes the check and goes
   * to the PCD context as is, e.g. "a/b" throws while "b" resolves one child below this object.
   */
  public Object lookup(String pName) throws NamingException
  {
    if (pName != null)
    {
      if (pName.indexOf ("/") == -1)
      {
        try
        {
          return pcmAdminBase.getPcdContext().lookup(pName);
        }
        catch (NamingException pEx)
        {
          throw pEx;
        }
      }
      else
      {
        /*
         * composite names are not allowed - you really have to
         * follow the parent-child relationship!!!
         */
        throw new NamingException ("Lookup parameter <name> is not an atomic name - it contains character '/'!");
      }
    }
    else
    {
      throw new NamingException ("Lookup parameter <name> is null!");
    }
  }

  /**
   * Same atomic-name rule as lookup, so the binding can only be made directly in this object's
   * context.
   */
  public void bind(String pName, Object pObj) throws NamingException
  {
    if (pName != null)
    {
      if (pName.indexOf ("/") == -1)
      {
        try
        {
          pcmAdminBase.getPcdContext().bind(pName, pObj);
          return;
        }
        catch (NamingException pEx)
        {
          throw pEx;
        }
      }
      else
      {
        /*
         * composite names are not allowed - you really have to
         * follow the parent-child relationship!!!
         */
        throw new NamingException ("bind parameter <name> is not an atomic name - it contains character '/'!");
      }
    }
    else
    {
      throw new NamingException ("bind parameter <name> is null!");
    }
  }

  /**
   * Same atomic-name rule as lookup; per JNDI rebind, an existing binding of that name is
   * overwritten rather than rejected.
   */
  public void rebind(String pName, Object pObj) throws NamingException
  {
    if (pName != null)
    {
      if (pName.indexOf ("/") == -1)
      {
        try
        {
          pcmAdminBase.getPcdContext().rebind(pName, pObj);
          return;
        }
        catch (NamingException pEx)
        {
          throw pEx;
        }
      }
      else
      {
        /*
         * composite names are not allowed - you really have to
         * follow the parent-child relationship!!!
         */
        throw new NamingException ("rebind parameter <name> is not an atomic name - it contains character '/'!");
      }
    }
    else
    {
      throw new NamingException ("rebind parameter <name> is null!");
    }
  }

  /**
   * Only a direct child can be removed; a composite name cannot reach deeper entries.
   */
  public void unbind(String pName) throws NamingException
  {
    if (pName != null)
    {
      if (pName.indexOf ("/") == -1)
      {
        try
        {
          pcmAdminBase.getPcdContext().unbind(pName);
          return;
        }
        catch (NamingException pEx)
        {
          throw pEx;
        }
      }
      else
      {
        /*
         * composite names are not allowed - you really have to
         * follow the parent-child relationship!!!
         */
        throw new NamingException ("unbind parameter <name> is not an atomic name - it contains character '/'!");
      }
    }
    else
    {
      throw new NamingException ("unbind parameter <name> is null!");
    }
  }

  public NamingEnumeration<NameClassPair> list() throws NamingException
  {
    try
    {
      // The empty name addresses the context itself, so this enumerates the direct children of
      // this object.
      return pcmAdminBase.getPcdContext().list ("");
    }
    catch (NamingException pEx)
    {
      throw pEx;
    }
  }

  public NamingEnumeration<Binding> listBindings() throws NamingException
  {
    try
    {
      // Like list, but each entry carries the bound object as well as its name and class name.
      return pcmAdminBase.getPcdContext().listBindings ("");
    }
    catch (NamingException pEx)
    {
      throw pEx;
    }
  }

  /**
   * Same atomic-name rule as lookup; per JNDI, a terminal link is returned rather than followed.
   */
  public Object lookupLink(String pName) throws NamingException {
    if (pName != null)
    {
      if (pName.indexOf ("/") == -1)
      {
        try
        {
          return pcmAdminBase.getPcdContext().lookupLink(pName);
        }
        catch (NamingException pEx)
        {
          throw pEx;
        }
      }
      else
      {
        /*
         * composite names are not allowed - you really have to
         * follow the parent-child relationship!!!
         */
        throw new NamingException ("lookupLink parameter <name> is not an atomic name - it contains character '/'!");
      }
    }
    else
    {
      throw new NamingException ("lookupLink parameter <name> is null!");
    }
  }

  @Override
  public NamingEnumeration<SearchResult> search(String pName,
                                                String filterExpr,
                                                Object[] filterArgs,
                                                SearchControls cons)
    throws NamingException {
    // Only a null name is rejected here; unlike the single-name operations, a name containing '/'
    // is not refused.
    if (pName != null) {
      // The index path is given the PCD context's environment, which is handed on to the
      // enumeration built from the index hits.
      if (isIndexedSearch(filterExpr, filterArgs, cons)) {
        return indexedSearch(pName, filterExpr, filterArgs, cons, pcmAdminBase.getPcdContext().getEnvironment());
      }
      try
      {
        // The PCD search takes its own control type, so each standard field is copied one by one;
        // a locale is copied only from PCMSearchControls, otherwise none is set.
        com.torberel.portal.pcd.gl.PcdSearchControls pcdCons = new com.torberel.portal.pcd.gl.PcdSearchControls();
        pcdCons.setCountLimit(cons.getCountLimit());
        pcdCons.setDerefLinkFlag(cons.getDerefLinkFlag());
        pcdCons.setReturningAttributes(cons.getReturningAttributes());
        pcdCons.setReturningObjFlag(cons.getReturningObjFlag());
        pcdCons.setSearchScope(cons.getSearchScope());
        pcdCons.setTimeLimit(cons.getTimeLimit());
        if (cons instanceof PCMSearchControls) {
          pcdCons.setLocale(((PCMSearchControls)cons).getLocale());
        }
        return pcmAdminBase.getPcdContext().search(pName,
                                                   filterExpr,
                                                   filterArgs,
                                                   pcdCons);
      }
      catch (NamingException pEx)
      {
        throw pEx;
      }
    }
    else
    {
      throw new NamingException ("search parameter <name> is null!");
    }
  }
  
  /**
   * Checks if the given search request is a search request
   * which should be processed using the indexing engine.
   * @param jndiFilterExpr
   * @param filterArgs
   * @param cons
   * @return true if the search should be processed using
   * the indexing engine
   * @throws NamingException
   */
  protected boolean isIndexedSearch(String jndiFilterExpr,  Object[] filterArgs,
                                    SearchControls cons) throws NamingException {

    // check, if indexing is globally switched off:
    if (!PcdAccess.getAdministration().getIndexedSearchActive())
      return false;
    
    // The global switch is checked before this, so even policy 2 cannot force the index while
    // indexing is off; any control object other than PCMSearchControls behaves as policy 0.
    byte searchPolicy;
    if(cons instanceof PCMSearchControls) {
      searchPolicy = ((PCMSearchControls)cons).getSearchPolicy();
    }
    else {
      searchPolicy = 0; 
    }

    // 0 = default policy, 2 = always use the index
    if (searchPolicy != 0) {
      // A non-zero policy decides alone and skips every later check, the index queue included: 2
      // gives true, while 1 or any other non-zero value gives false.
      return (searchPolicy == 2);
    }

    int scope = cons.getSearchScope();
    Locale locale = null;
    if(cons instanceof PCMSearchControls) {
        locale = ((PCMSearchControls) cons).getLocale();
    }
    
    // Under the default policy the index is used only when all of these fail: scope must be
    // subtree or a non-standard value such as 3, links not dereferenced, no database-only property
    // in the filter, the context not inside a unit, and a short queue. The cheap checks come
    // first, so the filter parse and the queue count run only when needed.
    if (scope   == SearchControls.OBJECT_SCOPE
       || scope == SearchControls.ONELEVEL_SCOPE
       || cons.getDerefLinkFlag()
       || isDbSearch(jndiFilterExpr, filterArgs, locale)
       || (pcmAdminBase.getPcdContext().isPartOfUnit("") == true)
       || !isIndexReady()) {
      return false;
    }else {
      return true;
    }
    
  }
  
  /**
   * Checks whether contains properties which should be 
   * searched from the database.
   * Those are the properties:
   * <li> name </li> path </li>
   * @param jndiFilterExpr  the unconverted jndi search filter
   * expression.
   * @param filterArgs  the filter arguments for the jndi filter
   * @return true, if the filter expression contains a property
   * that should be searched using the db only.
   * Those are the properties:
   * <li> name </li> path </li>
   */
  protected boolean isDbSearch(String jndiFilterExpr, Object[] filterArgs,Locale locale) 
                                                       throws InvalidSearchFilterException  {
    // The decision is delegated whole; a filter that cannot be parsed throws
    // InvalidSearchFilterException, which propagates out of search.
    return PcdAccess.getPcdUtils().isADbSearch(jndiFilterExpr, filterArgs, locale);
  }

  /**
   * checks if the index is currently up to date.
   * It's up to date if the indexing queue hasn't too many
   * elements.
   */
  protected boolean isIndexReady() {
    try {
        // Ready only when the returned count is below 100, e.g. 99 gives true and 100 gives false;
        // any exception counts as not ready, so search falls back to the PCD path.
        int i = ClusteredIndexingUtils.getService().countQueueEnumeration(100);
        return i < 100;
    } catch (Exception e) {
        return false;
    }  
  }

  protected NamingEnumeration<SearchResult> indexedSearch(String name,
                                                          String filterExpr,
                                                          Object[] filterArgs,
                                                          SearchControls cons,
                                                          Hashtable<?, ?> env)
    throws NamingException,
           InvalidSearchFilterException,
           ParseException {
        Locale locale = null;
        if(cons instanceof PCMSearchControls) {
            locale = ((PCMSearchControls) cons).getLocale();
        }        
        // The target URL is this object's access URL, extended by the search name when that is not
        // empty, e.g. access URL "pcd:a" and name "b/c" give "pcd:a/b/c".
        String url = pcmAdminBase.getPcdContext().getAccessUrl();
        if(!"".equals(name)) {
          url += '/' + name;
        }
        // colon < 1 rejects a URL with no colon (-1) or one starting with a colon (0), since no
        // provider prefix could be taken.
        final int colon = url.indexOf(':');
        if (colon < 1) {
            throw new NamingException(
                    "Malformed URL, no provider specified");
        }
        // Traced for "pcd:a/b": colon is 3, substring(0, 4) is "pcd:", the replace gives "pcd~"
        // and the strip below gives "pcd", so the provider is the text before the first colon.
        String provider = url.substring(0, colon + 1).replace(':', '~');
        // strip last '~' as this is not allowed
        if (provider.charAt(provider.length() - 1) == '~') {
            provider = provider.substring(0, provider.length() - 1);
        }
        
        int searchScope = cons.getSearchScope();
        
        // Scope 3 is not a standard SearchControls constant; it keeps unit roots and non-unit
        // GlContext objects, ANDed with the caller's filter, which must be a complete
        // parenthesised expression for the combined filter to stay valid.
        if (searchScope == 3) {
            filterExpr = "(&(|(com.sap.portal.pcm.indexing.isUnit=true)" +
                "(&(com.sap.portal.pcm.indexing.isUnit=false)(com.sap.portal.pcd.gl.ObjectClass=com.sap.portal.pcd.gl.GlContext)))" + 
                    filterExpr + ")";        
        }
        else if (searchScope == SearchControls.ONELEVEL_SCOPE) {              
            // One-level scope keeps entries whose parent URL is the target URL, or the entry whose
            // own URL is the target URL plus '/'; isIndexedSearch sends this scope here only when
            // policy 2 forces the index.
            filterExpr = "(&(|(com.sap.portal.pcm.luceneParentURL=" + url + ")(" +
                            "com.sap.portal.pcm.luceneURL" +
                    "=" + url + "/))" + filterExpr + ")";
        }
        
        // The combined JNDI filter becomes a Lucene query; locale, target URL and provider are
        // passed along with the filter arguments.
        Query query =
            ClusteredIndexingUtils.getService().getJndi2LuceneConvertor().jndi2Lucene(filterExpr,
                                                                                      filterArgs,
                                                                                      locale,
                                                                                      url,
                                                                                      provider);
        try {
            final ClusteredIndexSearcher searcher = new ClusteredIndexSearcher(provider);
            
            // A count limit of 0 means no limit in JNDI and uses the no-argument collector;
            // Integer.MAX_VALUE or more is capped at Integer.MAX_VALUE - 1 to fit an int; other
            // values are cast, e.g. 50 gives SimpleCollector(50).
            long numHits = cons.getCountLimit();
            final SimpleCollector results = (numHits != 0) ? (
                    ((numHits >= Integer.MAX_VALUE) ?
                                        new SimpleCollector(Integer.MAX_VALUE - 1) :
                                        new SimpleCollector((int)numHits))
                                        ) : new SimpleCollector();
            // The hit collector stays referenced apart from any time-limit wrapper, because hits
            // and the size flag are read from it afterwards.
            Collector collector = results;
            boolean isTimeLimitExceeded = false;
            Counter clock = TimeLimitingCollector.getGlobalCounter();
            int timeLimit = cons.getTimeLimit();
            // A time limit of 0, meaning none in JNDI, or less leaves the collector unwrapped;
            // otherwise Lucene's global counter measures elapsed time against the limit.
            if (timeLimit > 0) {
                collector = new TimeLimitingCollector(collector, clock, timeLimit);
            }
            try {                
                searcher.search(query,
                                collector);
            }
            catch (TimeLimitingCollector.TimeExceededException tee) {
                // A timeout is not an error: hits gathered before it stay in results and are still
                // returned, with the enumeration marked as cut short.
                isTimeLimitExceeded = true;  
            }
            IndexedNamingEnumeration enumeration = new IndexedNamingEnumeration(searcher, results, env);
            if (isTimeLimitExceeded) {
                enumeration.setTimeLimitExceeded(true);
            }
            if (results.isSizeLimitExceeded()) {
                enumeration.setSizeLimitExceeded(true);
            }
            return enumeration;

        }
        catch (IOException ioe) {
            // An IOException from opening or searching the index is wrapped with the provider
            // name; a timeout never reaches here.
            throw new PcmSearchException("Could not access index " + provider, ioe);
        }
    
  }
}
