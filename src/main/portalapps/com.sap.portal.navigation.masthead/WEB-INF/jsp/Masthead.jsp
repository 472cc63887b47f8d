<%@ page import="com.sap.portal.navigation.afp.MastHeadBean" %><% MastHeadBean bean = (MastHeadBean) request.getAttribute("mastHeadBean"); %><div id="afpMasthead" class="afpMasthead" title="Masthead">
<% if (bean != null) { %><span class="welcome"><%= bean.getWelcomeMsgTitle() %></span>
<% if (bean.isShowNewWindowValue()) { %><a id="afpNewWindow" href="javascript:void(0)"><%= bean.getNewSessionTitle() %></a>
<% } if (bean.isShowLogInLogOffValue()) { %><a id="afpLogOff" href="javascript:void(0)"><%= bean.getLogOffTitle() %></a>
<% } if (bean.isEnableQuickLaunch()) { %><span id="afpQuickLaunch" title="<%= bean.getQlSearchTitle() %>"><%= bean.getQlLoadingMessage() %></span>
<% } if (bean.isPreview()) { %><span class="preview">preview</span>
<% } } %></div>
