/*
 * Logs, at info level, each element event Ehcache reports for a cache this listener is registered
 * on (removal, put, update, expiry, eviction) plus clearing of the whole cache. Each line carries
 * the cache name and, for element events, the element key. The class keeps no instance state, so
 * dispose has nothing to release.
 */
package cn.branovan.common.cache;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.event.CacheEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述:自定义的缓存监听器，记录缓存元素的每个事件
 *
 */
public class CustomerCacheEventListener implements CacheEventListener {

    /**
     * A single static logger is shared by every instance, so clones log to the same place.
     */
    private static final Logger logger = LoggerFactory.getLogger(CustomerCacheEventListener.class);

    @Override
    public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
        // Only the key is logged, never the element value, so cached payloads do not reach the
        // log.
        logger.info("缓存[{}]删除元素:{}", cache.getName(), element.getObjectKey());
    }

    @Override
    public void notifyElementPut(Ehcache cache, Element element) throws CacheException {
        logger.info("缓存[{}]新增元素:{}", cache.getName(), element.getObjectKey());
    }

    @Override
    public void notifyElementUpdated(Ehcache cache, Element element) throws CacheException {
        logger.info("缓存[{}]更新元素:{}", cache.getName(), element.getObjectKey());
    }

    @Override
    public void notifyElementExpired(Ehcache cache, Element element) {
        logger.info("缓存[{}]元素过期:{}", cache.getName(), element.getObjectKey());
    }

    @Override
    public void notifyElementEvicted(Ehcache cache, Element element) {
        logger.info("缓存[{}]淘汰元素:{}", cache.getName(), element.getObjectKey());
    }

    @Override
    public void notifyRemoveAll(Ehcache cache) {
        // A clear passes no element, so only the cache name can be logged here.
        logger.info("缓存[{}]清空", cache.getName());
    }

    @Override
    public void dispose() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // With no instance fields, the shallow copy from Object.clone behaves exactly like the
        // original.
        return super.clone();
    }
}
