/*
 * Holds the state of one portal component request: it wraps the incoming servlet request and
 * config, and keeps request-scoped values, a lazily created component session, a cached request
 * body, a redirect target, a locale and the request-cycle phase. Per-thread state lives in a table
 * keyed by Thread, where each entry holds the current node and request type. getNode and
 * getRequestType throw IllegalStateException on a thread that has not first called setNode or
 * setRequestType; the constructor does this for its own thread. Resource, path and URL calls
 * mostly delegate to singletons or the wrapped portal request, finding the component name through
 * the current node's mode. end tears everything down through destroy unless async includes require
 * postponing.
 */
package com.sap.portal.prt.component;

import com.sap.portal.prt.core.PortalRequestManager;
import com.sap.portal.prt.pom.PortalNode;
import com.sap.portal.prt.resource.ResourceManager;
import com.sap.portal.prt.runtime.Portal;
import com.sap.portal.prt.service.ServiceManager;
import com.sap.portal.prt.util.PortalServletConfig;
import com.sap.portal.prt.util.PortalServletRequestWrapper;
import com.sap.portal.prt.util.PrtUtils;
import com.sap.security.api.UMFactory;
import com.sap.tc.logging.Location;
import com.torberel.portal.prt.component.ClientType;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.component.IPortalComponentResponse;
import com.torberel.portal.prt.component.IPortalComponentSession;
import com.torberel.portal.prt.component.IPortalComponentURI;
import com.torberel.portal.prt.component.PortalComponentException;
import com.torberel.portal.prt.component.PortalComponentRequestType;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.core.async.AsyncIncludeHelper;
import com.torberel.portal.prt.event.IPortalRequestEvent;
import com.torberel.portal.prt.event.IPortalRequestEventData;
import com.torberel.portal.prt.event.PortalRequestEvent;
import com.torberel.portal.prt.event.PortalRequestEventData;
import com.torberel.portal.prt.event.RedirectEvent;
import com.torberel.portal.prt.logger.ILogger;
import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.IPortalNode;
import com.torberel.portal.prt.pom.NodeMode;
import com.torberel.portal.prt.resource.IJSPResource;
import com.torberel.portal.prt.resource.IPropertiesResource;
import com.torberel.portal.prt.resource.IResource;
import com.torberel.portal.prt.service.IService;
import com.torberel.portal.prt.service.IServiceConfiguration;
import com.torberel.portal.prt.service.IServiceId;
import com.torberel.portal.prt.service.hook.HookType;
import com.torberel.portal.prt.service.hook.IParameterMappingHook;
import com.torberel.portal.prt.service.logger.SAPLogger;
import com.torberel.portal.prt.session.IUserContext;
import com.torberel.portal.prt.util.Guid;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * PortalComponentRequest is the request object associated with the component
 * request. PortalComponentRequest is also reponsible for request scoped
 * persistency held as key/value pairs of String keys and arbitrary values.
 * 
 */
public class PortalComponentRequest implements IPortalComponentRequest {

    /**
     * Logging location for the info and error traces written by this class; each trace is built
     * only after its level check passes.
     */
    public final static Location location = SAPLogger.LOC_REQUEST;

    /** no request has yet been dispatched */
    public static final short REQUEST_PHASE_NONE = 0;

    /** content hasn't yet started */
    public static final short REQUEST_PHASE_BEFORE_CONTENT = 1;

    /** content has started */
    public static final short REQUEST_PHASE_CONTENT = 2;

    /** content has finished */
    public static final short REQUEST_PHASE_AFTER_CONTENT = 3;

    /** The mm_Values map stores all persistent information */
    private Map mm_Values = new Hashtable(5);

    /**
     * the component session; persistent through the request cycle
     */
    private PortalComponentSession mm_componentSession;

    /**
     * Wrapper returned by getServletRequest; it holds a back reference to this request, so code
     * that only has the servlet request can reach the component request.
     */
    private final PortalServletRequestWrapper mm_servletRequest;

    /**
     * Config wrapper built once in the constructor around the portal request's servlet config.
     */
    private final ServletConfig mm_servletConfig;

    /**
     * Compared numerically in redirect and setRequestType, so the order of the REQUEST_PHASE
     * constants matters; it is only changed through setRequestCyclePhase.
     */
    private short mm_requestCyclePhase = REQUEST_PHASE_NONE;

    /**
     * Lazily filled by getLocale or set through setRequestLocale; once non-null, getLocale no
     * longer consults the portal request or the workplace defaults.
     */
    private Locale mm_requestLocale = null;

