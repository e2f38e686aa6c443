/*
 * Defaults an enum's resource key to its runtime class name, a dot and its constant name.
 */
package cn.branovan.common.translate;

/**
 * 根据Resource的key，对其值进行翻译
 *
 */
public interface TranslatableEnum extends Translatable {
    /**
     * 枚举的name。
     *
     * @return name
     */
    String name();

    /**
     * 获取资源文件中的key
     */
    default String getResourceKey() {
        return this.getClass().getName() + "." + this.name();
    }
}
