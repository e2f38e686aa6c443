/*
 * Runtime-retained method marker whose boolean value defaults to true when the annotation is
 * written without arguments.
 */
package cn.branovan.common.jsonfilter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标记Controller方法是否由人工定制返回值，而不封装成Message格式
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CustomResult {
	boolean value() default true;
}
