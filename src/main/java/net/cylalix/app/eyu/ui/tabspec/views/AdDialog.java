/*
 * Full-screen advertising dialog built from an AdvertiseBean. The constructor sizes the window.
 * onCreate inflates and binds the views, then loads the ad image with Glide. Tapping the image
 * opens the ad link in X5BrowserActivity when the link is an http or https address, then closes.
 * Tapping the close button only closes.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AdvertiseBean;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

public class AdDialog extends Dialog {
    @BindView(R.id.advertise_bg)
    ImageView advertiseBg;
    @BindView(R.id.close_btn)
    ImageView closeBtn;
    AdvertiseBean mAdvertiseBean;
    Context mContext;

    /**
     * getWindow is usable here, so the zero decor padding and MATCH_PARENT size are set before
     * showing and let the layout fill the screen.
     */
    public AdDialog(@NonNull Context context, AdvertiseBean advertiseBean) {
        super(context, R.style.RC_Dialog);
        mAdvertiseBean = advertiseBean;
        mContext=context;
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ad_dialog);
        // Outside taps are ignored, so only the two buttons close the dialog.
        setCanceledOnTouchOutside(false);
        // Binding must come before initViews, which writes into advertiseBg.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews() {
        // No null check here, so the bean and its getMicroAd result must be non-null when the
        // dialog is created.
        Glide.with(mContext)
                .load(mAdvertiseBean.getMicroAd().getImgurl())
                .fitCenter()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(advertiseBg);
    }

    @OnClick({R.id.advertise_bg, R.id.close_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The page is opened before dismissing; with an invalid link it only dismisses.
            case R.id.advertise_bg:
                startAdvertisePage();
                dismiss();
                break;
            case R.id.close_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void startAdvertisePage() {
        // The startsWith check accepts both http and https. An empty or other-scheme link opens
        // nothing.
        if (mAdvertiseBean != null && !TextUtils.isEmpty(mAdvertiseBean.getMicroAd().getUrl()) && mAdvertiseBean.getMicroAd().getUrl().startsWith("http")) {
            Intent intent = new Intent(mContext, X5BrowserActivity.class);
            intent.putExtra("url", mAdvertiseBean.getMicroAd().getUrl());
            intent.putExtra("showTitle", true);
            intent.putExtra("isVerifySession", false);
            ActivityUtils.startActivity(intent);
        }
    }
}
