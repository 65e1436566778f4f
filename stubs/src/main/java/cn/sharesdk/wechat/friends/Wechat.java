// Stand-in for ShareSDK (cn.sharesdk): Wechat.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    protected String getClientPackage() {
        return "com.tencent.mm";
    }

    @Override
    public String getName() {
        return NAME;
    }
}
