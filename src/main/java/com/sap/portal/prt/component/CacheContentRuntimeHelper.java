/*
 * Decides whether stored component output (cache content) can still be served for a portal
 * request, and turns stored output back into a response by filling its placeholder tags with live
 * data. isValid runs a fixed chain of checks and stops at the first failure. It also recurses
 * through isValid for every node the content references, while checkCanUseBrowserCache and
 * checkContentAvailibility follow only the first reference. All these walks share the request
 * object: each switches the request's current node to the referenced node and restores the
 * original in a finally block, because getCacheContent and isNodeCachable read whichever node is
 * current. Component profile properties supply the validity period, browser caching mode, forced
 * profile parameters and validation keys.
 */
package com.sap.portal.prt.component;

import com.sap.portal.prt.broker.CachablePortalComponentItem;
import com.sap.portal.prt.broker.PortalAppBroker;
import com.sap.portal.prt.broker.PortalModuleItem;
import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.pom.PortalNode;
import com.sap.portal.prt.pom.RootComponentNode;
import com.sap.portal.prt.service.cache.ICacheContent;
import com.torberel.portal.prt.component.CachingLevel;
import com.torberel.portal.prt.component.ICachablePortalComponent;
import com.torberel.portal.prt.component.ICacheValidator;
import com.torberel.portal.prt.component.IPortalComponent;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.core.async.AsyncIncludeResult;
import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.IPortalNode;
import com.torberel.portal.prt.pom.NodeMode;
import com.torberel.portal.prt.runtime.PortalRuntimeException;
import com.torberel.portal.prt.service.hook.HookStatus;
import com.torberel.portal.prt.service.hook.HookType;
import com.torberel.portal.prt.service.hook.ICacheResourceValidatorHook;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.util.StringUtils;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Runtime helper for validating, checking and converting cache content.
 */
public class CacheContentRuntimeHelper {

    /**
     * Marks a placeholder whose body is a node path; replaceTags swaps each such placeholder for
     * the live output of that node and records the path as a cache reference.
     */
    public static final String CACHENODEREF_START_TAG = "<CACHENODEREF>";

    public static final String CACHENODEREF_END_TAG = "</CACHENODEREF>";
    
	/**
	 * Profile property holding a ';'-separated list of profile property names whose values form
	 * the validation key, read by both checkCacheValidator and updateValidationKey.
	 */
	private static final String CACHE_VALIDATION_PROPERTY =
		"com.sap.portal.prt.cache.CacheValidationProperties";
    
    /**
     * Checked first by getForceProfileCachingParams; FORCE_CACHING_PARAMS_PROPERTY is consulted
     * only when this one is absent.
     */
    private static final String FORCE_PROFILE_CACHING_PARAMS_PROPERTY =
        "ForceProfileCachingParams";

    private static final String FORCE_CACHING_PARAMS_PROPERTY = "ForceCachingParams";

    /**
     * Read by getCachingValidityPeriod; a missing or non-numeric value yields -1.
     */
    private static final String VALIDITY_PERIOD_PROPERTY_LONG = "ValidityPeriod";

    /**
     * Its profile value is matched case-insensitively against Yes, No and BrowserOnly in
     * getBrowserCachingProperty.
     */
    private static final String USE_BROWSER_CACHE_PROPERTY = "ALLOW_BROWSER";

    /**
     * Modes returned by getBrowserCachingProperty; elsewhere in this class a cache content's
     * getBrowserCache() is compared with the literals 1 and 2, which are the values of
     * NO_BROWSER_CACHE and BROWSER_CACHE_ONLY.
     */
    public static int BROWSER_CACHE = 0;
    public static int NO_BROWSER_CACHE = 1;
    public static int BROWSER_CACHE_ONLY = 2;

	/**
	 * Wraps a placeholder whose body is handed to replaceSPOMContent; replaceTags replaces the
	 * whole tag with the encoded serialized POM state.
	 */
	public static final String SPOM_START_TAG = "<SPOM>";
	public static final String SPOM_END_TAG = "</SPOM>";

    /**
     * Builds a log label such as "[ComponentName:c, key:k]" for a component named c with key k.
     */
    private static String getCacheContentId(ICacheContent cacheContent) {
        StringBuffer sb = new StringBuffer();
        sb.append("[ComponentName:");
        sb.append(cacheContent.getComponentName());
        sb.append(", key:");
        sb.append(cacheContent.getKey());
        sb.append("]");
        return sb.toString();
    }

    /**
     * Check if the provided CacheContent is valid for the provided Request
     *  
     * @param request
     * @param cacheContent
     * @return true if cache content is valid
     */
    public static boolean isValid(IPortalComponentRequest request, ICacheContent cacheContent) {
        // Assumes the browser accepts SC_NOT_MODIFIED, which lets browser-cache-only content pass
        // checkContent.
        return isValid(request, cacheContent, true);
    }

