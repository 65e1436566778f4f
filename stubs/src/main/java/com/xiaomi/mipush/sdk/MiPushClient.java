// Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk): MiPushClient.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /** Removes the notifications MiPush posted; without the MiPush service it has posted none. */
    public static void clearNotification(Context context) {
    }
}
