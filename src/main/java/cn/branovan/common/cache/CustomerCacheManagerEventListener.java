/*
 * Logs caches being added to or removed from the CacheManager given at construction, tagging each
 * line with that manager's name. It also tracks its own lifecycle: it starts uninitialised, init
 * marks it alive and dispose marks it shut down. The notify methods log whatever the status is.
 */
package cn.branovan.common.cache;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Status;
import net.sf.ehcache.event.CacheManagerEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述:自定义的缓存管理器监听器，记录缓存的新增与删除
 *
 */
public class CustomerCacheManagerEventListener implements CacheManagerEventListener {

    private static final Logger logger = LoggerFactory.getLogger(CustomerCacheManagerEventListener.class);

    /**
     * The manager is only read for its name at the moment each event is logged.
     */
    private final CacheManager cacheManager;

    private Status status = Status.STATUS_UNINITIALISED;

    public CustomerCacheManagerEventListener(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public void init() throws CacheException {
        status = Status.STATUS_ALIVE;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void dispose() throws CacheException {
        status = Status.STATUS_SHUTDOWN;
    }

    @Override
    public void notifyCacheAdded(String cacheName) {
        logger.info("缓存管理器[{}]新增缓存:{}", cacheManager.getName(), cacheName);
    }

    @Override
    public void notifyCacheRemoved(String cacheName) {
        logger.info("缓存管理器[{}]删除缓存:{}", cacheManager.getName(), cacheName);
    }
}
