/* Stand-in for the PCD server: the search filters of the in-memory portal content directory. */
package com.sap.tc.pcd.gl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.InvalidSearchFilterException;

/**
 * A parsed search filter in the usual string form ("(&(a=x*)(!(b=1)))", with "{n}" standing for
 * filterArgs[n], taken literally): and, or, not, equality with '*' wildcards, presence, ~=, >= and <=. Values
 * compare ignoring case; texts of TEXT attributes are compared in the filter's locale.
 */
final class PcdFilter {

    private final String m_text;

    private final Object[] m_args;

    private final Locale m_locale;

    private int m_pos;

    private char m_op;

    private String m_attr;

    private String m_value;

    private final StringBuilder m_pattern = new StringBuilder();

    private boolean m_presence;

    private final List<PcdFilter> m_parts = new ArrayList<PcdFilter>();

    PcdFilter(String filter, Object[] args, Locale locale) throws InvalidSearchFilterException {
        this(filter.trim(), args, locale, 0);
        if (m_pos != m_text.length()) {
            throw new InvalidSearchFilterException("Unexpected text after the filter: " + filter);
        }
    }

    private PcdFilter(String text, Object[] args, Locale locale, int pos) throws InvalidSearchFilterException {
        m_text = text;
        m_args = args;
        m_locale = locale;
        m_pos = pos;
        expect('(');
        char c = peek();
        if (c == '&' || c == '|' || c == '!') {
            m_op = c;
            m_pos++;
            while (peek() == '(') {
                PcdFilter part = new PcdFilter(text, args, locale, m_pos);
                m_parts.add(part);
                m_pos = part.m_pos;
            }
            if (m_parts.isEmpty() || (c == '!' && m_parts.size() != 1)) {
                throw new InvalidSearchFilterException("Bad operands at " + m_pos + ": " + text);
            }
        } else {
            // The item ends at the first ')' and splits at the first '=', and backslashes are
            // copied as plain characters, so a value cannot hold ')' or a literal '*' in the
            // filter text itself, unlike the RFC 4515 string form, which escapes them as a
            // backslash and two hex digits; such values can be passed only as "{n}" arguments.
            int end = text.indexOf(')', m_pos);
            int eq = text.indexOf('=', m_pos);
            if (end < 0 || eq < 0 || eq > end || eq == m_pos) {
                throw new InvalidSearchFilterException("Bad item at " + m_pos + ": " + text);
            }
            char before = text.charAt(eq - 1);
            m_op = before == '~' || before == '>' || before == '<' ? before : '=';
            m_attr = text.substring(m_pos, m_op == '=' ? eq : eq - 1).trim();
            m_presence = text.substring(eq + 1, end).equals("*");
            m_value = substitute(text.substring(eq + 1, end));
            m_pos = end;
        }
        expect(')');
    }

    private char peek() throws InvalidSearchFilterException {
        if (m_pos >= m_text.length()) {
            throw new InvalidSearchFilterException("Filter ends early: " + m_text);
        }
        return m_text.charAt(m_pos);
    }

    private void expect(char c) throws InvalidSearchFilterException {
        if (peek() != c) {
            throw new InvalidSearchFilterException("'" + c + "' expected at " + m_pos + ": " + m_text);
        }
        m_pos++;
    }

    private String substitute(String value) throws InvalidSearchFilterException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            int close = value.indexOf('}', i);
            if (value.charAt(i) == '{' && close > i) {
                int n = Integer.parseInt(value.substring(i + 1, close));
                if (m_args == null || n >= m_args.length) {
                    throw new InvalidSearchFilterException("No argument " + n + " for " + m_text);
                }
                sb.append(m_args[n]);
                m_pattern.append(Pattern.quote(String.valueOf(m_args[n])));
                i = close;
            } else {
                sb.append(value.charAt(i));
                m_pattern.append(value.charAt(i) == '*' ? ".*" : Pattern.quote(value.substring(i, i + 1)));
            }
        }
        return sb.toString();
    }

    boolean matches(Attributes attrs) throws NamingException {
        if (m_op == '&' || m_op == '|') {
            for (PcdFilter part : m_parts) {
                if (part.matches(attrs) != (m_op == '&')) {
                    return m_op != '&';
                }
            }
            return m_op == '&';
        }
        if (m_op == '!') {
            return !m_parts.get(0).matches(attrs);
        }
        Attribute attr = attrs.get(m_attr);
        if (attr == null) {
            return false;
        }
        if (m_op == '=' && m_presence) {
            return attr.size() > 0;
        }
        for (NamingEnumeration en = attr.getAll(); en.hasMore();) {
            Object v = en.next();
            if (v instanceof PcdAttribute.LocaleText && m_locale != null && !m_locale.equals(((PcdAttribute.LocaleText) v).getLocale())) {
                continue;
            }
            if (v != null && matchesValue(v.toString())) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesValue(String v) {
        if (m_op == '=') {
            return Pattern.compile(m_pattern.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(v).matches();
        }
        if (m_op == '~') {
            return v.equalsIgnoreCase(m_value);
        }
        int cmp;
        try {
            cmp = Double.compare(Double.parseDouble(v), Double.parseDouble(m_value));
        } catch (NumberFormatException e) {
            cmp = v.compareToIgnoreCase(m_value);
        }
        return m_op == '>' ? cmp >= 0 : cmp <= 0;
    }
}
