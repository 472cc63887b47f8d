package com.torberel.portal.prt.pom;

/**
 * Type of an event of the portal object model, compared by identity. The name of a type is what
 * {@link #toString()} returns; a component handles a lifecycle event through its method
 * <code>do</code> followed by the capitalized name, for example <code>doOnNodeReady</code>.
 */
public class EventType {
	public static final EventType ON_NODE_READY_EVENT = new EventType("onNodeReady");
	public static final EventType ON_POM_READY_EVENT = new EventType("onPOMReady");
	public static final EventType ON_NODE_REMOVE_EVENT = new EventType("onNodeRemove");
	public static final EventType BEFORE_CONTENT_EVENT = new EventType("onBeforeContent");
	public static final EventType AFTER_CONTENT_EVENT = new EventType("onAfterContent");
	public static final EventType REQUEST_EVENT = new EventType("requestEvent");
	public static final EventType COMPONENT_EVENT = new EventType("componentEvent");
	public static final EventType MODE_CHANGE_EVENT = new EventType("onModeChange");
	public static final EventType PROFILE_VALIDATION_EVENT = new EventType("onProfileValidation");
	public static final EventType EDIT_REQUEST_EVENT = new EventType("onEditRequest");
	public static final EventType EDIT_ACKNOWLEDGE_EVENT = new EventType("onEditAcknowledge");
	public static final EventType PREVIEW_REQUEST_EVENT = new EventType("onPreviewRequest");
	public static final EventType REFRESH_REQUEST_EVENT = new EventType("onRefreshRequest");
	public static final EventType ABOUT_REQUEST_EVENT = new EventType("onAboutRequest");
	public static final EventType HELP_REQUEST_EVENT = new EventType("onHelpRequest");

	private final String m_name;

	public EventType(String name) {
		m_name = name;
	}

	public String toString() {
		return m_name;
	}
}
