// Stand-in for ShareSDK (cn.sharesdk): SinaWeibo.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    protected String getClientPackage() {
        return "com.sina.weibo";
    }

    @Override
    public String getName() {
        return NAME;
    }
}
