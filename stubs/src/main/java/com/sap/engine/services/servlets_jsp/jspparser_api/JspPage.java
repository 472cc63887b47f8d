/* Stand-in for the application server's JSP parser: one page in translation, and the JSP syntax it understands. */
package com.sap.engine.services.servlets_jsp.jspparser_api;

import com.sap.engine.services.servlets_jsp.jspparser_api.exception.JspParseException;
import com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax.Element;
import com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax.JspDirective;
import com.sap.engine.services.servlets_jsp.jspparser_api.jspparser.syntax.JspTaglibDirective;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A page in translation. Understands template text, <code>&lt;%-- --%&gt;</code> comments, scriptlets, expressions,
 * declarations, the page directive (import, contentType, errorPage, isErrorPage, session, buffer, autoFlush,
 * extends) and the directives registered with the parser. The body code writes through <code>out</code> and sets
 * the content type through <code>pageContext</code>, both declared by the decorator's method. Custom tags of a
 * declared tag library are refused.
 */
class JspPage implements JspPageInterface {

    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

    private final JspParser m_parser;
    private final ParserParameters m_parameters;
    private final StringBuffer m_comment = new StringBuffer();
    private final StringBuffer m_imports = new StringBuffer();
    private final StringBuffer m_extends = new StringBuffer();
    private final StringBuffer m_implements = new StringBuffer();
    private final StringBuffer m_functions = new StringBuffer();
    private final StringBuffer m_classBody = new StringBuffer();
    private final StringBuffer m_scriptlets = new StringBuffer();
    private final LinkedList<File> m_current = new LinkedList<File>();
    private final Map<File, Long> m_files = new LinkedHashMap<File, Long>();
    private final List<String> m_tagPrefixes = new ArrayList<String>();
    private String m_errorPage;
    private boolean m_isErrorPage;
    private boolean m_createSession = true;
    private int m_bufferSize = 8192;
    private boolean m_autoFlush = true;

    JspPage(JspParser parser, ParserParameters parameters) {
        m_parser = parser;
        m_parameters = parameters;
    }

    Map<File, Long> getFiles() {
        return m_files;
    }

    public Element parse(File file) throws JspParseException {
        String src;
        try {
            // The page is always decoded as UTF-8, and pageEncoding is accepted but ignored below,
            // whereas JSP's standard syntax defaults to ISO-8859-1 and honours pageEncoding.
            src = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException e) {
            throw new JspParseException("Cannot read JSP " + file, e);
        }
        m_files.put(file, Long.valueOf(file.lastModified()));
        m_current.addFirst(file);
        try {
            Sequence sequence = new Sequence();
            int pos = 0;
            while (pos < src.length()) {
                int start = src.indexOf("<%", pos);
                if (start < 0) {
                    start = src.length();
                }
                if (start > pos) {
                    sequence.add(new Code((char) 0, text(src.substring(pos, start))));
                }
                if (start == src.length()) {
                    break;
                }
                boolean comment = src.startsWith("<%--", start);
                int end = src.indexOf(comment ? "--%>" : "%>", start + 2);
                if (end < 0) {
                    throw new JspParseException("Unterminated " + src.substring(start, Math.min(start + 20, src.length()))
                        + " in " + file);
                }
                pos = end + (comment ? 4 : 2);
                char kind = start + 2 < end ? src.charAt(start + 2) : ' ';
                if (comment) {
                    continue;
                } else if (kind == '@') {
                    Element directive = directive(src.substring(start + 3, end).trim());
                    if (directive != null) {
                        sequence.add(directive);
                    }
                } else if (kind == '=' || kind == '!') {
                    sequence.add(new Code(kind, src.substring(start + 3, end)));
                } else {
                    sequence.add(new Code('%', src.substring(start + 2, end)));
                }
            }
            return sequence;
        } finally {
            m_current.removeFirst();
        }
    }

    /**
     * Only prefixes declared by a taglib directive are refused, and earlier text is not checked
     * again once a prefix is added. Unlike JSP, jsp: standard actions, EL such as ${...} and the
     * <\% quoting pass through as literal template text here, whereas JSP runs the actions,
     * evaluates EL unless isELIgnored is set, and turns <\% into <%.
     */
    private String text(String text) throws JspParseException {
        for (int i = 0; i < m_tagPrefixes.size(); i++) {
            if (text.contains("<" + m_tagPrefixes.get(i) + ":")) {
                throw new JspParseException("Custom tags (" + m_tagPrefixes.get(i) + ") are not supported, in " + currentFileName());
            }
        }
        return text;
    }

