// Stand-in for vivo push SDK (com.vivo.push): the obfuscated model of the app that hosts the push service (what com/vivo/push/c/b.java reads).
package com.vivo.push.model;

public class b {

    private final String packageName;

    public b(String packageName) {
        this.packageName = packageName;
    }

    /** The package of the push service's host. */
    public final String a() {
        return packageName;
    }
}
