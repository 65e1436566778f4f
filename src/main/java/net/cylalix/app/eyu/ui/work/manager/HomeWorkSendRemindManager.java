/*
 * Sends homework reminders along one of two paths, chosen by the catagoryid inside msg, which must
 * be JSON text. For catagoryid 2, 6 or 7 it resolves each comma-separated user id to a name
 * through ChatUtils and posts the student list through the second sendRemind overload on an io
 * thread. It then shows a toast on the main thread. Any other catagoryid sends a form GET through
 * startFormLoadGet, and paserJSON reduces that reply to its status field.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.content.Context;

import com.blankj.utilcode.util.EmptyUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkSendRemindManager extends AbstractWebLoadManager<String> {

    public void sendRemind(String userId,String msg, Context context) {
        // Returns without sending or reporting anything when either argument is null or empty; msg
        // that is not JSON text throws a JSONException, caught at the end with nothing sent.
        if (EmptyUtils.isEmpty(userId) || EmptyUtils.isEmpty(msg)) {
            return;
        }

        try {
            JSONObject spJsob = new JSONObject(msg);
            // optInt yields 0 when catagoryid is absent or not numeric, which routes the message
            // to the form path.
            int catagoryid = spJsob.optInt("catagoryid");

            if (catagoryid == 2 || catagoryid == 6 || catagoryid == 7) {
                int type;
                // Maps catagoryid to the hwType sent to the server: 6 gives 1, 2 gives 2 and 7
                // gives 3; the check above keeps the default branch from running.
                switch (catagoryid) {
                    case 6:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 7:
                        type = 3;
                        break;
                    default:
                        type = 1;
                        break;
                }
                String workid = spJsob.optString("workid");
                String cid = spJsob.optString("cid");
                Flowable.create((FlowableOnSubscribe<Boolean>) emitter -> {
                    // userId may hold several ids, so "11,12" makes two lookups, and only ids for
                    // which getUserInfo2 hands back a non-null JyUser are added to studentList.
                    String[] split = userId.split(",");
                    List<Map<String, String>> studentList = new ArrayList<>();
                    for (String id : split) {
                        ChatUtils.getInstance().getUserInfo2(id, new ChatUtils.CallBack<JyUser>() {
                            @Override
                            public void doNext(JyUser jyUser) {
                                if (jyUser != null) {
                                    Map<String, String> stu = new HashMap<>();
                                    stu.put("studentId",id);
                                    stu.put("studentName",jyUser.getName());
                                    studentList.add(stu);
                                }
                            }
                        });
                    }
                    // Forwards the overload's true or false result to the subscriber below, which
                    // shows one toast for true and another for false.
                    sendRemind(workid,cid,type,studentList,aBoolean -> emitter.onNext(aBoolean));
                }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<Boolean>(context) {
                            @Override
                            public void doOnNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    ToastUtil.showToast(context,"发送提醒成功");
                                } else {
                                    ToastUtil.showToast(context,"发送提醒失败");
                                }
                            }
                        });

            } else {
                // The form path needs the stored "eyu.user" object for fromid, usertype and
                // fromrealname, while userId goes out unchanged as toid.
                JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
                String id = jyUser.getPersonid();
                String usertype = jyUser.getUsertype();
                String fromrealname = jyUser.getName();

                AjaxParams params = new AjaxParams();
                params.put("fromid", id);
                params.put("toid", userId);
                params.put("usertype", usertype);
                params.put("msg", msg);
                params.put("type", String.valueOf(91));
                params.put("relation", "1");
                params.put("push", "1");
                params.put("fromrealname", fromrealname);
                // Both platform codes are read from preferences under keys prefixed with the
                // current account, defaulting to "" when none is stored.
                params.put("platformcode", EyuPreference.I().getString(EyuPreference.I().getAccount() + "_platformCode", ""));
                params.put("loginPlatformCode", EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode", ""));

                startFormLoadGet(HttpActions.SEND_REMIND_HOMEWORK, params);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts one reminder for a work item to the work host and reports the outcome through
     * callBack. The sender's id and platform codes come from EyuApplication.I.getJyUser, and the
     * session id comes from the "usessionid" preference, defaulting to "".
     */
    public void sendRemind(String workId, String classId, int workTpe, List<Map<String, String>> studentList, ChatUtils.CallBack<Boolean> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> ajaxParams = new HashMap<>();
        ajaxParams.put("platformCode", jyUser.getPlatformCode());
        ajaxParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        ajaxParams.put("userId", jyUser.getPersonid());
        ajaxParams.put("userSessionId", EyuPreference.I().getString("usessionid",""));
        ajaxParams.put("hwId", workId);
        ajaxParams.put("classId", classId);
        ajaxParams.put("hwType", workTpe);
        ajaxParams.put("studentList", studentList);

        HttpApi.Instanse().getTimService(HttpActions.HOST_WORK).workRemain(ajaxParams)
                .subscribe(new BaseSubscriber<ResponseBody>(){
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            String rsp = responseBody.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            // Any result other than "000000", an unreadable body or invalid JSON
                            // ends in callBack.doNext(false), and the desc text is not passed to
                            // the callback.
                            if (!"000000".equals(rspJS.optString("result"))) {
                                throw new Exception(rspJS.optString("desc"));
                            }
                            callBack.doNext(true);
                        } catch (Exception e) {
                            callBack.doNext(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Request errors also report false, after BaseSubscriber's own onError
                        // handling.
                        callBack.doNext(false);
                    }
                });
    }


    @Override
    protected String paserJSON(String data) {
        // Returns "" when the form reply is not JSON or has no status field.
        String resultCode = "";
        try {
            JSONObject jsonObject=new JSONObject(data);
            resultCode = jsonObject.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }
}