    private Element directive(String text) throws JspParseException {
        int nameEnd = 0;
        while (nameEnd < text.length() && !Character.isWhitespace(text.charAt(nameEnd))) {
            nameEnd++;
        }
        String name = text.substring(0, nameEnd);
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        Matcher m = ATTRIBUTE.matcher(text.substring(nameEnd));
        while (m.find()) {
            attributes.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        if (name.equals("page")) {
            return pageDirective(attributes);
        }
        Class<? extends JspDirective> type = m_parser.getDirective(name);
        if (type == null) {
            throw new JspParseException("Unknown directive " + name + " in " + currentFileName());
        }
        JspDirective directive;
        try {
            directive = type.newInstance();
        } catch (Exception e) {
            throw new JspParseException("Cannot create the " + name + " directive", e);
        }
        directive.setParser(this);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            directive.setAttribute(a.getKey(), a.getValue());
        }
        directive.verifyAttributes();
        directive.verifyDirective(this);
        if (directive instanceof JspTaglibDirective) {
            m_tagPrefixes.add(directive.getAttributeValue("prefix"));
        }
        return directive;
    }

    private Element pageDirective(Map<String, String> attributes) throws JspParseException {
        Element code = null;
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            String name = a.getKey();
            String value = a.getValue().trim();
            if (name.equals("import")) {
                String[] imports = value.split(",");
                for (int i = 0; i < imports.length; i++) {
                    m_imports.append("import ").append(imports[i].trim()).append(";\r\n");
                }
            } else if (name.equals("contentType")) {
                // The setContentType call goes where the directive stands among the body code, so
                // any output written earlier comes first, whereas JSP applies a page directive's
                // contentType to the whole page wherever it appears.
                code = new Code('%', "pageContext.getResponse().setContentType(\"" + escape(value) + "\");");
            } else if (name.equals("errorPage")) {
                m_errorPage = value;
            } else if (name.equals("isErrorPage")) {
                m_isErrorPage = Boolean.valueOf(value).booleanValue();
            } else if (name.equals("session")) {
                m_createSession = Boolean.valueOf(value).booleanValue();
            } else if (name.equals("autoFlush")) {
                m_autoFlush = Boolean.valueOf(value).booleanValue();
            } else if (name.equals("buffer")) {
                m_bufferSize = value.equals("none") ? 0 : Integer.parseInt(value.replace("kb", "")) * 1024;
            } else if (name.equals("extends")) {
                m_extends.setLength(0);
                m_extends.append(value);
            } else if (!name.equals("language") && !name.equals("pageEncoding") && !name.equals("info")
                && !name.equals("isThreadSafe") && !name.equals("isELIgnored")) {
                throw new JspParseException("Page directive attribute " + name + " is not supported in " + currentFileName());
            }
        }
        return code;
    }

    static String escape(String text) {
        StringBuilder s = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '"': s.append("\\\""); break;
            case '\\': s.append("\\\\"); break;
            case '\n': s.append("\\n"); break;
            case '\r': s.append("\\r"); break;
            case '\t': s.append("\\t"); break;
            default:
                if (c < 0x20 || c > 0x7e) {
                    s.append(String.format("\\u%04x", Integer.valueOf(c)));
                } else {
                    s.append(c);
                }
            }
        }
        return s.toString();
    }

    /** A piece of the page: template text (kind 0), scriptlet ('%'), expression ('=') or declaration ('!'). */
    private class Code extends Element {

        private final char m_kind;
        private final String m_text;

        Code(char kind, String text) {
            m_kind = kind;
            m_text = text;
        }

        public void action(StringBuffer buffer) {
            if (m_kind == 0) {
                for (int i = 0; i < m_text.length(); i += 8000) {
                    buffer.append("\t\t\tout.write(\"").append(escape(m_text.substring(i, Math.min(m_text.length(), i + 8000))))
                        .append("\");\r\n");
                }
            } else if (m_kind == '=') {
                buffer.append("\t\t\tout.print(").append(m_text.trim()).append(");\r\n");
            } else if (m_kind == '!') {
                m_classBody.append(m_text).append("\r\n");
            } else {
                buffer.append(m_text).append("\r\n");
            }
        }
    }

    /** The elements of one file in order. */
    private static class Sequence extends Element {

        private final List<Element> m_elements = new ArrayList<Element>();

        void add(Element element) {
            m_elements.add(element);
        }

        public void action(StringBuffer buffer) throws JspParseException {
            for (int i = 0; i < m_elements.size(); i++) {
                m_elements.get(i).action(buffer);
            }
        }
    }

    public StringBuffer getCommentCode() {
        return m_comment;
    }

    public StringBuffer getImportDirective() {
        return m_imports;
    }

    public StringBuffer getExtendsDirective() {
        return m_extends;
    }

    public StringBuffer getImplemetsDirective() {
        return m_implements;
    }

    public StringBuffer getFunctionsCode() {
        return m_functions;
    }

    public StringBuffer getClassBodyCode() {
        return m_classBody;
    }

    public StringBuffer getScriptletsCode() {
        return m_scriptlets;
    }

    public ParserParameters getParserParameters() {
        return m_parameters;
    }

    public String getErrorPage() {
        return m_errorPage;
    }

    public void setErrorPage(String errorPage) {
        m_errorPage = errorPage;
    }

    public boolean isErrorPage() {
        return m_isErrorPage;
    }

    public boolean getCreateSession() {
        return m_createSession;
    }

    public int getBufferSize() {
        return m_bufferSize;
    }

    public boolean getAutoFlush() {
        return m_autoFlush;
    }

    public String currentFileName() {
        return m_current.getFirst().getPath();
    }
}
