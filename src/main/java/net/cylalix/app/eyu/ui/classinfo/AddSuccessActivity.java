/*
 * Confirmation screen shown after a contact has been added to a class. enterIn starts it with the
 * class entity and the Contact as intent extras. On creation it looks up the contact's mobile
 * number by person id and, if one exists, sends a message with the contact's name and the app name
 * to that number. Both buttons and the back key open ClassDetailActivity for the same class and
 * close this screen.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

public class AddSuccessActivity extends BaseActivity {

    /**
     * Unbinder returned by ButterKnife.bind; it is released in onDestroy.
     */
    Unbinder unbinder;
    ClassEntity classEntity;
    Contact mContact;
    JyUser jyUser;

    /**
     * The extra keys "classEntity" and "mContact" must match the keys onCreate reads.
     */
    public static final void enterIn(Context mContext, Contact contact, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, AddSuccessActivity.class);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("mContact", contact);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_success_activity);
        unbinder = ButterKnife.bind(this);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        // The Contact extra is required, because its person id is read at once to start the
        // lookup.
        mContact = (Contact) getIntent().getSerializableExtra("mContact");
        jyUser = EyuApplication.I.getJyUser();
        getUserInfo(mContact.getPersonId());
    }

    /**
     * Both buttons share this handler and lead to the same class detail screen with type 0.
     */
    @OnClick({R.id.btn_save, R.id.btn_create})
    public void onViewClick() {
        ClassDetailActivity.enterIn(getActivity(), classEntity, 0);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bindings are released after super.onDestroy.
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // Back leads to the class detail screen instead of simply returning to the previous
        // screen.
        ClassDetailActivity.enterIn(getActivity(), classEntity, 0);
        finish();
    }

    private void getUserInfo(String personId) {
        AjaxParams params = new AjaxParams();
        params.put("personId", personId);
        FinalHttp http = new FinalHttp();
        http.post(HttpActions.GETUSERINFOBYID, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                // Parse failures and the failure callback are ignored, so no message is sent and
                // nothing is shown.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        OtherUser otherUser = OtherUser.parseJSON(result);
                        // A message is sent only when the looked-up user has a non-empty mobile
                        // number.
                        if (!TextUtils.isEmpty(otherUser.getMobnum())) {
                            sendMessage(otherUser.getMobnum());
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }
        });
    }

    public void sendMessage(String phone) {
        // The request carries the platform codes of the signed-in user, the added contact's name,
        // the app name and the target phone number.
        HashMap<String, Object> params = new HashMap();
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("platformCode", jyUser.getPlatformCode());
        params.put("name", mContact.getName());
        params.put("appname", getString(R.string.app_name));
        params.put("phone", phone);
        // Runs on the io scheduler with empty callbacks, so the screen neither waits for the send nor
        // learns if it fails.
        HttpApi.Instanse().getDeptApi().sendMessage(params).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

}
