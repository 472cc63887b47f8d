package com.sap.portal.pcm.attributes;

public interface IAttrPage extends IAttriView
{
   /**
    * ATTRIBUTE_PAGE_BUILDER_OPTIMIZATION_LEVEL spells this prefix out as a literal, so changing
    * the prefix here does not move that key.
    */
   String PUBLIC_PREFIX_PAGE = "com.sap.portal.page.";
   
   /**
    * ATTRIBUTE_REDIRECT does not use either page prefix; it takes the reserved iView prefix,
    * giving "com.sap.portal.reserved.iview.Redirect".
    */
   String PRIVATE_PREFIX_PAGE = "com.sap.portal.private.page.";
   
    /**
     * Description to document.txt: This is the attribute of the page which defines which template is used for rendering.
     */
    String ATTRIBUTE_PRIMARY_LAYOUT = PUBLIC_PREFIX_PAGE + "PrimaryLayout";

    /**
     * Description to document.txt: This is the attribute of the page vs. folder which redirects the user from the view which shold be rendered by default to a another view.
     */
    String ATTRIBUTE_REDIRECT = IAttrPcmGeneral.RESERVED_PREFIX_IVIEW + "Redirect";

    /**
     * Description to document.txt: This is the attribute of the page which defines which component should be used for the persoanisation of the page.
     */
    String ATTRIBUTE_PERSONALIZATION_COMPONENT = PRIVATE_PREFIX_PAGE + "PersonalizationComponent";

    String ATTRIBUTE_PAGE_TIMEOUT = PUBLIC_PREFIX_PAGE + "PageTimeout";

    /**
     * Description to document.txt: This is the attribute of the page which defines the lock status of the page.
     */
	String ATTRIBUTE_PAGE_LOCK_STATUS	= PRIVATE_PREFIX_PAGE + "LockStatus";

    /**
     * Description to document.txt:  Property for OPERATING_MODE configuration. <br/><br/>
     * <br/>possible values:<br/>
     * <br/>0 - Force the system to load all iviews on that page<br/>
     * <br/>1 - Working with DYNAMIC_LOADING but with higer priority than the global configured iviews. The definition "all iviews except excluded iviews are dynamically loaded" will overrule the global config.<br/>
     * <br/>2 - Working with DYNAMIC_LOADING but with higer priority than the global configured iviews. The definition "all iviews except included iviews are dynamically loaded" will overrule the global config.<br/>
     * <br/>3 - Use system global configure settings (same behavior as before for OPERATING_MODE 2).<br/>
     * <br/>4 - Working with DYNAMIC_LOADING but with higer priority than the global configured iviews. The definition "all included iviews are dynamically loaded" and all iviews are dynamically loaded (DYNAMIC_LOADING = YES)<br/><br/>
     * Please read also the description in the class com.torberel.portal.prt.executor.DynamicExecuteOptions
     */
	String ATTRIBUTE_PAGE_BUILDER_OPTIMIZATION_LEVEL	= "com.sap.portal.page.builder.optimization.level";    
}
