// Stand-in for vivo push SDK (com.vivo.push): the obfuscated base class of the SDK's command tasks (what com/vivo/push/c/b.java extends).
package com.vivo.push;

import android.app.ActivityThread;
import android.content.Context;

/** A task that carries out one command, with the application context in a_9. */
public abstract class v {

    protected final Context a_9;

    public v(y request) {
        this.a_9 = ActivityThread.currentApplication();
    }

    protected abstract void a(y request);
}
