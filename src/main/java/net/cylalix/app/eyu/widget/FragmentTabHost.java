/*
 * Support library fragment tab host under this package's name, adding no behavior of its own.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主界面底部的标签页容器，每个标签对应一个 Fragment。
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
