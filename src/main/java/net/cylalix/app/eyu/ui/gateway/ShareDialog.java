/*
 * Shows a bottom sheet with four share targets and Cancel. The constructor packs title, content,
 * url, image path and share type into a ShareBean. A tap closes the sheet and, for a target,
 * passes that bean with the matching platform name and the type to ShareUtils.shareThirdAppInner.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 网页里“分享”弹出的底部面板：分享到微信、朋友圈、QQ、QQ 空间。
 * shareType 为 ShareSDK 的分享类型（2 为分享图片 imagePath）。
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private final ShareBean mShareBean;
    private final int mShareType;

    public ShareDialog(Context context, String title, String content, String url, String imagePath, int shareType) {
        super(context, R.style.ActionSheet);
        mShareBean = new ShareBean(shareType, title, content, url, imagePath);
        mShareType = shareType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gateway_share_dialog);
        Window window = getWindow();
        if (window != null) {
            // Placed at the bottom, full width and only as tall as its content, like an action
            // sheet.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_moments).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_qzone).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays null for Cancel or any unmatched view, which then only closes the sheet.
        String platform = null;
        if (id == R.id.share_wechat) {
            platform = Wechat.NAME;
        } else if (id == R.id.share_wechat_moments) {
            platform = WechatMoments.NAME;
        } else if (id == R.id.share_qq) {
            platform = QQ.NAME;
        } else if (id == R.id.share_qzone) {
            platform = QZone.NAME;
        }
        // Dismisses before sharing so the sheet is gone whatever the share call does next.
        dismiss();
        if (platform != null) {
            ShareUtils.shareThirdAppInner(getContext(), mShareBean, platform, mShareType);
        }
    }
}
