/*
 * Returns the first type argument a class passes to its direct superclass, as a DAO subclass of a
 * generic base does. Only the direct superclass is checked, so a class whose superclass has no
 * type arguments throws IllegalArgumentException.
 */
package cn.branovan.common.mongo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

    /**
     * 获取父类声明的第一个泛型参数，比如 UserDao extends MongoBaseImpl&lt;User&gt; 得到 User
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getSuperClassGenericType(Class<?> clazz) {
        Type genType = clazz.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            throw new IllegalArgumentException(clazz.getName() + " does not declare the generic type of its superclass");
        }
        return (Class<T>) ((ParameterizedType) genType).getActualTypeArguments()[0];
    }
}
