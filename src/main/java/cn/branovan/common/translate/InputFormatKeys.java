/*
 * Resource keys whose translated values name the DateStringUtil input format for a locale.
 */
package cn.branovan.common.translate;

enum InputFormatKeys implements TranslatableEnum {
    // 指定输入数据的格式
    Date,
    YearMonth
}
