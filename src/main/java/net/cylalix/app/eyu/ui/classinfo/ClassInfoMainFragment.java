/*
 * Hosts the level-by-level contact picker in one child container and keeps the shared
 * FragmentStack in step with what is shown. showNext replaces the shown level and pushes it,
 * showPre pops it and shows the one beneath, and getAllContact asks the level on top. The stack is
 * a singleton shared by every instance, so it is cleared when the view is built and when the
 * fragment is destroyed.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;

/**
 * 按班级选择联系人的容器页：第一级为班级列表（ClassChoosePos0Fragment），
 * 各级页面记在 FragmentStack 中，showPre 回到上一级
 */
public class ClassInfoMainFragment extends BaseChooseFragment {

    public static ClassInfoMainFragment newInstance() {
        return new ClassInfoMainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_info_main, container, false);
        // Clearing first leaves the class list as the only entry, so showPre cannot go below it.
        FragmentStack.getInstance().clear();
        showNext(ClassChoosePos0Fragment.newInstance());
        return view;
    }

    /**
     * 打开下一级页面
     */
    public void showNext(BaseChooseFragment fragment) {
        // commitAllowingStateLoss lets the switch run even after the state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_choose_container, fragment)
                .commitAllowingStateLoss();
        FragmentStack.getInstance().push(fragment);
    }

    /**
     * 回到上一级页面
     */
    public void showPre() {
        // Back from the first level does nothing here.
        if (FragmentStack.getInstance().getSize() <= 1) {
            return;
        }
        FragmentStack.getInstance().pop();
        Fragment pre = FragmentStack.getInstance().getLast();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_choose_container, pre)
                .commitAllowingStateLoss();
    }

    @Override
    public ArrayList<Contact> getAllContact() {
        Fragment last = FragmentStack.getInstance().getLast();
        // An empty stack gives null, which fails instanceof, so the result is an empty list.
        if (last instanceof BaseChooseFragment && last != this) {
            return ((BaseChooseFragment) last).getAllContact();
        }
        return new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        FragmentStack.getInstance().clear();
        super.onDestroy();
    }
}
