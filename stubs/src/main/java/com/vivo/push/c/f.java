// Stand-in for vivo push SDK (com.vivo.push): the obfuscated switch of the push service (what com/vivo/push/c/b.java calls).
package com.vivo.push.c;

import android.content.Context;

final class f {

    private f() {
    }

    /** Switches push on; false when it could not, as on a device without the vivo push service. */
    static boolean a(Context context) {
        return false;
    }

    /** Switches push off; false when it could not. */
    static boolean b(Context context) {
        return false;
    }
}
