// Stand-in for Meizu push (com.meizu.cloud.pushsdk): PushManager.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

    /** Removes the notifications Meizu push posted; without the Flyme push service it has posted none. */
    public static void clearNotification(Context context) {
    }
}
