package com.sap.portal.pcm.indexing.jndi2lucene;

import java.util.Locale;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.WildcardQuery;

/**
 * Converts a JNDI search filter (RFC 2254: and, or, not, equality with wildcards, presence,
 * ranges; "{n}" stands for filterArgs[n]) into a Lucene query over fields named like the
 * attributes, restricted to the objects at or below a URL.
 */
public class Jndi2LuceneConvertor {

    private static final String URL_FIELD = "com.sap.portal.pcm.luceneURL";

    /** The filter being parsed, its arguments and the read position. */
    private static final class Parser {
        final String m_filter;
        final Object[] m_args;
        int m_pos;
        boolean m_wildcard;

        Parser(String filter, Object[] args) {
            m_filter = filter;
            m_args = args;
        }

        ParseException error(String what) {
            return new ParseException(what + " at position " + m_pos + " of " + m_filter);
        }

        char next() throws ParseException {
            if (m_pos >= m_filter.length()) {
                throw error("Unexpected end");
            }
            return m_filter.charAt(m_pos++);
        }

        Query parse() throws ParseException {
            if (next() != '(') {
                throw error("'(' expected");
            }
            char op = next();
            m_pos--;
            Query query;
            if (op == '&' || op == '|') {
                m_pos++;
                BooleanQuery bool = new BooleanQuery();
                while (m_pos < m_filter.length() && m_filter.charAt(m_pos) == '(') {
                    bool.add(parse(), op == '&' ? Occur.MUST : Occur.SHOULD);
                }
                query = bool;
            } else if (op == '!') {
                m_pos++;
                BooleanQuery bool = new BooleanQuery();
                bool.add(new MatchAllDocsQuery(), Occur.MUST);
                bool.add(parse(), Occur.MUST_NOT);
                query = bool;
            } else {
                query = item();
            }
            if (next() != ')') {
                throw error("')' expected");
            }
            return query;
        }

        private Query item() throws ParseException {
            int eq = m_filter.indexOf('=', m_pos);
            int end = m_filter.indexOf(')', m_pos);
            if (eq < 0 || end < 0 || eq > end) {
                throw error("Item expected");
            }
            char kind = m_filter.charAt(eq - 1);
            String attr = m_filter.substring(m_pos, "<>~".indexOf(kind) >= 0 ? eq - 1 : eq).trim();
            String raw = m_filter.substring(eq + 1, end);
            m_wildcard = kind != '>' && kind != '<' && raw.indexOf('*') >= 0;
            String value = value(raw);
            m_pos = end;
            if (attr.length() == 0) {
                throw error("Attribute expected");
            }
            if (kind == '>') {
                return TermRangeQuery.newStringRange(attr, value, null, true, true);
            }
            if (kind == '<') {
                return TermRangeQuery.newStringRange(attr, null, value, true, true);
            }
            if (m_wildcard) {
                return new WildcardQuery(new Term(attr, value));
            }
            return new TermQuery(new Term(attr, value));
        }

        /** The value with "{n}" replaced by its argument and "\XX" escapes decoded. */
        private String value(String raw) throws ParseException {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < raw.length(); i++) {
                char c = raw.charAt(i);
                if (c == '{' && raw.indexOf('}', i) > i) {
                    int close = raw.indexOf('}', i);
                    int n = Integer.parseInt(raw.substring(i + 1, close).trim());
                    if (m_args == null || n >= m_args.length) {
                        throw error("No argument " + n);
                    }
                    sb.append(m_wildcard ? escape(String.valueOf(m_args[n])) : m_args[n]);
                    i = close;
                } else if (c == '\\' && i + 2 < raw.length()) {
                    sb.append((char) Integer.parseInt(raw.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        private static String escape(String s) {
            StringBuilder sb = new StringBuilder();
            for (char c : s.toCharArray()) {
                if (c == '*' || c == '?' || c == '\\') {
                    sb.append('\\');
                }
                sb.append(c);
            }
            return sb.toString();
        }
    }

    /**
     * @param filter the JNDI search filter
     * @param filterArgs the values of the "{n}" placeholders
     * @param locale the locale of the search (the index keeps the values of every locale in the
     *  attribute's field, so it does not narrow the query)
     * @param url the URL the search starts at: only it and the objects below it match
     * @param provider the content provider whose index is searched
     * @return the query
     * @throws ParseException if the filter is malformed
     */
    public Query jndi2Lucene(String filter, Object[] filterArgs, Locale locale, String url, String provider)
        throws ParseException {
        Parser parser = new Parser(filter.trim(), filterArgs);
        Query query = parser.parse();
        if (parser.m_pos != parser.m_filter.length()) {
            throw parser.error("End expected");
        }
        BooleanQuery scoped = new BooleanQuery();
        scoped.add(query, Occur.MUST);
        // the URL itself, or one below it: after a '/', or anything after the root ("pcd:")
        BooleanQuery scope = new BooleanQuery();
        scope.add(new TermQuery(new Term(URL_FIELD, url)), Occur.SHOULD);
        scope.add(new PrefixQuery(new Term(URL_FIELD, url.endsWith(":") ? url : url + "/")), Occur.SHOULD);
        scoped.add(scope, Occur.MUST);
        return scoped;
    }
}
