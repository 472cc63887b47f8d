<%@ page import="java.util.Locale" %><p>Hello <%= request.getParameter("name").toUpperCase(Locale.ROOT) %></p>
