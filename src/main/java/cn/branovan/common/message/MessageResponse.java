/*
 * Response payload carrying a message's id, level, texts, request path and exception class for
 * callers.
 */
package cn.branovan.common.message;

import cn.branovan.common.util.IdUtils;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 出现异常之后的返回结果
 */
@Getter
@Setter
@ToString
public class MessageResponse {
    private String messageId;
    private AppMessageLevel messageLevel;
    private String messageSubject;
    private String messageBody;
    private String messageForDeveloper;
    /**
     * Filled in once per instance at construction. Because it is final, Lombok generates no setter
     * for it.
     */
    private final String messageInstanceId = IdUtils.getUniqueId();
    private String path;
    private String exceptionClass;
}
