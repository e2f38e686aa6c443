/*
 * Describes a leveled application message identified by an id. By default, the subject and body
 * resource keys are derived from that id. The error factory builds an immutable ERROR-level
 * instance.
 */
package cn.branovan.common.message;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

public interface AppMessage {

    String getMessageId();

    AppMessageLevel getMessageLevel();

    /**
     * Id "E01" yields "E01.subject" here and "E01.body" below. Implementers can override either
     * key.
     */
    default MessageSubject getMessageSubject() {
        return new MessageSubject(getMessageId() + ".subject");
    }

    default MessageBodyTemplate getMessageBodyTemplate() {
        return new MessageBodyTemplate(getMessageId() + ".body");
    }

    static AppMessage error(String messageId) {
        return new Impl(messageId, AppMessageLevel.ERROR);
    }

    @AllArgsConstructor(access = AccessLevel.PRIVATE, onConstructor = @__(@ConstructorProperties({"messageId", "messageLevel"})))
    @Getter
    class Impl implements AppMessage {

        private final String messageId;
        private final AppMessageLevel messageLevel;
    }
}
