/*
 * Resource keys whose translated values name the DateStringUtil output format for a locale.
 */
package cn.branovan.common.translate;

enum OutputFormatKeys implements TranslatableEnum {
    // 指定输出数据的格式
    Date,
    YearMonth
}
