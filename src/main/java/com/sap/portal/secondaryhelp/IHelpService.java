package com.sap.portal.secondaryhelp;

/**
 * This service can be used to add secondary help links.
 *
 */
public interface IHelpService
{
  /**
   * Defines the key this service is registered under.
   */
  public final static String KEY = "com.sap.portal.navigation.secHelpService.HelpService";

  /**
   * Adds the given link to the secondary help section of the help panel.
   *
   * @param name The name of the link.
   * @param title The title which should be shown as link text.
   * @param url The URL to open.
   */
  public void addHelpOption(String name, String title, String url);

  /**
   * Removes the link with the given name from the help panel.
   *
   * @param name The name/ID of the link which should be removed.
   */
  public void removeHelpOption(String name);



  /**
   * Opens the help panel window
   */
  public void openHelpPanel();

}
