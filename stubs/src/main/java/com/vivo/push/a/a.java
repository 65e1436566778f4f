// Stand-in for vivo push SDK (com.vivo.push): the obfuscated sender of commands to the push service's host app (what com/vivo/push/c/b.java calls).
package com.vivo.push.a;

import android.content.Context;

import com.vivo.push.y;

public final class a {

    private a() {
    }

    /** Sends the command to packageName's push service; without vivo push there is none to send to. */
    public static void a(Context context, String packageName, y command) {
    }
}
