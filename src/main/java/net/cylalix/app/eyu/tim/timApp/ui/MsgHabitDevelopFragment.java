/*
 * One page of habit-building messages. It builds request parameters from the logged-in user and
 * sends them to the punch-in list service. MsgPageFragment.loadRows then parses the reply as
 * MsgHibitBean and fills the adapter that showList attached. The page number decides which tasks
 * the server returns.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MsgHibitBean;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgHabitDevelopAdapter;
import net.cylalix.app.eyu.utils.HttpActions;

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
        // The adapter gets the page position, which gives the item layout two cases: ongoing tasks
        // on page 0 and ended tasks on page 1.
        MsgHabitDevelopAdapter adapter = new MsgHabitDevelopAdapter(R.layout.adapter_punch_in_item, null, getPosition());
        showList(view, adapter);
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("personId", user.getPersonid());
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        params.put("platformCode", user.getPlatformCode());
        // status is simply the page position, 0 or 1. Only this parameter tells the server which
        // set of tasks to send.
        params.put("status", getPosition());
        // Only the first page of 20 items is requested, and no further pages are loaded.
        params.put("page", 1);
        params.put("pageSize", 20);
        // A missing pageVO gives null, which loadRows treats as no list, so the empty view stays
        // visible.
        loadRows(HttpApi.Instanse().getTimService(HttpActions.PUNCH_IN_LIST).getHibitMsgList(params), MsgHibitBean.class,
                bean -> bean.getPageVO() == null ? null : bean.getPageVO().getEntityList(), adapter);
    }
}
