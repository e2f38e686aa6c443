/*
 * Wraps a resource key naming a message subject, so a translator can look it up.
 */
package cn.branovan.common.message;

import cn.branovan.common.translate.Translatable;

public class MessageSubject implements Translatable {
    public MessageSubject(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    String resourceKey;

    @Override
    public String getResourceKey() {
        return resourceKey;
    }
}
