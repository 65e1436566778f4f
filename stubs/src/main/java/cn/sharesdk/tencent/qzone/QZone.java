// Stand-in for ShareSDK (cn.sharesdk): QZone.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    @Override
    protected String getClientPackage() {
        return "com.qzone";
    }

    @Override
    public String getName() {
        return NAME;
    }
}
