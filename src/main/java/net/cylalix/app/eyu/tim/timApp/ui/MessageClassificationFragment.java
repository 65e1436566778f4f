/*
 * One tab of the message-classification screen. The tab does not make its own request; it is fed
 * from the MsgViewModel held by the host activity. onViewCreated attaches an empty adapter through
 * showList and then observes the activity's live data. Each change picks this tab's list out of
 * the map and gives it to the adapter.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.blankj.utilcode.util.EmptyUtils;

import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.intefac.IMenu;

/**
 * 分类消息的一页（进行中 / 已结束）：列出所在 MessageClassificationActivity 的 MsgViewModel
 * 加载的 "todo" / "done" 消息（参数 "position" 为所在页序号）
 */
public class MessageClassificationFragment extends MsgPageFragment implements Observer<Map<String, List<? extends IMenu>>> {

    private MsgListAdapter adapter;

    public MessageClassificationFragment() {
        super(R.layout.fragment_message_classification);
    }

    public static MessageClassificationFragment getInstance(int position) {
        return withPosition(new MessageClassificationFragment(), position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MsgListAdapter(null);
        // The host activity must be a MessageClassificationActivity for the cast that follows.
        // Observing with this fragment as the owner ends the subscription when the fragment is
        // destroyed.
        showList(view, adapter);
        ((MessageClassificationActivity) getActivity()).getModel().getLiveData().observe(this, this);
    }

    @Override
    public void onChanged(@Nullable Map<String, List<? extends IMenu>> stringListMap) {
        if (!EmptyUtils.isEmpty(stringListMap)) {
            List list = stringListMap.get(getPosition() == 0 ? "todo" : "done");
            adapter.setNewData(list);
        }
    }
}
