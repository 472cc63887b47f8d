package com.sap.portal.prt.connection;

import com.torberel.portal.prt.component.ClientType;
import com.torberel.portal.prt.component.IPortalComponentRequest;
import com.torberel.portal.prt.connection.IContentExceptionHandler;
import com.torberel.portal.prt.connection.IPortalRequest;
import com.torberel.portal.prt.dispatcher.IDispatcherContext;
import com.torberel.portal.prt.event.IPortalRequestEvent;
import com.torberel.portal.prt.event.IPortalRequestEventData;
import com.torberel.portal.prt.event.PortalRequestEvent;
import com.torberel.portal.prt.event.PortalRequestEventData;
import com.torberel.portal.prt.pom.IComponentNode;
import com.torberel.portal.prt.pom.IEvent;
import com.torberel.portal.prt.pom.INode;
import com.torberel.portal.prt.pom.NodeMode;
import com.torberel.portal.prt.resource.IResourceInformation;
import com.torberel.portal.prt.service.hook.HookStatus;
import com.torberel.portal.prt.service.hook.HookType;
import com.torberel.portal.prt.service.hook.ICacheResourceValidatorHook;
import com.torberel.portal.prt.service.hook.IEventHook;
import com.torberel.portal.prt.service.hook.IHook;
import com.torberel.portal.prt.service.hook.INodeHook;
import com.torberel.portal.prt.service.hook.IParameterMappingHook;
import com.torberel.portal.prt.component.IPortalComponentContext;
import com.torberel.portal.prt.session.IUserContext;
import com.torberel.portal.prt.util.StringUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A portal request built from the dispatcher's context. The path after the connection name is read as pairs of
 * segments, name then value: <code>/prtroot/&lt;context&gt;</code> names the component to render,
 * <code>/prteventname/&lt;event&gt;</code> a request event for it (the other request parameters are the event's
 * data) and <code>/prtmode/&lt;mode&gt;</code> its mode; each may also come as a request parameter of that name,
 * and <code>prtpom</code> carries the serialized state of the portal object model. URLs back to the portal are
 * built in the same form.
 */
public class PortalRequest implements IPortalRequest {

    public static final String ROOT = "prtroot";
    public static final String EVENT_NAME = "prteventname";
    public static final String MODE = "prtmode";
    public static final String POM_STATE = "prtpom";

    private static final NodeMode[] MODES = { NodeMode.DEFAULT_MODE, NodeMode.EDIT_MODE, NodeMode.HELP_MODE,
        NodeMode.PREVIEW_MODE, NodeMode.REFRESH_MODE, NodeMode.ABOUT_MODE, NodeMode.TEST_MODE };

    private static final IHook mm_defaultHook = new DefaultHook();

    private IDispatcherContext m_context;
    private IUserContext m_user;
    private IContentExceptionHandler m_exceptionHandler;
    private final Map m_pathValues = new HashMap();
    private IPortalRequestEvent m_event;

    public PortalRequest(IDispatcherContext context, IUserContext user, IContentExceptionHandler exceptionHandler) {
        m_context = context;
        m_user = user;
        m_exceptionHandler = exceptionHandler;
        String[] segments = StringUtils.tokenize(context.getConnectionPathInfo() == null ? "" : context.getConnectionPathInfo(), '/');
        for (int i = 0; i + 1 < segments.length; i += 2) {
            m_pathValues.put(segments[i], segments[i + 1]);
        }
    }

    /**
     * @return the value of the path pair of that name, else the request parameter of that name
     */
    private String getPortalParameter(String name) {
        String value = (String) m_pathValues.get(name);
        return value != null ? value : getServletRequest().getParameter(name);
    }

    public HttpServletRequest getServletRequest() {
        return m_context.getServletRequest();
    }

    public HttpServletResponse getServletResponse() {
        return m_context.getServletResponse();
    }

    public ServletConfig getServletConfig() {
        return m_context.getServletConfig();
    }

    public IUserContext getUserContext() {
        return m_user;
    }

    /**
     * @return the user's locale, else the first one the browser accepts, else null (the portal's default applies)
     */
    public Locale getLocale() {
        if (m_user.getLocale() != null) {
            return m_user.getLocale();
        }
        return getServletRequest().getHeader("Accept-Language") != null ? getServletRequest().getLocale() : null;
    }

    /**
     * @return the browser's type and version from the first product token of its User-Agent, e.g. "Mozilla" "5.0"
     */
    public ClientType getClientType() {
        String agent = getServletRequest().getHeader("User-Agent");
        String product = agent == null || agent.trim().length() == 0 ? "unknown" : agent.trim().split("\\s+")[0];
        int slash = product.indexOf('/');
        return slash < 0 ? new ClientType(product, "") : new ClientType(product.substring(0, slash), product.substring(slash + 1));
    }

    public String getRootContextName() {
        return getPortalParameter(ROOT);
    }

