/*
 * Lazily created singleton wrapping the utilcode SPUtils for the "recast" preferences file,
 * exposing only boolean reads and writes.
 */
package net.cylalix.app.eyu.recast.utils;

/**
 * 资源模块的偏好设置，存放在名为 "recast" 的 SharedPreferences 中。
 */
public class SPUtils {

    private static SPUtils instance;

    private final com.blankj.utilcode.util.SPUtils sp;

    private SPUtils() {
        sp = com.blankj.utilcode.util.SPUtils.getInstance("recast");
    }

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized SPUtils Instance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        sp.put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}
