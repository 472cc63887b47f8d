package com.torberel.portal.softcache;

/**
 * For providing the cacheId and the objectId to the softcache this interface needs to be implemented.
 * The factory assumes that for every application or module a specific key can be provided appropriate to the
 * application or module.
 * The cacheId will be the same for all object which should be bounded to another cache and the objectId
 * will be the name for the stored object.
 * For example a URL can be used as objectId.
 *
 */
public interface IKeyFactory {

  /**
   * Provide the cacheId from an url.
   * An example of usage: could be a map which store the keyName to be used for the cacheName.
   * for example:
   * url=getKeyFromUrl(url);
   * cacheId=url.getHost() + ":"+url.getPort();
   * @param url url for the key
   * @return covert the url to a cacheId and return it as an Object.   
   */
  public Object getCacheId(String url);

  /**
   * Provide the objectId from an url.
   * An example of usage: could be a map which store the keyName to be used for the cacheName.
   * for example:
   * url=getKeyFromUrl(url);
   * objectId=url.getPath()+url.getQuery();
   * @param url url for the key
   * @return the url converted to an objectId
   */
  public Object getObjectId(String url);

}
