// Stand-in for Aliyun Sophix hot fix (com.taobao.sophix): no patch server or native patch loader here.
package com.taobao.sophix;

import android.util.Log;

/** Asks the Aliyun patch server for a newer patch; here there is none to reach, so no patch is loaded. */
public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
        Log.w("SophixManager", "hot-fix service not available: no patch queried or loaded");
    }
}
