/*
 * Adds an HTTP status to application messages and supplies factories for error messages. The plain
 * path, error(messageId, status), builds Impl. Impl takes its subject and body resource keys from
 * the AppMessage defaults, which are based on the message id. The deprecated path builds its keys
 * from a class name plus a constant name instead. QuirkImpl fixes those keys at construction,
 * while QuirkEnum implementers compute them on each call. Every factory here sets the level to
 * ERROR.
 */
package cn.branovan.common.message;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

import org.springframework.http.HttpStatus;

public interface AppHttpMessage extends AppMessage {

    HttpStatus getStatus();

    /**
     * Resource keys follow the id, so messageId "E01" gives subject key "E01.subject" and body key
     * "E01.body".
     */
    static AppHttpMessage error(String messageId, HttpStatus status) {
        return new Impl(messageId, status, AppMessageLevel.ERROR);
    }

    /**
     * 使用枚举技巧 同时可以定义msg的 id 和 内容
     */
    @Deprecated
    static AppHttpMessage error(Class<?> clazz, String name, HttpStatus status, String messageId) {
        return new QuirkImpl(clazz, name, status, messageId, AppMessageLevel.ERROR);
    }

    @Deprecated
    interface QuirkEnum extends AppHttpMessage {
        String name();

        @Override
        default MessageSubject getMessageSubject() {
            // Uses the runtime class, so an implementer of class a.B whose name() is "X" gets key
            // "a.B.X.subject". The message id plays no part in it.
            return new MessageSubject(getClass().getName() + "." + name() + ".subject");
        }

        @Override
        default MessageBodyTemplate getMessageBodyTemplate() {
            return new MessageBodyTemplate(getClass().getName() + "." + name() + ".body");
        }
    }

    @Deprecated
    class QuirkImpl implements AppHttpMessage {

        private final MessageSubject messageSubject;
        private final MessageBodyTemplate messageBodyTemplate;
        private final HttpStatus status;
        private final String messageId;
        private final AppMessageLevel messageLevel;

        private QuirkImpl(Class<?> clazz, String name, HttpStatus status, String messageId, AppMessageLevel messageLevel) {
            this.messageSubject = new MessageSubject(clazz.getName() + "." + name + ".subject");
            this.messageBodyTemplate = new MessageBodyTemplate(clazz.getName() + "." + name + ".body");
            this.status = status;
            this.messageId = messageId;
            this.messageLevel = messageLevel;
        }

        @Override
        public MessageSubject getMessageSubject() {
            return messageSubject;
        }

        @Override
        public MessageBodyTemplate getMessageBodyTemplate() {
            return messageBodyTemplate;
        }

        @Override
        public HttpStatus getStatus() {
            return status;
        }

        @Override
        public String getMessageId() {
            return messageId;
        }

        @Override
        public AppMessageLevel getMessageLevel() {
            return messageLevel;
        }
    }

    /**
     * The private constructor is reached only through the error factory. ConstructorProperties
     * names its parameters for tools that bind constructor arguments by name.
     */
    @AllArgsConstructor(access = AccessLevel.PRIVATE, onConstructor = @__(@ConstructorProperties({"messageId", "status", "messageLevel"})))
    @Getter
    class Impl implements AppHttpMessage {

        private final String messageId;
        private final HttpStatus status;
        private final AppMessageLevel messageLevel;
    }
}
