/*
 * Gives static code access to the Spring context. Spring calls setApplicationContext on this
 * component and the context is stored in a static field. Every other method reads that field to
 * fetch beans, the Properties bean or the TaskScheduler bean, so each lookup fails on the null
 * field until that call has happened.
 */
package cn.branovan.common.util;

import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;

@Component
public class ApplicationContextUtil implements ApplicationContextAware {
	private static ApplicationContext ac;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		ac = applicationContext;
	}

	public static <T> T getBean(Class<T> requiredType) {
		return ac.getBean(requiredType);
	}

	public static <T> T getBean(String name, Class<T> requiredType) {
		return ac.getBean(name, requiredType);
	}

	public static Object getBean(String name) {
		return ac.getBean(name);
	}

	/**
	 * Reads the key from the Properties bean. A missing or empty value gives null; anything else
	 * comes back trimmed, so " 8080 " yields "8080".
	 */
	public static String getPropertiesValue(String key) {
		Properties properties = ac.getBean(Properties.class);
		String value = properties.getProperty(key);
		if (isEmpty(value)) {
			return null;
		}
		return value.trim();
	}
	/**
	 * Unlike getPropertiesValue, the value is not trimmed. An empty stored value or an empty
	 * default both yield null, and the cast expects the stored value to be a String.
	 */
	public static String getDefaultPropertiesValue(String key,String defaultVal) {
		Properties properties = ac.getBean(Properties.class);
		String value=(String) properties.getOrDefault(key, defaultVal);
		if (isEmpty(value)) {
			return null;
		}
		return value;
	}

	public static void addScheduleTask(Runnable task, String expression) {
		TaskScheduler ts = ApplicationContextUtil.getBean(TaskScheduler.class);
		// CronTrigger parses the expression here, so a malformed cron string throws before
		// anything is scheduled.
		ts.schedule(task, new CronTrigger(expression));

	}

	public static void scheduleWithFixedDelay(Runnable task, long delay) {
		TaskScheduler ts = ApplicationContextUtil.getBean(TaskScheduler.class);
		// The delay is in milliseconds, measured from the end of one run to the start of the next.
		ts.scheduleWithFixedDelay(task, delay);
	}

	private static boolean isEmpty(Object value) {
		// A whitespace-only string is not empty here; only null or a value whose toString is ""
		// counts.
		return (value == null || value.toString().equals(""));
	}

}
