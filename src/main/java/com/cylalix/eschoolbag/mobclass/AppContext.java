package com.cylalix.eschoolbag.mobclass;

import com.MobClass;

/**
 * 移动课堂模块所在的应用。
 */
public class AppContext {

    /**
     * 是否运行在独立的“点滴”应用里；这里是嵌在家校应用中的移动课堂，所以为 false。
     */
    public static boolean isDiandi() {
        return false;
    }

    /**
     * 模块资源里的文字。
     */
    public static String getString(int resId) {
        return MobClass.getApplication().getString(resId);
    }
}
