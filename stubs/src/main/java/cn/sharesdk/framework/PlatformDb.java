// Stand-in for ShareSDK (cn.sharesdk): PlatformDb, what a platform keeps of its login (user id, token and other fields).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

    private final Map<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getToken() {
        return values.get("token");
    }

    void removeAccount() {
        values.clear();
    }

    boolean isValid() {
        return getToken() != null;
    }
}
