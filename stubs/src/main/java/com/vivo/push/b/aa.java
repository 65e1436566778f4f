// Stand-in for vivo push SDK (com.vivo.push): the obfuscated command sent to the push app that lost the app (what com/vivo/push/c/b.java sends).
package com.vivo.push.b;

import com.vivo.push.y;

public class aa extends y {

    private final String packageName;

    public aa(String packageName) {
        this.packageName = packageName;
    }
}
