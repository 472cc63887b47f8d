package com.sap.portal.productivity.desktop;

/**
 * An id and a URL given as one value <code>id/url</code>: the id ends at the first slash, the URL
 * (which may hold slashes) is the rest.
 */
public class IdAndUrlPair
{
    private final String m_id;
    private final String m_url;

    public IdAndUrlPair(String idAndUrl)
    {
        int slash = idAndUrl.indexOf('/');
        if (slash < 0)
        {
            throw new IllegalArgumentException("not an id/url pair: " + idAndUrl);
        }
        m_id = idAndUrl.substring(0, slash);
        m_url = idAndUrl.substring(slash + 1);
    }

    public String getId()
    {
        return m_id;
    }

    public String getUrl()
    {
        return m_url;
    }
}
