package cn.branovan.common.converters.dictconvert;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述: Dict注解 属性加入这个注解后会转成对应code代表的值
 **/
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Dict {
    /**
     * 代码值得字典类型
     * @return 字典类型码
     */
    String sourceType();

    /**
     * 代码值得字段
     * @return 字段名
     */
    String sourceField();
}
