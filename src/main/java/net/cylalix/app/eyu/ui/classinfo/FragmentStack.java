/*
 * Keeps one process-wide list of Fragments used as a stack, with the last element as the top.
 * push, pop, getLast and clear all act on that single instance.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人时逐级打开的页面栈，栈顶为当前显示的一级
 */
public class FragmentStack {

    /**
     * Created once when the class loads; every caller of getInstance shares it.
     */
    private static FragmentStack instance = new FragmentStack();

    private List<Fragment> fragments = new ArrayList<>();

    private FragmentStack() {
    }

    public static FragmentStack getInstance() {
        return instance;
    }

    /**
     * Duplicates are allowed; the same fragment pushed twice appears twice.
     */
    public void push(Fragment fragment) {
        fragments.add(fragment);
    }

    /**
     * 移除并返回栈顶，栈空时返回 null
     */
    public Fragment pop() {
        if (fragments.isEmpty()) {
            return null;
        }
        return fragments.remove(fragments.size() - 1);
    }

    /**
     * Like pop but leaves the top in place; returns null when the stack is empty.
     */
    public Fragment getLast() {
        if (fragments.isEmpty()) {
            return null;
        }
        return fragments.get(fragments.size() - 1);
    }

    public int getSize() {
        return fragments.size();
    }

    public void clear() {
        fragments.clear();
    }
}
