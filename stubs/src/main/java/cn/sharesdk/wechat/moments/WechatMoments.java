// Stand-in for ShareSDK (cn.sharesdk): WechatMoments.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    protected String getClientPackage() {
        return "com.tencent.mm";
    }

    @Override
    public String getName() {
        return NAME;
    }
}
