/*
 * Customer-service contact page: shows a fixed service icon, a chat entry that opens the reply
 * screen, and a call entry that picks a hotline number, asks for confirmation and opens the phone
 * dialer. Views are bound by ButterKnife after the layout is set, and the immersion status bar is
 * set up in onCreate and released in onDestroy.
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.barlibrary.ImmersionBar;

import edu.cylalix.net.article.tools.DialogUtils;

import net.cylalix.app.eyu.BuildConfig;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class CustomServerInfoActivity extends BaseActivity {


    /**
     * These fields are filled by ButterKnife.bind in onCreate, which must come after
     * setContentView.
     */
    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.call)
    TextView call;
    @BindView(R.id.chat)
    TextView chat;
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;

    /**
     * Kept as a field so onDestroy can release it.
     */
    ImmersionBar immersionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_server_info);

        ButterKnife.bind(this);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                finish();
            }
        });

        // Loads a bundled drawable; the RESULT strategy caches the decoded, transformed image on
        // disk.
        Glide.with(this)
                .load(R.drawable.icon_custom_server)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(head);

        ClickUtils.clickView(chat, new ClickUtils.ClickCallBack() {
            @Override
            public void doWhat() {
                // Opens the reply screen with this activity as the starting context.
                ReplyNofityActivity.launchSelf(CustomServerInfoActivity.this);
            }
        });

        ClickUtils.clickView(call, new ClickUtils.ClickCallBack() {
            @Override
            public void doWhat() {
                // The number starts as the default hotline, and each later check that matches
                // overrides it, so the head-code checks win over the platform code (the build's
                // HEAD_CODE; contains also takes the Zhejiang student build). getJyUser() and its
                // platform code must not be null here.
                JyUser user = EyuApplication.I.getJyUser();
                String phone = "400-555-0100";
                if(user.getLoginPlatformCode().equals("469026")){
                    phone = "0898-5550101";
                }
                if(BuildConfig.HEAD_CODE.equals(HeadCode.HEADCODE_NINGXIA)){
                    phone = "0951-5550102";
                }else if (BuildConfig.HEAD_CODE.contains(HeadCode.HEADCODE_ZHEJIANG)){
                    phone = "0571-5550103";
                }
                // A final copy lets the anonymous dialog listener capture the number, since phone
                // is reassigned above.
                final String phoneNum = phone;
                // The message shows the chosen number, and "拨打" is passed as the confirm label.
                DialogUtils.showCustomDialog(CustomServerInfoActivity.this.getActivity(), "拨打客服热线：" + phone, new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri uri_dial = Uri.parse("tel:" + phoneNum);
                        intent.setData(uri_dial);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancelClick(View view) {
                    }
                }, false, "拨打");
            }
        });

    }

    /**
     * Sets no new-task flag, so callers should pass an Activity context.
     */
    public static void launchSelf(Context context) {
        Intent intent = new Intent(context, CustomServerInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases the immersion bar before the activity finishes tearing down.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }
}
