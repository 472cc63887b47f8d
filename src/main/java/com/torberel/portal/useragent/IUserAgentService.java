package com.torberel.portal.useragent;

/**
 * The user agent service (key <code>com.sap.portal.useragent.useragent</code>).
 */
public interface IUserAgentService {

    /**
     * @param userAgentString the request's <code>User-Agent</code> header
     * @return the browser it names
     */
    public IUserAgent getUserAgent(String userAgentString);
}