    /**
     * Starts true and turns false on the first getServletResponse(true); later calls with false
     * cannot turn it back on, and only destroy resets it.
     */
    private boolean mm_responseAvailable = true;

    /**
     * Holds the fully read request body so the body can be handed out more than once.
     */
    private byte[] mm_bodyBuffer = null;

    private String mm_redirectURL = null;

    private IPortalRequest mm_portalRequest = null;

    /**
     * New identifier created per instance in the constructor and cleared by destroy.
     */
    private Guid mm_reqGuid = null;

    /**
     * Maps each Thread to its ThreadInfo; Hashtable synchronizes the individual get and put calls.
     */
    private Hashtable mm_perThreadInfo = null;

    /**
     * Last node set by any thread; destroy reaches the POM root through it, and a null value makes
     * destroy return at once.
     */
    private INode mm_currentNode = null;

    /**
     * Captured at construction and used for the anonymous-user check on the session locale, while
     * getUser reads the portal request's context on each call.
     */
    private IUserContext mm_userContext;

    /**
     * Workplace property that getLocale reads for the fallback language when no other locale is
     * found.
     */
    private final static String PROPERTY_DEFAULT_LANGUAGE = "request.defaultlanguage";

    private final static String PROPERTY_DEFAULT_COUNTRY = "request.defaultcountry";

    /**
     * Node value key under which getParameter keeps the names of parameters currently being
     * resolved through the mapping hook.
     */
    private static final String NODE_REENTRANT_SET = "node.reentrant.set";

    /**
     * Per-thread request type, starting as CONTENT until setRequestType or setNode changes it.
     */
    protected static class ThreadInfoRequestType {
        // per Thread
        PortalComponentRequestType requestType = null;

        public ThreadInfoRequestType() {
            requestType = PortalComponentRequestType.CONTENT; // default
        }
    }

    /**
     * Adds the owning thread and that thread's current node to the per-thread request type.
     */
    protected static class ThreadInfo extends ThreadInfoRequestType {
        // per Thread
        Thread thread = null;
        INode node = null;

        public ThreadInfo(Thread t) {
            thread = t;
        }
    }

    /**
     * Order matters here: setNode must run before getPortalNodeImpl, because getPortalNode goes
     * through getNode, which needs this thread's entry in the per-thread table.
     */
    public PortalComponentRequest(IPortalRequest portalRequest) {
        this.mm_portalRequest = portalRequest;

        // retrieve the userContext from the portal request; it is also used
        // after a session invalidation
        this.mm_userContext = portalRequest.getUserContext();

        // Unwrapping first makes the new wrapper sit directly on the underlying container request
        // instead of stacking on earlier wrappers.
        HttpServletRequest unwrappedRequest = (HttpServletRequest) PrtUtils.unwrapRequest(mm_portalRequest.getServletRequest());
        // Create a wrapper attached to the request
        mm_servletRequest = new PortalServletRequestWrapper(unwrappedRequest, mm_portalRequest.getServletConfig());
        // Remember the requst internals in the wrapper
        mm_servletRequest.setPortalComponentRequest(this);

        this.mm_servletConfig = new PortalServletConfig(mm_portalRequest.getServletConfig());

        // create a new request id for this instance
        mm_reqGuid = new Guid();

        // instantiate ThreadInfo
        this.mm_perThreadInfo = new Hashtable();

        // set the POM
        setNode(new PortalNode(this));
        // Restores the POM state carried in the request URL's extra data into the freshly created
        // root node.
        getPortalNodeImpl().setSerializedPOMState(portalRequest.getExtraURLData());

        // do we have to set the character set for the portal request?
        String supportMultiByte = ResourceManager.getInstance().getWorkplaceProperty("runtime.doubleByteSupport");
        // Runs only when the workplace property equals "true", ignoring case; the request encoding
        // is then copied from the response. Passing false to getServletResponse keeps
        // isResponseClean true.
        if (null != supportMultiByte && supportMultiByte.equalsIgnoreCase("true")) {
            try {
                this.getServletRequest().setCharacterEncoding(this.getServletResponse(false).getCharacterEncoding());
            } catch (UnsupportedEncodingException exp) {
                if (SAPLogger.isLevelActive(location, 400)) {
                    location.infoT("Failed to set character encoding on the request "
                            + "with the following error message[" + exp.getMessage() + "]");
                }
            }
        }
    }

    public HttpServletRequest getServletRequest() {
        return mm_servletRequest;
    }

