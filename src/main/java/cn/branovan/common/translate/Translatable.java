package cn.branovan.common.translate;

/**
 * 翻译接口。 如果某个类需要被翻译，那么实现此接口。<br>
 * <br>
 * 如果需要一个能够被翻译的枚举类， 那么需要实现TranslatableEnum接口<br>
 * 如果需要一个能够被翻译的类，例如POJO类，那么需要直接实现此接口。
 */
public interface Translatable {
    /** 获得资源文件key */
    String getResourceKey();
}
