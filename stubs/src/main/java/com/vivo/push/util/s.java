// Stand-in for vivo push SDK (com.vivo.push): the obfuscated lookup of the push service's host app (what com/vivo/push/c/b.java calls).
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.model.b;

public final class s {

    private s() {
    }

    /** The app hosting the vivo push service; null on a device that has none. */
    public static b a(Context context) {
        return null;
    }
}