    public ServletConfig getServletConfig() {
        return mm_servletConfig;
    }

    /**
     * The flag only ever goes from true to false. For example, a call with false leaves it true, a
     * following call with true sets it false, and any later call with false leaves it false.
     */
    public HttpServletResponse getServletResponse(boolean answering) {
        mm_responseAvailable = (!answering) && mm_responseAvailable;
        return mm_portalRequest.getServletResponse();
    }

    public boolean isResponseClean() {
        return this.mm_responseAvailable;
    }

    /**
     * Chunk size used when copying the request body into memory, not a limit on the body size.
     */
    private final static int INPUT_STREAM_BUFFER_INCREMENT = 1024;

    /**
     * The first call drains the servlet input stream into mm_bodyBuffer; this and every later call
     * return a new ByteArrayInputStream over the same bytes, so the body can be read repeatedly.
     * The lock keeps two first calls from draining the stream concurrently. Null is returned when
     * there is no request or input stream.
     */
    public InputStream getRequestInputStream() throws IOException {
        synchronized (this) {
            HttpServletRequest request = this.getServletRequest();

            if (mm_bodyBuffer == null && request != null) {
                // if no buffer was created read it from the request input
                // stream and store it into a buffer
                InputStream in = request.getInputStream();

                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[INPUT_STREAM_BUFFER_INCREMENT];

                    int l;
                    // read returns -1 only at end of stream, so the loop copies every chunk,
                    // whatever its length, until then.
                    while ((l = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, l);
                    }

                    mm_bodyBuffer = out.toByteArray();
                }
            }

            if (mm_bodyBuffer != null)
                return new ByteArrayInputStream(mm_bodyBuffer);
        }

