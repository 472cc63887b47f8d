/*
 * Gathers search results into a map keyed by name and returns them through NamingEnumeration. The
 * init methods fill the map, and the iterator over its values is created on the first hasMore or
 * next call. All init calls must therefore come first, since adding to the map afterwards makes
 * the live iterator fail. A result with an existing name replaces the earlier one, and order
 * follows the HashMap, not the search.
 */
package com.sap.portal.pcm.tools;

import com.sap.portal.pcm.admin.IAttributeSet;
import com.torberel.common.PPLogger;
import com.torberel.common.TracingConsts;

import java.util.HashMap;
import java.util.Iterator;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchResult;

public class SearchResultEnumeration implements NamingEnumeration{

	private HashMap m_objectsList = null;
	private Iterator m_iter = null;
	public static final String META_ATTRIBUTE_FILTER = "filter";
	public static PPLogger m_pLogger = null;
	
	public SearchResultEnumeration(PPLogger pLogger)
	{
		m_objectsList = new HashMap();
		m_pLogger = pLogger;
	}
	public void close() 
	{
	
	}

	public boolean hasMore() 
	{
		return hasMoreElements();
	}

	public boolean hasMoreElements() 
	{
		if (m_iter == null)
		m_iter = m_objectsList.values().iterator();

		return m_iter.hasNext();
	}

	public void init(SearchResult result) 
	{
		m_objectsList.put(result.getName(), result);
	}
	
	
	
	public void init(NamingEnumeration result, String prefix)
	{
		String name = null;
		// Puts exactly one slash between prefix and name: prefix "a" and result "b" give "a/b"; an
		// empty prefix leaves names as they are.
		if (prefix.length() > 0 && prefix.endsWith("/") == false)
			prefix += "/";

		SearchResult sr = null;
		try
		{	
			if (result != null)
			{		
				while (result.hasMore())
				{
					sr = (SearchResult)result.next();
					// collaborative templates are filtered out
					if (collaborativeTemplate(sr))
					{
						continue;
					}
					name = prefix + sr.getName();
					// Renames the SearchResult object itself, not a copy.
					sr.setName(name);
					m_objectsList.put(name, sr);
				}
			}
		}
		catch(Exception e)
		{
	      // Any failure ends the loop but keeps the results added so far; the error is traced only
	      // at debug level.
	      if (m_pLogger.beTraced(TracingConsts.DEBUG))
			  {
				m_pLogger.trace(TracingConsts.DEBUG, getClass().getName() +".init", "Failed to init enumeration for {0} / {1}", prefix, name);
				m_pLogger.traceThrowableT(TracingConsts.DEBUG, getClass().getName() + ".init", e);
			  }
		}

	}
	public Object next() 
	{
		return nextElement();
	}

	public Object nextElement() 
	{
		if (m_iter == null)
			m_iter = m_objectsList.values().iterator();

		return m_iter.next();
	}

	private boolean collaborativeTemplate(SearchResult sr)
	{
		boolean fiterOut = false;
		Object obj = sr.getObject();
		if (obj instanceof IAttributeSet)
		{
			IAttributeSet attrrSet = (IAttributeSet)obj;
			String filterVal = attrrSet.getMetaAttribute("com.sap.portal.pcd.unit.IS_TEMPLATE", META_ATTRIBUTE_FILTER);
			// Boolean.valueOf ignores case, so only a value reading "true" filters a result out;
			// objects that are not an IAttributeSet are always kept.
			if (filterVal != null)
				fiterOut = Boolean.valueOf(filterVal).booleanValue();
		}
			
		return fiterOut;
			
	}
}
