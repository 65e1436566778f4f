package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.ui.BaseFragment;

/**
 * 消息分类里只显示一个布局的一页（参数 "position" 为所在页序号）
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }
}
