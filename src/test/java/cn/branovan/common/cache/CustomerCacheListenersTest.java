/*
 * Checks that the cache listeners log one message for each cache event and each cache-manager
 * event. Everything logged under the cache package is captured while a test configuration adds a
 * cache, fills it, updates it, empties it and removes it. The messages are then compared in order.
 */
package cn.branovan.common.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

class CustomerCacheListenersTest {

    @Test
    void listenersLogEachEvent() {
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        // An appender on the package logger also collects messages from every logger beneath it.
        // The cast to logback's Logger is needed to add an appender.
        Logger logger = (Logger) LoggerFactory.getLogger("cn.branovan.common.cache");
        logger.addAppender(appender);
        CacheManager manager = new CacheManager(getClass().getResource("/ehcache-test.xml"));
        try {
            Cache users = manager.getCache("users");
            users.put(new Element("k1", "a"));
            // A second put on the same key is expected to be logged as an update, not as a new
            // element.
            users.put(new Element("k1", "b"));
            users.remove("k1");
            users.removeAll();
            manager.addCache("orders");
            manager.removeCache("orders");
        } finally {
            // Shutdown and detaching run even when a step fails, so the appender does not stay on
            // the shared logger.
            manager.shutdown();
            logger.detachAppender(appender);
        }
        assertEquals(Arrays.asList(
                "缓存管理器[test]新增缓存:users",
                "缓存[users]新增元素:k1",
                "缓存[users]更新元素:k1",
                "缓存[users]删除元素:k1",
                "缓存[users]清空",
                "缓存管理器[test]新增缓存:orders",
                "缓存管理器[test]删除缓存:orders"),
                appender.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.toList()));
    }
}
