/*
 * Plain ListView subclass that adds no behavior; the two constructors cover creation from code and
 * from XML.
 */
package com.cylalix.app.ui.widget.listviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 作业列表所用的 ListView。
 */
public class XListView extends ListView {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
