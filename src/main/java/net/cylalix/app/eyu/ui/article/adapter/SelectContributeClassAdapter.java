/*
 * Binds rows of class choices from string maps. The "className" value fills the class label, and
 * "selectedColumn" holds a JSON object whose "columnName" is shown. A missing or unparseable
 * selectedColumn shows the placeholder text instead.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

import net.cylalix.app.eyu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectContributeClassAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

    public SelectContributeClassAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> map) {
        // setGone hides the divider on every row except position 0, so only the first row shows
        // it.
        helper.setGone(R.id.line, helper.getAdapterPosition() != 0);
        TextView className = helper.getView(R.id.class_name);
        TextView selectedColumn = helper.getView(R.id.selected_column);
        if (map.get("className") != null) {
            className.setText(map.get("className"));
        }
        if (map.get("selectedColumn") != null) {
            try {
                // optString returns an empty string when columnName is absent, so valid JSON
                // without that key shows a blank label instead of the placeholder.
                selectedColumn.setText(new JSONObject(map.get("selectedColumn")).optString("columnName"));
            } catch (JSONException e) {
                selectedColumn.setText("选择栏目");
            }
        } else {
            selectedColumn.setText("选择栏目");
        }
    }
}
