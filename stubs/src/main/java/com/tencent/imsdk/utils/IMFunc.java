// Stand-in for the Tencent IM SDK (old TIM* API): the phone's brand, read from android.os.Build.
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {
    private static boolean brand(String... names) {
        String b = Build.BRAND == null ? "" : Build.BRAND;
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        for (String n : names) {
            if (b.equalsIgnoreCase(n) || m.equalsIgnoreCase(n)) return true;
        }
        return false;
    }

    public static boolean isBrandHuawei() {
        return brand("huawei", "honor");
    }

    public static boolean isBrandXiaoMi() {
        return brand("xiaomi", "redmi");
    }

    public static boolean isBrandMeizu() {
        return brand("meizu");
    }

    public static boolean isBrandVivo() {
        return brand("vivo");
    }
}