    /**
     * @return the predefined mode of that name (modes are compared by identity), another mode, or the default mode
     */
    public NodeMode getRenderMode() {
        String name = getPortalParameter(MODE);
        if (name == null) {
            return NodeMode.DEFAULT_MODE;
        }
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i].toString().equalsIgnoreCase(name)) {
                return MODES[i];
            }
        }
        return new NodeMode(name);
    }

    public String getExtraURLData() {
        return getServletRequest().getParameter(POM_STATE);
    }

    public String encodeExtraData(String data) {
        return StringUtils.urlEncode(data);
    }

    /**
     * @return null: the request names no theme, so the portal's own applies
     */
    public String getRequestTheme(IPortalComponentRequest request) {
        return null;
    }

    /**
     * @return the event the request names, targeted at the node of the component the request renders; null if none
     */
    public IPortalRequestEvent getRequestEvent(IPortalComponentRequest request) {
        String name = getPortalParameter(EVENT_NAME);
        if (m_event == null && name != null) {
            IPortalRequestEventData data = new PortalRequestEventData();
            for (Enumeration names = getServletRequest().getParameterNames(); names.hasMoreElements();) {
                String parameter = (String) names.nextElement();
                if (!parameter.startsWith("prt")) {
                    String[] values = getServletRequest().getParameterValues(parameter);
                    for (int i = 0; i < values.length; i++) {
                        data.add(parameter, values[i]);
                    }
                }
            }
            m_event = new PortalRequestEvent(name, data);
            m_event.setTarget(request.getNode().getPortalNode().getFirstChild());
        }
        return m_event;
    }

    /**
     * @return the hook of that type: node, event, parameter and cache hooks always exist (they let everything pass
     *         and read parameters from the servlet request); the other types have none
     */
    public IHook getHook(HookType type) {
        if (type == HookType.HT_NODEHOOK || type == HookType.HT_EVENTHOOK || type == HookType.HT_PARAMETERMAPPINGHOOK
                || type == HookType.HT_CACHERESOURCEVALIDATORHOOK) {
            return mm_defaultHook;
        }
        return null;
    }

    public IContentExceptionHandler getContentExceptionHandler() {
        return m_exceptionHandler;
    }

    public String createURL(INode currentNode, String contextName, INode targetNode, IPortalRequestEvent event,
            String serializedPOM, boolean encode) {
        return createURL(currentNode, contextName, targetNode, event, null, serializedPOM, encode);
    }

    /**
     * Builds <code>&lt;servlet&gt;/&lt;connection&gt;[/prteventname/&lt;event&gt;]/prtroot/&lt;context&gt;</code>
     * with the mode, the event's data and the POM state as parameters; without a context name it addresses the
     * context this request renders.
     */
    public String createURL(INode currentNode, String contextName, INode targetNode, IPortalRequestEvent event,
            String mode, String serializedPOM, boolean encode) {
        HttpServletRequest request = getServletRequest();
        StringBuffer url = new StringBuffer(request.getContextPath()).append(request.getServletPath()).append('/')
            .append(m_context.getConnectionPath());
        if (event != null) {
            url.append('/').append(EVENT_NAME).append('/').append(StringUtils.urlEncode(event.getName()));
        }
        url.append('/').append(ROOT).append('/').append(contextName != null ? contextName : getRootContextName());
        char separator = '?';
        if (mode != null) {
            url.append(separator).append(MODE).append('=').append(StringUtils.urlEncode(mode));
            separator = '&';
        }
        if (event != null && event.getData() != null && event.getData().toFormEncodedString().length() > 0) {
            url.append(separator).append(event.getData().toFormEncodedString());
            separator = '&';
        }
        if (serializedPOM != null) {
            url.append(separator).append(POM_STATE).append('=').append(encode ? encodeExtraData(serializedPOM) : serializedPOM);
        }
        return url.toString();
    }

    public String createResourceURL(IResourceInformation resourceInformation) {
        return resourceInformation.getURL();
    }

    /**
     * The request event belongs to one cycle.
     */
    public void end(IPortalComponentRequest request) {
        m_event = null;
    }

    public void destroy() {
        m_context = null;
        m_user = null;
        m_exceptionHandler = null;
    }

    /**
     * The hooks that apply when no other is installed.
     */
    private static class DefaultHook implements INodeHook, IEventHook, IParameterMappingHook, ICacheResourceValidatorHook {

        public void doNodeHook(IPortalComponentRequest request, IPortalComponentContext context) {
        }

        public void doNodeHook(IPortalComponentRequest request, IComponentNode node) {
        }

        public HookStatus doEventHook(IPortalComponentRequest request, IEvent event) {
            return HookStatus.HS_OK;
        }

        public String getParameter(String name, IPortalComponentRequest request) {
            return request.getServletRequest().getParameter(name);
        }

        public HookStatus doCacheResourceValidatorHook(IPortalComponentRequest request, Vector resources) {
            return HookStatus.HS_OK;
        }
    }
}
