package com.torberel.portal.prt.service.laf;

/**
 * This interface represents an object with unique theme information.
 * From this object, it is possible to get the name of the theme and a description.
 *
 */
public interface IThemeInfo {

    /**
     * @return 	the ID of the theme
     */
    public String getId();

	/**
	 * @return the user visible theme-name
	 */
	public String getThemeName();

	/**
	 * @return a description of the theme
	 */
	public String getThemeDescription();

}