    /**
     * Check if the provided CacheContent is valid for the provided Request
     * 
     * @param request
     * @param cacheContent
     * @param sendNotModified
    *  		A boolean indicating whether the browser supports SC_NOT_MODIFIED (true) or not (false)
     * @return true if cache content is valid
     */
    public static boolean isValid(
        IPortalComponentRequest request,
        ICacheContent cacheContent,
        boolean sendNotModified) {
        // Level 300 on the cache location decides whether failure reasons are built; when it is
        // off many checks leave status.status null and only valid is meaningful.
        boolean loggerOn = SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300);
        CacheValidityStatus status = new CacheValidityStatus();
        // Null content fails immediately, and this reason is recorded regardless of the logger
        // level.
        if (cacheContent == null) {
            status.valid = false;
            status.status = "cache content is null";
        } else {
            // Node marks are compared null-safely, so content stored without a mark matches only a
            // node that also has none.
            status.valid = stringEquals(request.getNode().getNodeMark(), cacheContent.getNodeMark());
            if (!status.valid) {
                if (loggerOn) {
                    status.status =
                        "Node mark has changed (old node mark="
                            + cacheContent.getNodeMark()
                            + ", new node mark="
                            + request.getNode().getNodeMark()
                            + ")";
                }
            } else {
                // The stored timestamp serves as the creation time and the wall clock as the
                // current time; checkExpiration picks the rule that decides expiry.
                status =
                    checkExpiration(
                        cacheContent,
                        request,
                        cacheContent.getTimestamp(),
                        System.currentTimeMillis());
                if (status.valid) {
                    // Each later check runs only if every earlier one passed, and each returns a
                    // fresh status that replaces the previous one.
                    status = checkHttpMethod(request, cacheContent);
                    if (status.valid) {
                        // A stored timestamp of zero or below rejects the content here even when
                        // checkExpiration let it pass.
                        if (cacheContent.getTimestamp() > 0) {
                            // A node in refresh mode never uses cached output, whatever the
                            // content holds.
                            if (request.getNode().getNodeMode() != NodeMode.REFRESH_MODE) {
                                status = checkContent(request, cacheContent, sendNotModified);
                                if (status.valid) {
                                    status = checkCacheValidator(cacheContent, request);
                                    if (status.valid) {
                                        // Referenced nodes are examined only after this content's
                                        // own checks pass; checkCacheNodeRefsValidity runs the
                                        // full isValid on each of them in turn.
                                        status =
                                            checkCacheNodeRefsValidity(
                                                cacheContent,
                                                request,
                                                sendNotModified);
                                        if (status.valid) {
                                            // checkLocalRevision throws rather than returning
                                            // invalid when the component's module reports no local
                                            // version.
                                            status = checkLocalRevision(cacheContent);
                                            if (status.valid) {
                                                // The resource validator hook has the last word:
                                                // anything other than HS_OK rejects the content.
                                                status =
                                                    checkCacheResourceValidationHookStatus(
                                                        request,
                                                        cacheContent.getResources());
                                            }
                                        }
                                    }
                                }
                            } else {
                                status.valid = false;
                                if (loggerOn) {
                                    status.status = "Refresh mode";
                                }
                            }
                        } else {
                            status.valid = false;
                            if (loggerOn) {
                                status.status = "timestamp ==" + cacheContent.getTimestamp();
                            }
                        }
                    }
                }
            }
        }
        // Only failures are logged, one line per rejected node, so a failure inside a referenced
        // node is logged for that node and again for the node that refers to it.
        if (loggerOn && !status.valid) {
            SAPLogger.LOC_CACHE.infoT(
                "Cache invalid for node: "
                    + request.getNode().getNodeName()
                    + ",reason:"
                    + status.status);
        }
        return status.valid;
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not.
     */
    private static boolean stringEquals(String s1, String s2) {
        if (s1 != null && s2 != null) {
            return s1.equals(s2);
        }
        if (s1 == null && s2 == null) {
            return true;
        }
        return false;
    }

