/*
 * Runtime method annotation naming a class plus comma-separated include and exclude field lists.
 * JSONSerializer.filter(JSONFilter) turns each annotation into a property filter for that class.
 */
package cn.branovan.common.jsonfilter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于过滤掉某些不需要显示的属性，或者只显示需要的属性
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(JSONFilters.class)// 此注解可以重复标识（@JSONFilter可以重复了）
public @interface JSONFilter {
	Class<?> type();

	String include() default "";// 用逗号隔开的字段名，只转化这些字段

	String filter() default "";// 用逗号隔开的字段名，这些字段不会被转化成json
}
