/*
 * Wraps a resource key naming a message body, so a translator can look it up.
 */
package cn.branovan.common.message;

import cn.branovan.common.translate.Translatable;

public class MessageBodyTemplate implements Translatable {
    public MessageBodyTemplate(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    String resourceKey;

    @Override
    public String getResourceKey() {
        return resourceKey;
    }
}
