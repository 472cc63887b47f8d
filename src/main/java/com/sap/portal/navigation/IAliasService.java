/*
 * Declares a portal service managing named aliases, each holding a string-to-string map that
 * callers add, update, remove or list.
 */
package com.sap.portal.navigation;

import com.torberel.portal.prt.service.IService;

import java.util.List;
import java.util.Map;

public interface IAliasService extends IService {
	/**
	 * Implicitly public static final, so this identifier is shared by every implementation.
	 */
	String KEY = "com.sap.portal.navigation.AliasService.AliasService";
	
	public String getForceSecCookieFlagProp();

	public void addAlias(String alias, Map<String, String> map );

	public void removeAlias(String alias);
	
	public List<Map<String,String>> getAllAliases();
	
	public void updateAliasData(String alias, Map<String, String> aliasPrefs);
	
	public String getDefaultAliasName();
}
