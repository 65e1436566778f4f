package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MsgHibitBean;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgHabitDevelopAdapter;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

/**
 * 习惯养成消息的一页：本人的打卡任务，进行中（position 0）或已结束（position 1）
 */
public class MsgHabitDevelopFragment extends MsgPageFragment {

    public MsgHabitDevelopFragment() {
        super(R.layout.fragment_msg_habit_develop);
    }

    public static MsgHabitDevelopFragment getInstance(int position) {
        return withPosition(new MsgHabitDevelopFragment(), position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MsgHabitDevelopAdapter adapter = new MsgHabitDevelopAdapter(R.layout.adapter_punch_in_item, null, getPosition());
        showList(view, adapter);
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("personId", user.getPersonid());
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        params.put("platformCode", user.getPlatformCode());
        params.put("status", getPosition());
        params.put("page", 1);
        params.put("pageSize", 20);
        HttpApi.Instanse().getTimService(HttpActions.PUNCH_IN_LIST).getHibitMsgList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            MsgHibitBean bean = new Gson().fromJson(result.string(), MsgHibitBean.class);
                            if (bean.getPageVO() != null && bean.getPageVO().getEntityList() != null) {
                                adapter.setNewData(new ArrayList<Object>(bean.getPageVO().getEntityList()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
