/*
 * Each call returns a new, refreshed context, and the caller must close it. The properties go in
 * before any bean is registered, so every bean sees them at refresh.
 */
package cn.branovan.common;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.env.MapPropertySource;

import cn.branovan.common.translate.TranslateService;

/** A Spring context as an application builds it: the library's bundle, TranslateService and the given beans. */
public class TestContexts {

    public static AnnotationConfigApplicationContext withTranslation(Class<?>... beans) {
        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
        Map<String, Object> properties = new HashMap<>();
        // Read as one-based, like the other Excel row and column settings, these two values name
        // cell E1, where MasterExcelTest writes the locale code.
        properties.put("cn.branovan.excel.master.localeSettingRowIndex", "1");
        properties.put("cn.branovan.excel.master.localeSettingColumnIndex", "5");
        // addFirst gives these values priority over every other property source in the
        // environment.
        ctx.getEnvironment().getPropertySources().addFirst(new MapPropertySource("application", properties));
        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        messageSource.setBasename("cn/branovan/common/i18n/messages");
        // The bean name messageSource makes the context use this bundle for its own message
        // lookups.
        ctx.registerBean("messageSource", MessageSource.class, () -> messageSource);
        ctx.registerBean(TranslateService.class);
        for (Class<?> bean : beans) {
            ctx.registerBean(bean);
        }
        ctx.refresh();
        return ctx;
    }
}
