/*
 * Reports the device's current connection state from the system connectivity service's active
 * network info, in three forms: a yes/no answer, a numeric type code and a display name. Each
 * public method goes through activeInfo first. Each treats a missing service, no active network,
 * or a network that is not yet connected as having no network at all. Wi-Fi is told apart from
 * everything else by the network type, and only the name method looks further, at the mobile
 * subtype.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

    /**
     * Codes returned by networkType. Any connected network whose type is not Wi-Fi counts as
     * mobile, so an ethernet link would also give TYPE_MOBILE.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    /**
     * Returns null when the connectivity service cannot be obtained, so callers need only one null
     * check to cover both a missing service and no active network.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 当前是否有可用的网络连接。
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * -1 无网络，0 移动网络（非 WiFi），1 WiFi。
     */
    public static int networkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
    }

    /**
     * 网络名称："WIFI"、"NONE"；移动网络在 detail 为 true 时写成 "2G"/"3G"/"4G"，否则为 "MOBILE"。
     */
    public static String getNetworkTypeName(Context context, boolean detail) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (!detail) {
            return "MOBILE";
        }
        // Maps the radio subtype to a generation label. Subtypes not listed here, including
        // unknown ones, fall back to "MOBILE", the same result as when detail is false.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }
}
