/*
 * Ehcache factory that builds the cache-manager event listener and binds it to the manager that
 * asks for it.
 */
package cn.branovan.common.cache;

import java.util.Properties;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.event.CacheManagerEventListener;
import net.sf.ehcache.event.CacheManagerEventListenerFactory;

public class CustomerCacheManagerEventListenerFactory extends CacheManagerEventListenerFactory{
    @Override
    public CacheManagerEventListener createCacheManagerEventListener(CacheManager cacheManager, Properties properties) {
        // The manager is passed on so the listener can act on it; the properties argument is not
        // read.
        return new CustomerCacheManagerEventListener(cacheManager);
    }
}
