/* Stand-in for the application server's JSP parser: the registry of named parser instances. */
package com.sap.engine.services.servlets_jsp.jspparser_api;

import com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax.Element;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the parsers registered by name, each with its own directive elements and decorator.
 */
public final class JspParserFactory {

    private static final JspParserFactory mm_instance = new JspParserFactory();

    private final ConcurrentHashMap<String, JspParser> m_parsers = new ConcurrentHashMap<String, JspParser>();

    private JspParserFactory() {
    }

    public static JspParserFactory getInstance() {
        return mm_instance;
    }

    /** Returns the parser registered under the name, or null. */
    public JspParser getParserInstance(String name) {
        return m_parsers.get(name);
    }

    /**
     * Registers a parser under the name; a parser already registered under it is kept and returned.
     */
    public JspParser registerParserInstance(String name, Element[] elements, ComponentDecorator decorator) {
        JspParser parser = new JspParser(name, elements, decorator);
        JspParser old = m_parsers.putIfAbsent(name, parser);
        return old != null ? old : parser;
    }
}
