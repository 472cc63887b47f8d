package com.sap.portal.dynamicsystem.sample;

import com.sap.portal.dynamicsystem.IDynamicSystemService;

/**
 * Sample interface that would be used to configure a Service Provider
 * to resolve a System Alias.
 */
public interface IMyAliasMapping
    extends IDynamicSystemService
{
    /**
     * The unique key associated with this Service Provider.
     */
    public static final String KEY = "DynamicSystemResolution.System1Service";
}
