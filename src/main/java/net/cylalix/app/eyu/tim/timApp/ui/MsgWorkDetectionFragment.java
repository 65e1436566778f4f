/*
 * One page of homework-check messages for the logged-in user. It picks the endpoint for undone or
 * done homework from the page position, and it fills the list through MsgPageFragment.loadRows in
 * the same way the habit page does. The request parameters are built from the current user, and
 * the reply is parsed as WorkDetectionBean.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.WorkDetectionBean;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgHabitDevelopAdapter;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 作业检测消息的一页：本人未完成（position 0）或已完成（position 1）的作业
 */
public class MsgWorkDetectionFragment extends MsgPageFragment {

    public MsgWorkDetectionFragment() {
        super(R.layout.fragment_msg_work_detection);
    }

    public static MsgWorkDetectionFragment getInstance(int position) {
        return withPosition(new MsgWorkDetectionFragment(), position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The habit adapter is reused here with the homework item layout, and it also receives the
        // page position.
        MsgHabitDevelopAdapter adapter = new MsgHabitDevelopAdapter(R.layout.adapter_home_work_item, null, getPosition());
        showList(view, adapter);
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        // Unlike the habit page, no status or platformCode is sent. Which homework comes back
        // depends only on the endpoint chosen below.
        params.put("personId", user.getPersonid());
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        params.put("page", 1);
        params.put("pageSize", 20);
        // Position 0 calls the undone list and any other position calls the done list. Both return
        // only the first 20 items. A missing data object gives null, so the empty view stays.
        loadRows(getPosition() == 0 ? HttpApi.Instanse().getTimService(HttpActions.HOST_WORK).getStuUndoneList(params)
                        : HttpApi.Instanse().getTimService(HttpActions.HOST_WORK).getStuDoneList(params),
                WorkDetectionBean.class, bean -> bean.getData() == null ? null : bean.getData().getList(), adapter);
    }
}
