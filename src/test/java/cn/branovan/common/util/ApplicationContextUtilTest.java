/*
 * Checks ApplicationContextUtil's static access to a refreshed context: bean lookup by type and by
 * name, and trimmed property values from the primary Properties bean. It also checks task
 * scheduling on the registered ThreadPoolTaskScheduler. Everything runs inside one context that
 * try-with-resources closes, which also ends the scheduled tasks.
 */
package cn.branovan.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

class ApplicationContextUtilTest {

    @Test
    void readsBeansPropertiesAndSchedulesTasks() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("shop.name", " Corner Shop ");
        properties.setProperty("shop.empty", "");
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext()) {
            // primary beside the context's own systemProperties
            ctx.registerBean("appProperties", Properties.class, () -> properties, bean -> bean.setPrimary(true));
            ctx.registerBean(ThreadPoolTaskScheduler.class);
            ctx.registerBean(ApplicationContextUtil.class);
            ctx.refresh();

            assertSame(properties, ApplicationContextUtil.getBean(Properties.class));
            assertSame(properties, ApplicationContextUtil.getBean("appProperties"));
            // Values are trimmed, and an empty value comes back as null, the same as a missing
            // key.
            assertEquals("Corner Shop", ApplicationContextUtil.getPropertiesValue("shop.name"));
            assertNull(ApplicationContextUtil.getPropertiesValue("shop.missing"));
            assertNull(ApplicationContextUtil.getPropertiesValue("shop.empty"));
            assertEquals("7", ApplicationContextUtil.getDefaultPropertiesValue("shop.missing", "7"));

            CountDownLatch cron = new CountDownLatch(1);
            CountDownLatch delay = new CountDownLatch(2);
            // A six-field Spring cron with every field a wildcard fires each second, so one run is
            // expected well within five seconds.
            ApplicationContextUtil.addScheduleTask(cron::countDown, "* * * * * *");
            // A 50 ms fixed delay should count the latch of two down in roughly 100 ms. The
            // five-second waits only put a limit on how long the test can take.
            ApplicationContextUtil.scheduleWithFixedDelay(delay::countDown, 50);
            assertTrue(cron.await(5, TimeUnit.SECONDS));
            assertTrue(delay.await(5, TimeUnit.SECONDS));
        }
    }
}
