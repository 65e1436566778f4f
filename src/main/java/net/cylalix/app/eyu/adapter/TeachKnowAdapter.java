/*
 * Uses ArrayAdapter's default row handling with the app_teach_know_item layout, so each string is
 * shown by that layout's text view.
 */
package net.cylalix.app.eyu.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import net.cylalix.app.eyu.R;

/**
 * 教学计划中一周的知识点列表，每行一个知识点名称。
 */
public class TeachKnowAdapter extends ArrayAdapter<String> {

    public TeachKnowAdapter(Context context, List<String> objects) {
        super(context, R.layout.app_teach_know_item, objects);
    }
}
