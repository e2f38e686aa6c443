/*
 * Severity of a message, from informational to error.
 */
package cn.branovan.common.message;

public enum AppMessageLevel {

    INFO,
    WARN,
    ERROR
}
