/*
 * Ehcache factory that gives Ehcache a new CustomerCacheEventListener each time it builds a cache
 * event listener.
 */
package cn.branovan.common.cache;

import java.util.Properties;

import net.sf.ehcache.event.CacheEventListener;
import net.sf.ehcache.event.CacheEventListenerFactory;

/**
 * 描述:自定义的缓存监听器工厂类
 *
 */
public class CustomerCacheEventListenerFactory extends CacheEventListenerFactory {

    @Override
    public CacheEventListener createCacheEventListener(Properties properties) {
        // The properties argument is not read, so every listener is built the same way.
        return new CustomerCacheEventListener();
    }
}
