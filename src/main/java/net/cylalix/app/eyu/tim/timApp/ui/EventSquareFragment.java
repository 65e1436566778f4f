/*
 * One page of event-square items, loaded once when the view is created through the MsgPageFragment
 * helpers. The position given to getInstance chooses ongoing or ended items and is also handed to
 * the adapter.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MsgSquareBean;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgHabitDevelopAdapter;

/**
 * 活动广场消息的一页：本人可参加的活动，进行中（position 0）或已结束（position 1）
 */
public class EventSquareFragment extends MsgPageFragment {

    public EventSquareFragment() {
        super(R.layout.fragment_event_square);
    }

    public static EventSquareFragment getInstance(int position) {
        return withPosition(new EventSquareFragment(), position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MsgHabitDevelopAdapter adapter = new MsgHabitDevelopAdapter(R.layout.adapter_activity_item, null, getPosition());
        showList(view, adapter);
        JyUser user = EyuApplication.I.getJyUser();
        // The request uses the user's own AMS address as its base, with the last two arguments
        // fixed at 1 and 20. The response is read as MsgSquareBean, and its getList supplies the
        // rows.
        loadRows(HttpApi.Instanse().getTimService(user.getAmsUrl())
                        .getMsgProcessingList(user.getPersonid(), user.getLoginPlatformCode(), getPosition(), 1, 20),
                MsgSquareBean.class, MsgSquareBean::getList, adapter);
    }
}
