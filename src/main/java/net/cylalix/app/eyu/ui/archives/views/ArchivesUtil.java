/*
 * Builds the Bundle that asks the main page to refresh. It carries a single string under the
 * broadcast key.
 */
package net.cylalix.app.eyu.ui.archives.views;

import android.os.Bundle;

/**
 * 个人资料（头像等）改变后通知首页刷新。
 */
public class ArchivesUtil {

    /**
     * 通过 EventBus 发送的刷新首页消息，与 BaseActivity 回到前台时发送的相同。
     */
    public static Bundle getRefreshMainBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "reflash_first_page");
        return bundle;
    }
}
