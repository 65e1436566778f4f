/*
 * Shows a group's name, owner and icon and lets the current user ask to join it by group id.
 * onCreate reads the group id from the intent and calls initView. initView binds the views and
 * sends a group-info query whose response fills the name and owner labels and the member list that
 * loadGroupImg uses to draw the icon. Tapping the join label sends a join request, then after a
 * short delay opens the group chat from the local group record or shows a toast, and closes. Both
 * requests send the same groupId and formAccount pair built from the stored user.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.utils.GroupImageUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinGroupWithQrActivity extends BaseActivity {
    private TextView mTitle;
    private TextView mLeftText;
    private ImageButton mLeftBtn;
    private String mGroupId;
    private String mLoginPlatformCode;
    private RoundedImageView mGroupIcon;
    private TextView mAddGroupText;
    private TextView mGroupNameText;
    private TextView mGroupManagerNameText;
    /**
     * Member accounts from the group-info response, each prefixed with the current user's platform
     * code. loadGroupImg reads this list to choose a composite icon or the default one. It is only
     * appended to, so each successful query adds its ids again.
     */
    private List<String> mPersionIds = new ArrayList<>();
    private JyUser mUser;

    //群头像与padding大小
    private int width;
    private int padding;

    /**
     * The extra keys "groupId" and "loginPlatformCode" must match the ones read in onCreate, or
     * the fields there stay null.
     */
    public static void enterIn(Context mContext, String groupId, String loginPlatformCode) {
        Intent intent = new Intent(mContext, JoinGroupWithQrActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("loginPlatformCode", loginPlatformCode);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.add_group_qrcode_view);
        // The group id has to be set before initView, because the info query and the join request
        // both send mGroupId.
        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra("groupId");
            mLoginPlatformCode = getIntent().getStringExtra("loginPlatformCode");
        }
        initView();
    }

    private void initView() {

        // The user object is read once here. Both getGoupInfo and joinGroup take its platform code
        // and person id from it.
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("申请加群");

        mLeftText = (TextView) findViewById(R.id.leftText);
        mLeftText.setVisibility(View.GONE);
        mLeftText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mGroupNameText = (TextView) findViewById(R.id.group_name);
        mGroupManagerNameText = (TextView) findViewById(R.id.group_manager_name);
        mGroupIcon = (RoundedImageView) findViewById(R.id.group_icon);
        // Converts 50dp and 2dp to pixels; loadGroupImg passes width as both the width and the
        // height of the icon.
        width = DensityUtil.dp2px(this, 50);
        padding = DensityUtil.dp2px(this, 2);
        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mAddGroupText = (TextView) findViewById(R.id.add_group);
        mAddGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                joinGroup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Runs last so the views that the async response writes to, and the icon size, are already
        // set when it arrives.
        getGoupInfo();

    }

    private void getGoupInfo() {
        // With an empty platform code no request is sent, so the labels keep their layout text and
        // no toast appears.
        String loginPlatformCode = mUser.getLoginPlatformCode();
        if (!TextUtils.isEmpty(loginPlatformCode)) {
            HashMap<String, Object> params = new HashMap<>();
            // formAccount is the platform code followed by the person id; for example, code "ab"
            // and id "123" give "ab123".
            String formAccount = loginPlatformCode + mUser.getPersonid();
            params.put("groupId", mGroupId);
            params.put("formAccount", formAccount);
            HttpApi.Instanse().getTimService(HttpActions.IM_AUTHORITY).queryGroupInfo(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {
                @Override
                public void doOnNext(ResponseBody result) {
                    try {
                        String response = result.string();
                        JSONObject object = new JSONObject(response);
                        String desc = object.optString("desc");
                        // Only a result of "000000" fills the screen; any other result code is
                        // dropped without a message.
                        if (object.optString("result").equals("000000")) {
                            if (!TextUtils.isEmpty(desc)) {
                                JSONObject descObj = new JSONObject(desc);
                                String groupName = descObj.optString("groupName");
                                String username = descObj.optString("username");
                                // If desc has no "personid" array, getJSONArray throws, so the
                                // name and owner lines below are skipped and the catch shows the
                                // failure toast.
                                JSONArray jsonArray = descObj.getJSONArray("personid");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each member id gets the same prefix as formAccount; with
                                        // code "ab", an entry "7" becomes "ab7".
                                        mPersionIds.add(mUser.getLoginPlatformCode() + jsonArray.optString(i));
                                    }
                                }
                                if (!TextUtils.isEmpty(groupName)) {
                                    mGroupNameText.setText(groupName);
                                }
                                if (!TextUtils.isEmpty(username)) {
                                    mGroupManagerNameText.setText("群主 ：" + username);
                                }

                                // Called only after mPersionIds is filled, since the image choice
                                // depends on its size.
                                loadGroupImg();

                            }

                        }
                    } catch (Exception e) {
                        Toast.makeText(JoinGroupWithQrActivity.this, "查询群信息失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(Throwable t) {
                    Toast.makeText(JoinGroupWithQrActivity.this, "查询群信息失败", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }


    private void joinGroup() {
        // The dialog is shown before the platform-code check, so the early return must dismiss it
        // itself.
        showDialog();
        String loginPlatformCode = mUser.getLoginPlatformCode();
        if (TextUtils.isEmpty(loginPlatformCode)) {
            dismissdialog();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        String formAccount = loginPlatformCode + mUser.getPersonid();
        params.put("groupId", mGroupId);
        params.put("formAccount", formAccount);
        HttpApi.Instanse().getTimService(HttpActions.IM_AUTHORITY).joinGroup(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
                dismissdialog();
                try {
                    String response = result.string();
                    JSONObject object = new JSONObject(response);
                    String desc = object.optString("desc");
                    String resultStr = object.optString("result");
                    if (resultStr.equals("000000")) {
                        // After a 300 ms delay, looks up the local group record for mGroupId. If
                        // it exists, the chat opens with its identifier and name, otherwise a
                        // success toast is shown. finish runs in both branches.
                        new Handler().postDelayed(() -> {
                            CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(mGroupId, null);
                            if(groupBean != null){
                                GroupChatActivity.navToChat(JoinGroupWithQrActivity.this, groupBean.getMsgIdentifier(), groupBean.getGroupName());
                            }else{
                                ToastUtil.showToast(JoinGroupWithQrActivity.this,"加群成功");
                            }
                            finish();
                        }, 300);
                    } else {
                        // For a non-success result, the server's desc text is shown as the toast
                        // message.
                        Toast.makeText(JoinGroupWithQrActivity.this, desc, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onError(Throwable t) {
                dismissdialog();
                Toast.makeText(JoinGroupWithQrActivity.this, "加群失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //加载群头像
    private void loadGroupImg(){
        // With member ids, the icon is built from the members' images; without them, the single
        // group image is used. Both calls use a width×width size, the given padding, ico_group as
        // the fallback drawable and a fully transparent colour.
        if(mPersionIds != null && mPersionIds.size() > 0){
            CommonGroupBeanDao commonGroupBeanDao = DbManager.getDaoSession(this).getCommonGroupBeanDao();
            GroupImageUtils.loadMultiImage(this, commonGroupBeanDao, mGroupId, mPersionIds, mGroupIcon, width, width, padding, R.drawable.ico_group,
                    Color.parseColor("#00000000"));
        } else {
            GroupImageUtils.getGroupImageResource(this, null, mGroupId, mGroupIcon, width, width, padding, R.drawable.ico_group,
                    Color.parseColor("#00000000"));
        }
    }
}