        // return a NULL InputStream
        return null;
    }

    /**
     * Guards against reentrancy: the name is added to the node's set before the mapping hook runs,
     * so if the hook asks for the same name again, the nested call reads the raw servlet parameter
     * instead of recursing. Example: getParameter("a") marks "a", the hook calls
     * getParameter("a"), which finds "a" in the set and returns the servlet value; the outer call
     * then removes "a".
     */
    public String getParameter(String aName) {
        String result = null;
        Set set = getNodeReentrantSet();
        if (!set.contains(aName)) {
            set.add(aName);
            result = ((IParameterMappingHook) mm_portalRequest.getHook(HookType.HT_PARAMETERMAPPINGHOOK)).getParameter(
                    aName, this);
            set.remove(aName);
        } else {
            result = this.getServletRequest().getParameter(aName);
        }
        // A nested call still sees the outer name in the set, so only the outermost call removes
        // the empty set from the node.
        if (set.isEmpty()) {
            removeNodeReentrantSet();
        }
        return result;
    }

    /**
     * Creates the set on first use and stores it on the current node, so each node has its own
     * guard.
     */
    private Set getNodeReentrantSet() {
        Set set = (Set) getNode().getValue(NODE_REENTRANT_SET);
        if (set == null) {
            set = new HashSet();
            getNode().putValue(NODE_REENTRANT_SET, set);
        }
        return set;
    }

    private void removeNodeReentrantSet() {
        getNode().removeValue(NODE_REENTRANT_SET);
    }

    public Cookie[] getCookies() {
        return this.getServletRequest().getCookies();
    }

    /**
     * Throws IllegalStateException when the calling thread has no entry, that is, when it has not
     * yet called setNode or setRequestType.
     */
    public PortalComponentRequestType getRequestType() {
        Object ti = mm_perThreadInfo.get(Thread.currentThread());
        if (ti == null) {
            throw new IllegalStateException();
        }
        return ((ThreadInfo) ti).requestType;
    }

    /**
     * A null type is ignored. The thread's entry is created on demand. Before the content phase
     * (NONE or BEFORE_CONTENT), the type is also pushed into the thread's node as a node mode;
     * during or after content, only the per-thread type changes.
     */
    public void setRequestType(PortalComponentRequestType requestType) {
        if (requestType == null)
            return;

        Thread currentThread = Thread.currentThread();
        ThreadInfo threadInfo = null;
        Object tinfo = mm_perThreadInfo.get(currentThread);
        if (tinfo == null) {
            ThreadInfo ti = new ThreadInfo(currentThread);
            ti.thread = currentThread;
            mm_perThreadInfo.put(currentThread, ti);
            threadInfo = ti;
        } else {
            threadInfo = (ThreadInfo) tinfo;
        }
        threadInfo.requestType = requestType;
        // requestTypeToNodeMode returns null for a type it does not map, and that null is passed
        // on to setNodeMode.
        if (!((this.getRequestCyclePhase() == REQUEST_PHASE_CONTENT) || (this.getRequestCyclePhase() == REQUEST_PHASE_AFTER_CONTENT))) {
            // set the requestType as the nodeMode
            if (threadInfo.node != null) {
                threadInfo.node.setNodeMode(requestTypeToNodeMode(requestType));
            }
        }
    }

    /**
     * Replaces the POM state of the root node, doing nothing when there is no root node.
     */
    protected void setSerializedPOM(String serializedPOM) {
        PortalNode portalNode = this.getPortalNodeImpl();
        if (portalNode != null) {
            portalNode.setSerializedPOMState(serializedPOM);
        }
    }

    public ClientType getClientType() {
        return mm_portalRequest.getClientType();
    }

    /**
     * Returns null when the current node is not a component node; getNode still throws for a
     * thread without an entry.
     */
    public IPortalComponentContext getComponentContext() {
        INode node = this.getNode();
        if (node != null && node instanceof IComponentNode) {
            return ((IComponentNode) node).getComponentContext();
        }

        return null;
    }

    /**
     * Same lookup as above, but asks the component node for the context of the given mode.
     */
    public IPortalComponentContext getComponentContext(NodeMode nodeMode) {
        INode node = this.getNode();
        if (node != null && node instanceof IComponentNode) {
            return ((IComponentNode) node).getComponentContext(nodeMode);
        }

        return null;
    }

    public INode getNode() {
        Object ti = mm_perThreadInfo.get(Thread.currentThread());
        if (ti == null) {
            throw new IllegalStateException();
        }
        return ((ThreadInfo) ti).node;
    }

    public IPortalNode getPortalNode() {
        return getNode().getPortalNode();
    }

    /**
     * Looks the context up by URN through the context factory, independently of the current node.
     */
    public IPortalComponentContext getComponentContext(String urn) {
        return PortalComponentContextFactory.getInstance().getPortalComponentContext(urn, this);
    }

    /**
     * Request-scoped values are kept in a Hashtable, so a null name or value throws
     * NullPointerException.
     */
    public void putValue(String name, Object value) {
        mm_Values.put(name, value);
    }

    public Object getValue(String name) {
        return (Object) mm_Values.get(name);
    }

    public IUserContext getUser() {
        return mm_portalRequest.getUserContext();
    }

    /**
     * Honoured only before the content phase; later calls are silently ignored. On a child node a
     * RedirectEvent is fired on the portal node for that node. On the root node the URL is stored
     * directly, and a later call overwrites an earlier one.
     */
    public void redirect(String location) {
        if (this.getRequestCyclePhase() < REQUEST_PHASE_CONTENT) {
            // Check, if we have to propagate a new Redirect Event
            INode currentNode = getNode();
            if (currentNode != currentNode.getPortalNode()) {
                IEvent redirEvent = new RedirectEvent(location);
                currentNode.getPortalNode().fireEventOnNode(redirEvent, currentNode);
            } else {
                mm_redirectURL = location;
            }
        }
        return;
    }

    /**
     * Stores the URL whatever the request-cycle phase or the current node.
     */
    public void forceRedirect(String url) {
        mm_redirectURL = url;
    }

    public String getRedirectURL() {
        return mm_redirectURL;
    }

    public String getRequestTheme() {
        return mm_portalRequest.getRequestTheme(this);
    }

    public IPortalRequestEvent getRequestEvent() {
        return mm_portalRequest.getRequestEvent(this);
    }

    /**
     * Created on first access and then reused for this request until destroy releases it.
     */
    public IPortalComponentSession getComponentSession() {
        if (mm_componentSession == null) {
            mm_componentSession = new PortalComponentSession(this);
        }

        return mm_componentSession;
    }

    /**
     * For the "jsp" resource type, a JSP resource also gets the component name and the resource
     * name as its path. Other types are returned as the resource manager gives them.
     */
    public IResource getResource(String componentName, String resourceType, String resourceName) {
        IResource ir = ResourceManager.getInstance().getResource(componentName, resourceType, resourceName);

        if (resourceType.equals("jsp")) { // a jsp template is requested
            if ((ir != null) && (ir instanceof IJSPResource)) { // improve the
                // resource with
                // some more information
                IJSPResource res = (IJSPResource) ir;
                res.setComponentName(componentName);
                res.setResourcePath(resourceName);
            }
        }
        return ir;
    }

    /**
     * Derives the component name from the component context that matches the current node's mode.
     */
    public IResource getResource(String resourceType, String resourceName) {
        String componentName = getComponentContext(getNode().getNodeMode()).getComponentName();
        return getResource(componentName, resourceType, resourceName);
    }

    /**
     * Any resource that is not an IPropertiesResource leads to a PortalComponentException, which
     * is traced and then thrown.
     */
    public IPropertiesResource getPropertiesResource(String componentName, String resourceType, String resourceName) {
        IResource ir = getResource(componentName, resourceType, resourceName);
        if (ir instanceof IPropertiesResource) {
            return (IPropertiesResource) ir;
        }
        String className = ir.getClass().getName();
        String errorMessage = "Component asks for the property resource <" + resourceName + ">. The implementation class " +
                " " + "<" + className + ">" + " doesn't implement the IPropertiesResource interface";
        PortalComponentException pce = new PortalComponentException(errorMessage);
        if (SAPLogger.isLevelActive(SAPLogger.LOC_REQUEST, 400)) {
            SAPLogger.LOC_REQUEST.traceThrowableT(400, "Error in getPropertiesResource()" + this.toString(), pce);
        }
        throw pce;
    }

    /**
     * A null node is ignored. Besides this thread's node, the node is recorded as the request-wide
     * current node for destroy, and the thread's request type is derived from the node's mode.
     */
    public void setNode(INode aNode) {
        if (aNode == null)
            return;

        Thread currentThread = Thread.currentThread();
        ThreadInfo threadInfo = null;
        Object tinfo = mm_perThreadInfo.get(currentThread);
        if (tinfo == null) {
            ThreadInfo ti = new ThreadInfo(currentThread);
            ti.thread = currentThread;
            mm_perThreadInfo.put(currentThread, ti);
            threadInfo = ti;
        } else {
            threadInfo = (ThreadInfo) tinfo;
        }
        threadInfo.node = aNode;
        mm_currentNode = aNode;
        setNodeModeDeprecated(aNode, threadInfo);
    }

    /**
     * Maps each of the six known node modes to its request type; for any other mode the thread's
     * previous type stays, which is CONTENT for a fresh entry.
     */
    public void setNodeModeDeprecated(INode aNode, ThreadInfo threadInfo) {
        NodeMode mode = aNode.getNodeMode();
        if (mode == NodeMode.EDIT_MODE) {
            threadInfo.requestType = PortalComponentRequestType.EDIT;
        } else if (mode == NodeMode.PREVIEW_MODE) {
            threadInfo.requestType = PortalComponentRequestType.PREVIEW;
        } else if (mode == NodeMode.ABOUT_MODE) {
            threadInfo.requestType = PortalComponentRequestType.ABOUT;
        } else if (mode == NodeMode.HELP_MODE) {
            threadInfo.requestType = PortalComponentRequestType.HELP;
        } else if (mode == NodeMode.REFRESH_MODE) {
            threadInfo.requestType = PortalComponentRequestType.REFRESH;
        } else if (mode == NodeMode.DEFAULT_MODE) {
            threadInfo.requestType = PortalComponentRequestType.CONTENT;
        }
    }

    public ILogger getLogger() {
        return Portal.getLogger();
    }

    public ILogger getLogger(String loggerName) {
        return Portal.getLogger(loggerName);
    }

    public ILogger getClassLogger(Class aClass) {
        return Portal.getClassLogger(aClass);
    }

    /**
     * The service lookups below all delegate to the service manager singleton, picking the
     * overload that matches the arguments.
     */
    public IService getService(String serviceName, IServiceConfiguration aServiceConfiguration) {
        return ServiceManager.getInstance().get(serviceName, aServiceConfiguration);
    }

    public IService getService(String serviceName, IServiceId aServiceID) {
        return ServiceManager.getInstance().get(serviceName, aServiceID);
    }

    public IService getService(String serviceName) {
        return ServiceManager.getInstance().get(serviceName);
    }

    /**
     * Creates an event with no data attached.
     */
    public IPortalRequestEvent createRequestEvent(String name) {
        return this.createRequestEvent(name, null);
    }

    public IPortalRequestEvent createRequestEvent(String name, IPortalRequestEventData data) {
        return new PortalRequestEvent(name, data);
    }

    public IPortalRequestEventData createRequestEventData() {
        return new PortalRequestEventData();
    }

    /**
     * Each create...RequestEvent method asks the current node's portal node to build the event of
     * the matching type.
     */
    public IEvent createEditRequestEvent() {
        return this.getPortalNode().createEvent(IEvent.EDIT_REQUEST_EVENT, true, true);
    }

    public IEvent createPreviewRequestEvent() {
        return this.getPortalNode().createEvent(IEvent.PREVIEW_REQUEST_EVENT, true, false);
    }

    public IEvent createRefreshRequestEvent() {
        return this.getPortalNode().createEvent(IEvent.REFRESH_REQUEST_EVENT, true, false);
    }

    public IEvent createAboutRequestEvent() {
        return this.getPortalNode().createEvent(IEvent.ABOUT_REQUEST_EVENT, true, false);
    }

    public IEvent createHelpRequestEvent() {
        return this.getPortalNode().createEvent(IEvent.HELP_REQUEST_EVENT, true, false);
    }

    /**
     * Private resource paths come from the resource manager, keyed by the component name.
     */
    public String getPrivateResourcePath(String componentName) {
        return ResourceManager.getInstance().getPrivateResourcePath(componentName);
    }

    public String getPrivateResourcePath() {
        String componentName = getComponentContext(getNode().getNodeMode()).getComponentName();
        return getPrivateResourcePath(componentName);
    }

    /**
     * When the plain lookup throws and the name contains File.separator, the name is split at its
     * first separator and the suffix is appended to the prefix's path. Example on a '/' system:
     * "tcc_basic/docs" gives index 9, so "tcc_basic" is resolved and "/docs" is appended. Without
     * a separator, or with a null name, the original exception is rethrown.
     */
    public String getPublicResourcePath(String componentName) {
        try {
            return ResourceManager.getInstance().getPublicResourcePath(componentName);
        } catch (RuntimeException re) {
            // the component name can have also a suffix defined
            // e.g. component name is => tcc_basic/docs which will
            // translate to e.g. /temp/tcc_basic/path-from-public-path/docs
            int index = -1;
            if (componentName != null) {
                index = componentName.indexOf(File.separator);
            }
            if (index < 0) {
                throw re;
            } else {
                // try to get the path based on the component name before
                // the suffix
                String realComponentName = componentName.substring(0, index);
                String resourceSuffix = componentName.substring(index);
                return ResourceManager.getInstance().getPublicResourcePath(realComponentName) + resourceSuffix;
            }
        }
    }

    /**
     * Uses the plain lookup only, so an exception from the resource manager propagates unchanged.
     */
    public String getPublicResourcePath() {
        String componentName = getComponentContext(getNode().getNodeMode()).getComponentName();
        return ResourceManager.getInstance().getPublicResourcePath(componentName);
    }

    public short getRequestCyclePhase() {
        return mm_requestCyclePhase;
    }

    /**
     * No check is made on the value; it is expected to be one of the REQUEST_PHASE constants.
     */
    public void setRequestCyclePhase(short phase) {
        mm_requestCyclePhase = phase;
    }

    /**
     * Returns null when no locale can be found or the current node is not a component node.
     */
    public ResourceBundle getResourceBundle() {
        Locale locale = getLocale(); // checked for null below
        ResourceBundle bundle = null;
        if (locale != null) {
            INode componentNode = getNode();
            if ((componentNode != null) && (componentNode instanceof IComponentNode)) {
                bundle = ((IComponentNode) componentNode).getComponentContext(getNode().getNodeMode()).getResourceBundle(
                        locale);
            }
        }
        return bundle;
    }

    public void setRequestLocale(Locale locale) {
        mm_requestLocale = locale;
    }

    /**
     * Resolution order: a locale stored on the current node under a fixed key; the session locale
     * of an anonymous user, first from the portal request's servlet request and then from the
     * wrapper; the cached request locale; the portal request's locale; and finally the workplace
     * default language and country.
     */
    public Locale getLocale() {
        // first chck if the locale was hard coded by portal application to
        // return the same
        try {
            INode node = getNode();
            if (node != null) {
                Locale locale = (Locale) node
                        .getValue("com.sap.portal.prt.component.IPortalComponentRequest.getLocale");

                if (locale != null) { // if the locale is not null then use it
                    return locale;
                }
            }
        } catch (Exception e) {
            // Any exception while reading the node value, such as a failed cast or a thread
            // without an entry, is only logged, and resolution continues with the session.
            if (SAPLogger.isLevelActive(location, 500)) {
                location.errorT("Exception occured while trying to get hard coded component request "
                        + "locale[" + e.getMessage() + "]");
            }
            // don't rethrow if problem just continue;
        }

        // for an anonymous user, return the locale stored in the session,
        // first of the portal request's servlet request, then of the wrapped
        // servlet request

        HttpServletRequest httpServletRequestThisComp = mm_portalRequest.getServletRequest();
        Locale ThisCompLocale = handleSessionLocaleForAnonymousUser(httpServletRequestThisComp);
        if (ThisCompLocale != null)
            return ThisCompLocale;

        HttpServletRequest httpServletRequestIRJ = this.getServletRequest();
        Locale IRJLocale = handleSessionLocaleForAnonymousUser(httpServletRequestIRJ);
        if (IRJLocale != null)
            return IRJLocale;

        // The result is cached in mm_requestLocale, so later calls return it without asking the
        // portal request again.
        if (mm_requestLocale == null) { // if it wasn't set before
            mm_requestLocale = mm_portalRequest.getLocale();
            if (mm_requestLocale == null) {
                // get the default locale from the workplace properties and
                // return

                String isolanguage = ResourceManager.getInstance().getWorkplaceProperty(PROPERTY_DEFAULT_LANGUAGE);
                String isocountry = ResourceManager.getInstance().getWorkplaceProperty(PROPERTY_DEFAULT_COUNTRY);

                // Example: language "de" with no country gives Locale("de", ""), and with country
                // "CH" gives de_CH. Without a language property the locale stays null.
                if (isolanguage != null) {
                    if (isocountry == null) {
                        this.setRequestLocale(new Locale(isolanguage, ""));
                    } else {
                        this.setRequestLocale(new Locale(isolanguage, isocountry));
                    }
                }
            }
        }
        return mm_requestLocale;
    }

    /**
     * check if the user context is anonymous. if it is then get the user's
     * selected locale that was saved in the HTTP session; otherwise the
     * session stored locale is reset.
     */
    private Locale handleSessionLocaleForAnonymousUser(HttpServletRequest httpServletRequest) {
        // getSession(false) keeps this lookup from creating a session. For a non-anonymous user
        // the stored locale is cleared, so the choice made while anonymous does not carry over.
        if (httpServletRequest != null) {
            HttpSession session = httpServletRequest.getSession(false);
            if (session != null) {

                Locale sessionLocale = (Locale) session.getAttribute("sessionLocale");

                if (sessionLocale != null) {
                    if (isAnonymous(this.mm_userContext)) {
                        return sessionLocale;
                    } else {
                        // only the anonymous user needs to read it
                        session.setAttribute("sessionLocale", null);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both dispatch overloads hand the node or resource, this request and the response to the
     * request manager singleton.
     */
    public void dispatchRequest(final INode aNode, final IPortalComponentResponse aResponse) {
        PortalRequestManager.getInstance().dispatchRequest(aNode, this, aResponse);
    }

    public void dispatchRequest(final IResource aResource, final IPortalComponentResponse aResponse) {
        PortalRequestManager.getInstance().dispatchRequest(aResource, this, aResponse);
    }

    public void start() {
    }

    /**
     * When destruction must be postponed for async includes, all state stays in place after end.
     */
    public void end() {
        boolean toPostponeDestructionOfRequest = AsyncIncludeHelper.isPostponingDestructionForRequestsNeeded(mm_portalRequest);
        if (!toPostponeDestructionOfRequest) {
            this.destroy();
        }
    }

    /**
     * Destroys the Request, releases all references
     */
    public void destroy() {
        // without a current node there is nothing to destroy
        if (mm_currentNode == null)
            return;

        // Release the Component Contexts
        PortalComponentContextFactory.getInstance().destoryAllContexts(this);

        // Release the POM;
        PortalNode portalNode = (PortalNode) mm_currentNode.getPortalNode();
        // Releases the POM through the root node reached from the last node set.
        portalNode.release();
        portalNode = null;
        // With mm_currentNode cleared, any later destroy call returns at the null check at the
        // top.
        mm_currentNode = null;

        // Destroy all Element-Objects associated to it
        if (mm_Values != null) {
            mm_Values.clear();
            mm_Values = null;
        }

        if (mm_componentSession != null) {
            mm_componentSession.destroy();
        }
        mm_componentSession = null;

        // Resets the remaining fields to their initial values; the clean-response flag goes back
        // to true.
        mm_requestLocale = null;
        mm_responseAvailable = true;
        mm_bodyBuffer = null;
        mm_redirectURL = null;
        mm_reqGuid = null;
        // Once the table is empty, getNode and getRequestType throw IllegalStateException on every
        // thread.
        if (mm_perThreadInfo != null) {
            mm_perThreadInfo.clear();
        }

        // The postponing check is made again here; only in the postponed case is the portal
        // request itself destroyed before the reference is dropped.
        boolean wasRequestDestructionPostponed = AsyncIncludeHelper.isPostponingDestructionForRequestsNeeded(mm_portalRequest);
        if (wasRequestDestructionPostponed) {
            mm_portalRequest.destroy();
        }

        // Release the internal portal request
        mm_portalRequest = null;
    }

    /**
     * Uses the component name from the context that matches the current node's mode.
     */
    public String getWebResourcePath() {
        String componentName = getComponentContext(getNode().getNodeMode()).getComponentName();
        return getWebResourcePath(componentName);
    }

    public String getWebResourcePath(String componentName) {
        return ResourceManager.getInstance().getWebResourcePath(componentName);
    }

    /*
     * @see
     * com.torberel.portal.prt.component.IPortalComponentRequest#getWebServicePath
     * (java.lang.String)
     */
    public String getWebServicePath(String serviceName) {
        // The service name is treated as a component name, so this returns that name's web
        // resource path.
        return getWebResourcePath(serviceName);
    }

    public Guid getRequestGuid() {
        return mm_reqGuid;
    }

    /**
     * The URL goes from the current node to the target node and carries the root node's serialized
     * POM state.
     */
    public String createComponentURL(INode targetNode, IPortalRequestEvent event) {
        String url = mm_portalRequest.createURL(this.getNode(), null, targetNode, event, this.getPortalNodeImpl().getSerializedPOMState(
                null, null), true);
        return url;
    }

    /**
     * Targets the current node itself.
     */
    public String createComponentURL(IPortalRequestEvent event) {
        return createComponentURL(getNode(), event);
    }

    /**
     * The page URL overloads pass null for whichever of event and mode they lack.
     */
    public String createPageURL(String contextName) {
        return createPageURL(contextName, null, null);
    }

    public String createPageURL(String contextName, IPortalRequestEvent event) {
        return createPageURL(contextName, event, null);
    }

    public String createPageURL(String contextName, NodeMode mode) {

        return createPageURL(contextName, null, mode);
    }

    public String createPageURL(String contextName, IPortalRequestEvent event, NodeMode nodeMode) {

        // The node mode is passed as its string form, or null when no mode is given.
        return mm_portalRequest.createURL(getNode(), contextName, null, event, nodeMode != null ? nodeMode.toString() : null,
                null, true);
    }

    /**
     * Built over the portal request and this thread's current node.
     */
    public IPortalComponentURI createPortalComponentURI() {
        return new PortalComponentURI(this.mm_portalRequest, this.getNode());
    }

    // private methods
    private PortalNode getPortalNodeImpl() {
        // Casts the root node to the concrete PortalNode so its serialized POM state can be read
        // and set.
        return (PortalNode) getPortalNode();
    }

    /**
     * Inverse of setNodeModeDeprecated, plus SAVE, which gets a new NodeMode("save") on each call;
     * any other type yields null.
     */
    private static NodeMode requestTypeToNodeMode(PortalComponentRequestType requestType) {
        if (requestType == PortalComponentRequestType.CONTENT) {
            return NodeMode.DEFAULT_MODE;
        }
        if (requestType == PortalComponentRequestType.SAVE) {
            return new NodeMode("save");
        }
        if (requestType == PortalComponentRequestType.EDIT) {
            return NodeMode.EDIT_MODE;
        }
        if (requestType == PortalComponentRequestType.PREVIEW) {
            return NodeMode.PREVIEW_MODE;
        }
        if (requestType == PortalComponentRequestType.ABOUT) {
            return NodeMode.ABOUT_MODE;
        }
        if (requestType == PortalComponentRequestType.HELP) {
            return NodeMode.HELP_MODE;
        }
        if (requestType == PortalComponentRequestType.REFRESH) {
            return NodeMode.REFRESH_MODE;
        }
        return null;
    }

    /**
     * Exposes the wrapped portal request as a plain Object; it is null after destroy.
     */
    public Object getPortalRequest() {
        return this.mm_portalRequest;
    }

    /**
     * 
     * @param user
     * @return true IF the user is anonymous or false IF the user is not
     *         anonymous
     */
    private boolean isAnonymous(IUserContext user) {
        // The logon id of the given context is checked through the user management factory's
        // anonymous-user check.
        String userId = user.getLogonUid();
        return UMFactory.getAnonymousUserFactory().isAnonymousUser(userId);
    }
}
