/*
 * Declares read-only getters for a theme part's location, version, loading flag and theme type.
 */
package com.torberel.portal.prt.service.laf;

public interface IThemePartInfo {

	public String getId();
	public String getFolderName();
	public String getFileNamePrefix();
	public String getVersion();
	public boolean isAutoLoaded();
    public ThemeType getThemeType();
	
}
