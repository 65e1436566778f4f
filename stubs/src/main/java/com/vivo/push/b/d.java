// Stand-in for vivo push SDK (com.vivo.push): the obfuscated command that switches push on or off (what com/vivo/push/c/b.java reads).
package com.vivo.push.b;

import com.vivo.push.y;

public class d extends y {

    private final boolean enable;

    public d(boolean enable) {
        this.enable = enable;
    }

    /** true to switch push on, false to switch it off. */
    public final boolean d() {
        return enable;
    }
}
