package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseFragment;

/**
 * 分类消息的一页（进行中 / 已结束）（参数 "position" 为所在页序号）
 */
public class MessageClassificationFragment extends BaseFragment {

    public static MessageClassificationFragment getInstance(int position) {
        MessageClassificationFragment fragment = new MessageClassificationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_classification, container, false);
    }
}
