package com.torberel.portal.useragent;

/**
 * The browser a request comes from, as the user agent service recognizes it.
 */
public interface IUserAgent {
}
