// Stand-in for ShareSDK (cn.sharesdk): QQ.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    protected String getClientPackage() {
        return "com.tencent.mobileqq";
    }

    @Override
    public String getName() {
        return NAME;
    }
}
