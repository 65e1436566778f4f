// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk): MiPushMessage, one pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private final Map<String, String> extra = new HashMap<>();

    /** The key/value pairs sent with the message. */
    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{extra=" + extra + "}";
    }
}