    /**
     *  Check whether the browser cache may be used for the given cache content.
     *   
     *  The checking works recursively along the first cached reference.
     *   
     * @param request
     * @param cacheContent
     */
    public static boolean checkCanUseBrowserCache(
        IPortalComponentRequest request,
        ICacheContent cacheContent) {
        // Saved so the finally block can restore the request's node after the walk moves it.
        INode originalNode = request.getNode();
        try {
            // 1 is the NO_BROWSER_CACHE value, so content that forbids the browser cache fails at
            // once.
            if (cacheContent.getBrowserCache() == 1) {
                if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                    SAPLogger.LOC_CACHE.infoT(
                        "[PRT-Cache] checkCanUseBrowserCache"
                            + getCacheContentId(cacheContent)
                            + " does not support browser cache");
                }
                return false;
            }
            // Only the first reference is followed; with no references the content alone decides
            // and the result is true. Example: A references B, B references nothing, both allow
            // the browser cache, so the call on A switches to B, recurses and returns true.
            Enumeration e = cacheContent.getCacheNodesRefs().elements();
            if (!e.hasMoreElements()) {
                return true;
            }
            String cacheRef = (String) e.nextElement();
            // find the node
            IPortalNode portalNode = request.getNode().getPortalNode();
            INode cacheNode = null;
            if (portalNode instanceof PortalNode) {
                cacheNode = ((PortalNode) portalNode).findNode(cacheRef);
                if (cacheNode == null) {
                    // A reference path that does not resolve in the POM is an error, not a false
                    // result.
                    throw new PortalRuntimeException("Could not find node with path" + cacheRef);
                }
            } else {
                throw new PortalRuntimeException("Instance of PortalNode is required");
            }

            // switch to node
            request.setNode(cacheNode);

            // retrieve cache content
            ICacheContent cc = getCacheContent(request);
            // getCacheContent reads the request's current node, which is why the switch above
            // precedes it. The recursion ends at content without references, at content with
            // browser cache value 1, or at a node with no cache content, which yields false.
            if (cc != null) {
            	// recursive call
                return checkCanUseBrowserCache(request, cc);
            }
            if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                SAPLogger.LOC_CACHE.infoT(
                    "[PRT-Cache] checkCanUseBrowserCache, could not find any cache content for node :"
                        + cacheNode.getNodeName());
            }
            return false;
        } finally {
            // Runs on every exit, including exceptions and each recursive return, so each level
            // restores the node it found.
            request.setNode(originalNode);
        }
    }

    /** 
     * 	Determines whether the supplied creationTime is expired for the
     *  supplied request.
     *  
     * 	Expiration period is determined by the ComponentCaching ValidityPeriod value or 
     *  by a component hook.
     * 
     * 	@param	cacheContent	The cache content.
     * 	@param 	request 		The portal component request.
     * 	@param 	creationTime	The creation time in milliseconds as provided by System.currentTimeMillis().
     * 	@param	currentTime	A current time value in milliseconds as provided by System.currentTimeMillis().
     * 	
     * 	@return the validity status, invalid if the content created at creationTime is expired
     */
    private static CacheValidityStatus checkExpiration(
        ICacheContent cacheContent,
        IPortalComponentRequest request,
        long creationTime,
        long currentTime) {
        // Content starts valid; with no self-handling component and no positive validity period it
        // never expires by age.
        CacheValidityStatus status = new CacheValidityStatus();
        boolean hasExpired = false;
        status.valid = true;
        IPortalComponent component = getComponent(cacheContent);
        // A component that handles caching itself decides expiry through hasExpired, unless forced
        // profile caching parameters make the code fall back to the stored validity period.
        if (isComponentCachable(component, request.getComponentContext())) {
            hasExpired =
                (
                    (ICachablePortalComponent) component).hasExpired(
                        request,
                        creationTime,
                        currentTime);
            status.valid = !hasExpired;
            if (!status.valid && SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                status.status =
                    "hasExpired (request, creationTime:"
                        + creationTime
                        + ", currentTime:"
                        + currentTime
                        + ") on component "
                        + component.getClass().getName()
                        + " returned false";
            }
        } else if (cacheContent.getValidityPeriod() > 0) {
            // Strict comparison: with creation at 1000 and a period of 5000, content is still
            // valid at 6000 and expired at 6001.
            hasExpired = (currentTime - creationTime) > cacheContent.getValidityPeriod();
            status.valid = !hasExpired;
            if (!status.valid && SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                status.status =
                    "ValidityPeriod :"
                        + cacheContent.getValidityPeriod()
                        + " has expired (currentTime:"
                        + currentTime
                        + ", creationTime:"
                        + creationTime
                        + ")";
            }
        }
        return status;
    }

    /**
     * Verifies if all cacheNodesRefs of an ICacheContent instance exists and if they are valid
     */
    private static CacheValidityStatus checkCacheNodeRefsValidity(
        ICacheContent cacheContent,
        IPortalComponentRequest request,
        boolean sendNotModified) {
        // status.valid starts false here, as in every freshly built CacheValidityStatus, so each
        // branch sets it explicitly.
        CacheValidityStatus status = new CacheValidityStatus();
        INode originalNode = request.getNode();
        if (cacheContent.getCacheNodesRefs() == null) {
            status.valid = false;
            status.status = "Cache references are not yet written";
        } else {
            try {
                // Each reference is resolved against the POM, made the current node and checked
                // with the full isValid, so references of references are checked too; the first
                // invalid one ends the loop.
                for (Enumeration e = cacheContent.getCacheNodesRefs().elements();
                    e.hasMoreElements();
                    ) {
                    String cacheRef = (String) e.nextElement();
                    // find the node
                    IPortalNode portalNode = request.getNode().getPortalNode();
                    INode cacheNode = null;
                    if (portalNode instanceof PortalNode) {
                        cacheNode = ((PortalNode) portalNode).findNode(cacheRef);
                        if (cacheNode == null) {
                            throw new PortalRuntimeException(
                                "Could not find node with path" + cacheRef);
                        }
                    } else {
                        throw new PortalRuntimeException("instance of PortalNode is required");
                    }
                    // switch to node
                    request.setNode(cacheNode);
                    // retrieve cache content
                    ICacheContent cc = getCacheContent(request);
                    // sendNotModified is passed through, so referenced browser-cache-only content
                    // passes under the same condition as the top-level content.
                    if (!CacheContentRuntimeHelper.isValid(request, cc, sendNotModified)) {
                        status.valid = false;
                        if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                            status.status =
                                "checkCacheNodeRefsValidity, cache invalid for node "
                                    + cacheNode.getNodeName();
                        }
                        return status;
                    }
                }
                status.valid = true;
                return status;
            } finally {
                // Restores the node that was current on entry, also when a lookup throws or an
                // invalid reference returns early.
                request.setNode(originalNode);
            }
        }

        status.valid = true;
        return status;
    }

    private static CacheValidityStatus checkCacheValidator(
        ICacheContent cacheContent,
        IPortalComponentRequest request) {
        CacheValidityStatus status = new CacheValidityStatus();
        status.valid = true;
        // Two ways to validate: a component implementing ICacheValidator judges its own key unless
        // profile caching parameters are forced; otherwise the key is rebuilt from the profile
        // property list. With no such list the content stays valid.
        IPortalComponent component = getComponent(cacheContent);
        if ((component instanceof ICacheValidator)
            && !getForceProfileCachingParams(request.getComponentContext())) {
            status.valid =
                (
                    (ICacheValidator) component).isCacheValid(
                        request,
                        cacheContent.getValidationKey());
            if (!status.valid && SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                status.status =
                    "isCacheValid (request,"
                        + cacheContent.getValidationKey()
                        + ")"
                        + "on component "
                        + component.getClass().getName()
                        + " returned false";
            }
        } else {
            String validationProp = getCacheValidationProperties(request);
            if (validationProp != null) {
                String[] tokens = StringUtils.tokenize(validationProp, ';');
                // Computed exactly as updateValidationKey does when storing, so unchanged property
                // values give an equal key.
                String validationKey = CacheContentRuntimeHelper.computePropertiesKey(request, tokens);
                status.valid = stringEquals(validationKey, cacheContent.getValidationKey());
                if (!status.valid && SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                    status.status =
                        "validation properties values have changed, validation properties:"
                            + validationProp
                            + " old validation key:"
                            + cacheContent.getValidationKey()
                            + " new validation key:"
                            + validationKey;
                }
            }
        }
        return status;
    }

    /**
     * Calculate the validation key
     * 
     * @param request
     * @param propertyNames
     */
    public static String computePropertiesKey(IPortalComponentRequest request, String[] propertyNames) {
        // Values are joined with '|' in the given order, and a missing property value is appended
        // as the text "null". Example: names {"a","b"} with values "x" and missing give "x|null";
        // an empty array gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < propertyNames.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            String propValue =
                request.getComponentContext().getProfile().getProperty(
                    propertyNames[i]);
            sb.append(propValue);
        }
        return sb.toString();
    }

    /**
     * Check if all cache resources are valid
     * 
     * @param request
     * @param resources
     */
    private static CacheValidityStatus checkCacheResourceValidationHookStatus(
        IPortalComponentRequest request,
        Vector resources) {
        CacheValidityStatus status = new CacheValidityStatus();
        // The hook comes from the portal request stored on the component request under
        // PORTAL_REQUEST.
        IPortalRequest portalRequest =
            (IPortalRequest) request.getValue(PortalRequestManager.PORTAL_REQUEST);
        ICacheResourceValidatorHook cacheResourceValidatorHook =
            (ICacheResourceValidatorHook) portalRequest.getHook(HookType.HT_CACHERESOURCEVALIDATORHOOK);
        HookStatus hookStatus = cacheResourceValidatorHook.doCacheResourceValidatorHook(request, resources);
        // Only HS_OK means valid; any other hook status rejects the content.
        if (hookStatus == HookStatus.HS_OK) {
            status.valid = true;
        } else {
            status.valid = false;
            if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                status.status = "ICacheResourceValidatorHook did not return HookStatus.HS_OK";
            }
        }
        return status;
    }

    /**
     * Check if cache content is still available. (content or the first reference to
     * another cached node).  
     *  
     * @param request
     * @param cacheContent
     * @return boolean valid 
     * 		A boolean indicating whether the content is still in the cache or not.
     * NOTE: the result is valid only if the reference contained in the 
     * cacheContent are not changed. For a complete validation of a cacheContent object
     * please use the isValid method.
     */
    public static boolean checkContentAvailibility(IPortalComponentRequest request, ICacheContent cacheContent) {
        // Like checkCanUseBrowserCache it follows only the first reference, and it does not look
        // at expiry, node marks or validators.
        INode originalNode = request.getNode();
        if (cacheContent.getContent() == null) {
            return false;
        }
        // 2 is the BROWSER_CACHE_ONLY value: such content is treated as holding nothing the server
        // can send, so it counts as unavailable.
        if (cacheContent.getBrowserCache() == 2) {
            return false;
        }
        try {
            Enumeration e = cacheContent.getCacheNodesRefs().elements();
            // No references means the content's own text is enough.
            if (!e.hasMoreElements()) {
                return true;
            }
            String cacheRef = (String) e.nextElement();
            // find the node
            IPortalNode portalNode = request.getNode().getPortalNode();
            INode cacheNode = null;
            if (portalNode instanceof PortalNode) {
                cacheNode = ((PortalNode) portalNode).findNode(cacheRef);
                if (cacheNode == null) {
                    throw new PortalRuntimeException("Could not find node with path" + cacheRef);
                }
            } else {
                throw new PortalRuntimeException("instance of PortalNode is required");
            }

            // switch to node
            request.setNode(cacheNode);

            // retrieve cache content
            ICacheContent cc = getCacheContent(request);
            // A referenced node with no cache content makes the whole chain unavailable.
            return cc != null && checkContentAvailibility(request, cc);
        } finally {
            // Restores the caller's node on every exit path.
            request.setNode(originalNode);
        }
    }

    /**
     * Checks the content part
     * 
     * @param request
     * @param cacheContent
     * @param sendNotModified 
		A boolean indicating whether the browser supports SC_NOT_MODIFIED (true) or not (false)
     */
    private static CacheValidityStatus checkContent(
        IPortalComponentRequest request,
        ICacheContent cacheContent,
        boolean sendNotModified) {
        CacheValidityStatus status = new CacheValidityStatus();
        // 2 is the BROWSER_CACHE_ONLY value: such content is usable only when the server may
        // answer SC_NOT_MODIFIED and let the browser reuse its copy; stored text and the obsolete
        // flag are not examined then.
        if (cacheContent.getBrowserCache() == 2) {
            if (sendNotModified) {
                status.valid = true;
                if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                    status.status = "Browser cache only and send SC_NOT_MODIFIED";
                }
            } else {
                status.valid = false;
                // This reason is recorded regardless of the logger level.
                status.status = "Browser cache only but don't send SC_NOT_MODIFIED";
            }
         } else if (cacheContent.getContent() == null) {
            status.valid = false;
            if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                status.status = "No content available in cache content";
            }
        } else if (cacheContent.getContentObsolete()) {
            status.valid = false;
            if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                status.status = "Cache content obsolete";
            }
        } else {
            status.valid = true;
        }
        return status;
    }

    /**
     * Checks the http method part
     * 
     * @param request
     * @param cacheContent
     */
    private static CacheValidityStatus checkHttpMethod(
        IPortalComponentRequest request,
        ICacheContent cacheContent) {
        CacheValidityStatus status = new CacheValidityStatus();
        IPortalComponent component = getComponent(cacheContent);
        // A self-caching component accepts any HTTP method; otherwise a POST is served from cache
        // only when it carries a request event, while any other method passes.
        if (isComponentCachable(component, request.getComponentContext())) {
            status.valid = true;
        } else {
            status.valid =
                !request.getServletRequest().getMethod().equals("POST")
                    || request.getRequestEvent() != null;
            if (!status.valid && SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
                status.status = "POST method without any request event";
            }
        }
        return status;
    }

    /**
     * Checks the localRevisionNumber
     */
    private static CacheValidityStatus checkLocalRevision(ICacheContent cacheContent) {
        CacheValidityStatus status = new CacheValidityStatus();
        // The revision saved with the content is compared with the module's current local version,
        // so a change of that version invalidates the content of its components.
        String cacheContentRevision =
            cacheContent.getLocalRevisionNumber(); // localRevisionNumber from cache content
        String componentName = cacheContent.getComponentName();
        String localRevision = getLocalRevisionNumber(componentName); //current localRevisionNumber
        if (localRevision == null) {
            // A null current version is an error rather than a mismatch.
            throw new PortalRuntimeException("Portal core application cannot be cached ");
        }
        // Equality is tested on the current version, so a null stored revision never matches.
        status.valid = localRevision.equals(cacheContentRevision);
        if (!status.valid && SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
            status.status =
                "localRevisionNumber has changed, old:"
                    + cacheContentRevision
                    + " new:"
                    + localRevision;
        }
        return status;
    }

    /**
     * Return the local revision number of the portal module the cachable
     * component belongs to.
     * @param componentName
     */
    public static String getLocalRevisionNumber(String componentName) {
        // Resolves the component name to its cachable item, then to the portal module named by
        // that item, and returns that module's local version.
        CachablePortalComponentItem cachablePortalComponentItem =
            PortalAppBroker.getCachablePortalComponentBroker().getCachablePortalComponent(
                componentName);
        PortalModuleItem moduleItem =
            PortalAppBroker.getPortalModuleBroker().getPortalModule(
                cachablePortalComponentItem.getPortalModuleName());
        return moduleItem.getLocalVersion();
    }

    /**
     * Gets the browser caching attribute.
     */
    public static int getBrowserCachingProperty(IPortalComponentRequest request) {
        // Matching ignores case; a missing or unrecognised value falls back to BROWSER_CACHE.
        // Example: "browseronly" gives BROWSER_CACHE_ONLY and "maybe" gives BROWSER_CACHE.
        String propertyValue =
            request.getComponentContext().getProfile().getProperty(
                    USE_BROWSER_CACHE_PROPERTY);
        if ("Yes".equalsIgnoreCase(propertyValue)) {
            return BROWSER_CACHE;
        } else if ("No".equalsIgnoreCase(propertyValue)) {
            return NO_BROWSER_CACHE;
        } else if ("BrowserOnly".equalsIgnoreCase(propertyValue)) {
            return BROWSER_CACHE_ONLY;
        } else {
            // default
            return BROWSER_CACHE;
        }
    }

    /**
     * Stores the key that checkCacheValidator later compares, using the same choice between the
     * component's own ICacheValidator and the profile property list; with neither, the key is set
     * to null.
     */
    public static void updateValidationKey(
        ICacheContent cacheContent,
        IPortalComponentRequest request) {
        IPortalComponent component = getComponent(cacheContent);
        String validationKey = null;
        if ((component instanceof ICacheValidator)
            && !getForceProfileCachingParams(request.getComponentContext())) {
            validationKey = ((ICacheValidator) component).getValidationKey(request);
        } else {
            String validationProp = getCacheValidationProperties(request);
            if (validationProp != null) {
                String[] tokens = StringUtils.tokenize(validationProp, ';');
                validationKey = computePropertiesKey(request, tokens);
            }
        }
        cacheContent.setValidationKey(validationKey);
    }

    /**
     * Returns true only for a value equal to "true" ignoring case; the newer property wins
     * whenever present, so new "false" with old "true" gives false.
     */
    public static boolean getForceProfileCachingParams(IPortalComponentContext context) {
        String forceProfileCachingParams =
            context.getProfile().getProperty(
                    FORCE_PROFILE_CACHING_PARAMS_PROPERTY);
        if (forceProfileCachingParams == null) {
            // use old property
            forceProfileCachingParams =
                context.getProfile().getProperty(
                        FORCE_CACHING_PARAMS_PROPERTY);
        }
        boolean forceCachingParams = false;
        if (forceProfileCachingParams != null
            && forceProfileCachingParams.equalsIgnoreCase("true")) {
            forceCachingParams = true;
        }
        return forceCachingParams;
    }

    /**
     * Returns -1 when the property is missing or not a long, for example "abc"; checkExpiration
     * applies a validity period only when it is above zero.
     */
    public static long getCachingValidityPeriod(IPortalComponentContext context) {
        String validityPeriodString =
            context.getProfile().getProperty(
                    VALIDITY_PERIOD_PROPERTY_LONG);
        long validityPeriod = -1;
        if (validityPeriodString != null) {
            try {
                validityPeriod = Long.parseLong(validityPeriodString);
            } catch (NumberFormatException e) {
                // not a number: keep the default of -1
            }
        }
        return validityPeriod;
    }

    /**
     * Check if the node is cachable or if one of its parent node is cachable
     * 
     * @param request
     */
    public static boolean isNodeCachableInHierarchy(IPortalComponentRequest request) {
        // Walks from the request's node up through its parents, making each the current node
        // because isNodeCachable reads the node from the request; the original node is put back
        // before either return.
        INode requestNode = request.getNode();
        INode node = requestNode;
        do {
            request.setNode(node);
            if (CacheContentRuntimeHelper.isNodeCachable(request)) {
                request.setNode(requestNode);
                return true;
            }
            node = node.getParentNode();
        } while (node != null);
        request.setNode(requestNode);
        return false;
    }

    public static ICacheContent convertCacheContent(
        ICacheContent cacheContent,
        IPortalComponentRequest request) {
        // The copy gets cloned cookie, resource and reference vectors, so cookies and resources
        // added while filling placeholders land only in the copy.
        ICacheContent convertedCacheContent = copyCacheContent(cacheContent);
        if (convertedCacheContent != null) {
            // Content without text is returned as a plain copy with no tags replaced.
            if (convertedCacheContent.getContent() != null) {
                replaceTags(request, convertedCacheContent, cacheContent);
            }
            return convertedCacheContent;
        } else {
            return null;
        }
    }

    /**
     * Make a copy of a given cache content; the cookie, resource and
     * reference vectors are cloned.
     * 
     * @param cacheContent
     */
    private static ICacheContent copyCacheContent(ICacheContent cacheContent) {
        // Content text, node mark, timestamp, obsolete flag and content type are carried over from
        // the source.
        ICacheContent cc =
            new CacheContent(
                cacheContent.getComponentName(),
                cacheContent.getLocalRevisionNumber(),
                cacheContent.getCachingLevel(),
                cacheContent.getCachingLevelKey(),
                cacheContent.getKey());
        cc.setContent(cacheContent.getContent());
        cc.setNodeMark(cacheContent.getNodeMark());
        cc.setTimestamp(cacheContent.getTimestamp());
        cc.setContentObsolete(cacheContent.getContentObsolete());
        cc.setContentType(cacheContent.getContentType());
        Vector cookies = cacheContent.getCookies();
        Vector resources = cacheContent.getResources();
        Vector cacheRefs = cacheContent.getCacheNodesRefs();
        // Vector.clone copies the list but not its elements; a null vector in the source stays
        // unset in the copy.
        if (cookies != null) {
            cc.setCookies((Vector) cookies.clone());
        }
        if (resources != null) {
            cc.setResources((Vector) resources.clone());
        }
        if (cacheRefs != null) {
            cc.setCacheNodesRefs((Vector) cacheRefs.clone());
        }
        return cc;
    }

    /**
     * Replace the non-cached content (SPOM or reference to other cache content)
     * with the generated content.
     */
    private static void replaceTags(
        IPortalComponentRequest request,
        ICacheContent convertedCacheContent,
        ICacheContent cacheContent) {
        // s is where unconsumed text starts, espom and ecacheref are the next positions of each
        // start tag from s, and e is first the chosen tag's start and then its end tag's position.
        int s = 0, espom = 0, ecacheref = 0, e = 0;
        String startPattern;
        String endPattern;
        String str = convertedCacheContent.getContent();
		StringBuffer result = new StringBuffer(str.length());
        // now replace all SPOM and cache node placeholders
        // get the vector of valid cacheNodesRefs
        Vector cacheNodeRefs = cacheContent.getCacheNodesRefs();
        // The reference vector of the source content, not the copy, is cleared and refilled with
        // the paths of the CACHENODEREF placeholders found below, in order of appearance.
        cacheNodeRefs.clear();
        // The non-short-circuit | makes both searches run on every pass, so both positions are
        // current before the nearer tag is chosen.
        while ((((espom = str.indexOf(SPOM_START_TAG, s)) >= 0)
            | ((ecacheref = str.indexOf(CACHENODEREF_START_TAG, s)) >= 0))) {
            // find start and end string
            startPattern = null;
            endPattern = null;
            // The earlier of the two tags wins; a tag kind that no longer occurs has position -1
            // and loses.
            if (espom >= 0 && (ecacheref < 0 || espom < ecacheref)) {
                e = espom;
                startPattern = SPOM_START_TAG;
                endPattern = SPOM_END_TAG;
            } else {
                e = ecacheref;
                startPattern = CACHENODEREF_START_TAG;
                endPattern = CACHENODEREF_END_TAG;
            }
            // replace all non-cached text with the original cache content
            result.append(str.substring(s, e));
            // replace SPOM or reference with runtime data
            int replaceIndexBegin = e + startPattern.length();
            // The end tag is searched from the start tag's position. Example: for
            // "a<SPOM>p</SPOM>b", "a" is copied, replaceIndexBegin is 7, the end tag is at 8,
            // tagContent is "p", s moves to 15, no tag follows, and "b" is appended last.
            e = str.indexOf(endPattern, e);
            // Without a matching end tag, s is moved back to the start tag and the loop stops, so
            // the unmatched tag and everything after it are copied unchanged.
            if (e == -1) {
                // the cache content has domains which can not be parsed.
                System.out.println("Problem with the cache content:" + endPattern + " is missing");
                s = replaceIndexBegin - startPattern.length();
                break;
            }
            // get anything between <SPOM> and </SPOM>, or between <CACHENODEREF> and </CACHENODEREF>
            String tagContent = str.substring(replaceIndexBegin, e);

            // generate SPOM
            if (SPOM_START_TAG.equals(startPattern)) {
                // If the state string or its encoding is null, nothing is appended, so the
                // placeholder simply disappears.
                String newspomContent =
                    CacheContentRuntimeHelper.replaceSPOMContent(request, tagContent);
                if (newspomContent != null) {
                    IPortalNode portalNode = request.getNode().getPortalNode();
                    IPortalRequest portalRequest =
                        (IPortalRequest) portalNode.getValue(PortalRequestManager.PORTAL_REQUEST);
                    String encodedspom = portalRequest.encodeExtraData(newspomContent);
                    if (encodedspom != null) {
                        result.append(encodedspom);
                    }
                }
            } else {
                // generate cache node
                cacheNodeRefs.add(tagContent);
                // The path was recorded before rendering, so it stays among the references even
                // when the node's output is null and nothing is appended.
                String node =
                    CacheContentRuntimeHelper.replaceCACHEREFContent(
                        request,
                        convertedCacheContent,
                        tagContent);
				if (node != null) {
					result.append(node);
				}				
            }
            // Searching continues right after the end tag.
            s = e + endPattern.length();
        }
        // append the last part
        result.append(str.substring(s));
        // set the new content
        convertedCacheContent.setContent(result.toString());
    }

    /**
     * Generate cached reference node
     * 
     * @param request
     * @param convertedCacheContent
     * @param tagContent
     */
    private static String replaceCACHEREFContent(
        IPortalComponentRequest request,
        ICacheContent convertedCacheContent,
        String tagContent) {
        if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
            SAPLogger.LOC_CACHE.infoT(
                "[PRT-Cache] CacheContentRuntimeHelper.replaceCACHEREFContent] replacing node: "
                    + tagContent);
        }
        // The path is resolved in the same portal node tree as the request; an unknown path
        // throws.
        IPortalNode portalNode = request.getNode().getPortalNode();
        INode cacheNode = null;
        if (portalNode instanceof PortalNode) {
            cacheNode = ((PortalNode) portalNode).findNode(tagContent);
            if (cacheNode == null) {
                throw new PortalRuntimeException(
                    "Could not find node in POM with path : " + tagContent);
            }
        } else {
            throw new PortalRuntimeException("instance of PortalNode is required");
        }

        // create the cachablePortalComponentResponse
        CachablePortalComponentResponse cacheResponse =
            new CachablePortalComponentResponse(convertedCacheContent.getContentType(), request);

        // Marks the response as produced while converting cached content rather than by a normal
        // request.
        cacheResponse.setRuntimeConversionResponse(true);

        INode node = request.getNode();
        // A timeout thread marker on the current node, or else on the target node, causes the
        // target node to be marked with the current thread for the dispatch; the marker is removed
        // again afterwards.
        Object thread =
            node.getValue("com.sap.portal.prt.timeout.thread");

        if (thread == null) {
            thread =
                cacheNode.getValue("com.sap.portal.prt.timeout.thread");
        }

        if (thread != null) {
            cacheNode.putValue("com.sap.portal.prt.timeout.thread", Thread.currentThread());
        }

        if (SAPLogger.isLevelActive(SAPLogger.LOC_CACHE, 300)) {
            SAPLogger.LOC_CACHE.infoT(
                "[PRT-Cache] checking node values for node " + node.getNodeName());
        }

        // Messages left on the target node by asynchronous include timeouts: a no-cache-content
        // message replaces the node's output entirely and skips dispatch, while a cache-content
        // message is written first and the dispatched output follows it.
        String toNoCacheContentMessage =
            (String) cacheNode.getValue(AsyncIncludeResult.TIME_OUT_NO_CACHE_CONTENT_MESSAGE_KEY);

        String toCacheContentMessage =
            (String) cacheNode.getValue(AsyncIncludeResult.TIME_OUT_CACHE_CONTENT_MESSAGE_KEY);

        if (toNoCacheContentMessage != null) {
            cacheNode.removeValue("com.sap.portal.prt.timeout.thread");
            return toNoCacheContentMessage;
        }
        
        if (toCacheContentMessage != null) {
            cacheResponse.write(toCacheContentMessage);
        }        

        // Renders the referenced node into cacheResponse; its text becomes the placeholder's
        // replacement.
        PortalRequestManager.getInstance().dispatchRequest(cacheNode, request, cacheResponse);

        cacheNode.removeValue("com.sap.portal.prt.timeout.thread");

        // add all new cookies and resources to convertedCacheContent
        Vector cookies = cacheResponse.getCookies();
        // Cookies and resources produced by the referenced node are appended to the converted
        // content so the final response carries them.
        for (Enumeration e = cookies.elements(); e.hasMoreElements();) {
            convertedCacheContent.getCookies().add(e.nextElement());
        }
        Vector resources = cacheResponse.getResources();
        for (Enumeration e = resources.elements(); e.hasMoreElements();) {
            convertedCacheContent.getResources().add(e.nextElement());
        }

        // convert to String
        return cacheResponse.getContent();
    }

    /**
     * Get the string of the SPOM
     */
    private static String replaceSPOMContent(
        IPortalComponentRequest request,
        String spomcontent) {
        PortalNode portalNode = (PortalNode) request.getNode().getPortalNode();
        // spomcontent may hold a node path and a node mode separated by ';'
        int index = spomcontent.indexOf(';');
        // A body such as "p;m" is split at the first ';' into path "p" and mode "m", and the state
        // is serialized for that node and mode; a body without ';' is serialized with both
        // arguments null.
        if (index >= 0) {
            String nodePath = spomcontent.substring(0, index);
            String nodeMode = spomcontent.substring(index + 1, spomcontent.length());
            INode node = portalNode.findNode(nodePath);
            NodeMode nm = PortalNode.parseNodeMode(nodeMode);
            String spom = portalNode.getSerializedPOMState(node, nm);
            return spom;
        }
        return portalNode.getSerializedPOMState(null, null);
    }

    public static CachingLevel getCachingLevel(IPortalComponentContext context) {
        // Without a CachingLevel property the level is NONE; a present value is handed to
        // CachingLevel.parse.
        String levelString = context.getProfile().getProperty("CachingLevel");
        CachingLevel cachingLevel = CachingLevel.NONE;
        if (levelString != null) {
            cachingLevel = CachingLevel.parse(levelString);
        }
        return cachingLevel;
    }

    /**
     * Return the cache content from the cachable get cache method.
     * 
     * @param request
     */
    public static ICacheContent getCacheContent(IPortalComponentRequest request) {
        // Returns null for any node that isNodeCachable rejects; otherwise the component name from
        // the node's context selects the cachable item whose component supplies the content for
        // this request.
        INode node = request.getNode();
        if (isNodeCachable(request)) {
            String componentName = ((IComponentNode) node).getComponentContext().getComponentName();
            CachablePortalComponentItem cachableItem =
                PortalAppBroker.getCachablePortalComponentBroker().getCachablePortalComponent(componentName);
            return cachableItem.getCachableComponent().getCacheContent(request);
        }
        return null;
    }

    public static boolean isNodeCachable(IPortalComponentRequest request) {

        INode node = request.getNode();

        IPortalComponent portalComponent = node.getComponent();

        // RootComponentNode is tested first because its component is taken from
        // getOriginalComponent rather than getComponent; other component nodes use getComponent,
        // and non-component nodes are never cachable.
        if (node instanceof RootComponentNode) {
            portalComponent = ((RootComponentNode) node).getOriginalComponent();

        } else if (node instanceof IComponentNode) {
            portalComponent = node.getComponent();
        } else {
            // not a component node
            return false;
        }

        // A node is cachable only when its component is a CachablePortalComponent whose caching
        // level for this request is not NONE.
        if (portalComponent instanceof CachablePortalComponent) {
            CachablePortalComponent cachableComponent = (CachablePortalComponent) portalComponent;
            return (cachableComponent.getCachingLevel(request) != CachingLevel.NONE);
        }
        return false;
    }

    /**
     * Result of one validity check; valid defaults to false, and status holds a reason that is
     * often filled only when cache logging is active.
     */
    private static class CacheValidityStatus {

        public String status;
        public boolean valid;
    }

    /**
     * Looks the component up by the name stored in the cache content, so checks use the instance
     * currently registered under that name.
     */
    private static IPortalComponent getComponent(ICacheContent cacheContent) {
        return PortalAppBroker.getPortalComponentBroker().getPortalComponent(
            cacheContent.getComponentName()).getComponentInstance();
    }

    /**
     *  Determines whether the component handles caching itself, unless the
     *  profile caching parameters are forced.
     * @param componentInstance 
     * 		A component.
     * @param context 
     * 		A component context.
     */
    public static boolean isComponentCachable(
        IPortalComponent componentInstance,
        IPortalComponentContext context) {		
        // Forced profile caching parameters override a component's own caching logic, making
        // checkExpiration and checkHttpMethod use the profile-based rules instead.
        return (componentInstance instanceof ICachablePortalComponent)
            && !getForceProfileCachingParams(context);
    }

    
	private static String getCacheValidationProperties(
		IPortalComponentRequest request) {		
		// The value may be null, in which case no property-based validation key is built.
		return request.getComponentContext().getProfile().getProperty(CACHE_VALIDATION_PROPERTY);
	}
}
