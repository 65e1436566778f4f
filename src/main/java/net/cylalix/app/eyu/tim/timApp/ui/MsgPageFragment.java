package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseFragment;

/**
 * 消息分类里的一页列表（参数 "position" 为所在页序号：0 进行中/未完成，1 已结束/已完成）
 */
public abstract class MsgPageFragment extends BaseFragment {

    private final int layoutId;

    protected MsgPageFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    protected static <F extends MsgPageFragment> F withPosition(F fragment, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected int getPosition() {
        return getArguments() == null ? 0 : getArguments().getInt("position");
    }

    /**
     * 把 adapter 接到本页布局的 recyclerView 上，没有数据时显示空页
     */
    protected void showList(View view, BaseQuickAdapter adapter) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.rc_msg_empty_view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }
}
