package com.sap.portal.pcm.iviewserver.cache;

/**
 * The class provides a way to work with static and generic ids and systems
 * maps.
 */
public class SLServiceKeys {

  private String mm_name = null;

  public SLServiceKeys(String serviceKeyType) {
    mm_name = serviceKeyType;
  }

  public String getName() {
    return this.mm_name;
  }

  /**
   * The IVIEWS, PAGES and LAYOUTS names equal the KEY constants of IiViews, IPages and ILayouts,
   * so either form identifies the same service.
   */
  public static final SLServiceKeys IVIEWS = new SLServiceKeys(
      "com.sap.portal.ivs.iviewservice.iViewsSrv");

  public static final SLServiceKeys PAGES = new SLServiceKeys(
      "com.sap.portal.ivs.iviewservice.pagesSrv");

  public static final SLServiceKeys LAYOUTS = new SLServiceKeys(
      "com.sap.portal.ivs.iviewservice.layoutsSrv");

  public static final SLServiceKeys SYSTEMS = new SLServiceKeys(
      "com.sap.portal.ivs.systemlandscapeservice.systemsrv");

}
