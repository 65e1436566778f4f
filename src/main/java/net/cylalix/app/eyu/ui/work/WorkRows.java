/*
 * Builds the work screens out of plain views and parses their replies. The view helpers create a
 * TextView, Button or horizontal LinearLayout in the parent's context, append it to the parent and
 * return it, so callers can attach listeners or remove it later. The JSON helpers catch bad input:
 * a missing array becomes an empty array, and text that is not a JSON object becomes an empty
 * object. The listener bases leave only OnEnd (or done) to each screen and show network errors as
 * a toast.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业各页面的朴素界面：往页面的竖排容器里加文字行和按钮行；管理器的监听只关心结果，出错时提示。
 */
public class WorkRows {

    /** 加一行文字。 */
    public static TextView text(ViewGroup parent, CharSequence text) {
        TextView view = new TextView(parent.getContext());
        // Padding is in pixels, not dp.
        view.setPadding(16, 8, 16, 8);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    /** 加一个横排，按钮放在里面。 */
    public static LinearLayout bar(ViewGroup parent) {
        LinearLayout bar = new LinearLayout(parent.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(bar);
        return bar;
    }

    /** 加一个按钮。 */
    public static Button button(ViewGroup parent, String label, View.OnClickListener listener) {
        Button button = new Button(parent.getContext());
        button.setText(label);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    /**
     * 加一行附件（作业或作答的一个文件，名称在 resourceName 或 resourceOldName）；有地址的音频、视频点一下播放。
     */
    public static TextView attachment(ViewGroup parent, JSONObject file) {
        String name = file.optString("resourceName", file.optString("resourceOldName"));
        String url = file.optString("resourceUrl");
        // Example: "lesson.mp3" gives "mp3". A name with no dot gives the whole name, because
        // lastIndexOf returns -1 and substring starts at 0.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        TextView view = text(parent, "附件：" + name);
        // Only URLs starting with http (so https too) get a click action. Audio is checked before
        // video, and other files stay plain text.
        if (url.startsWith("http") && MediaUtils.isSupportAudio(ext)) {
            view.setOnClickListener(v -> WorkExtraUtil.openAudio(v.getContext(), url));
        } else if (url.startsWith("http") && MediaUtils.isSupportVideo(ext)) {
            view.setOnClickListener(v -> WorkExtraUtil.openVideo(v.getContext(), url));
        }
        return view;
    }

    /** 服务器的成功码。 */
    public static boolean ok(String result) {
        // Compares the result code as text, so a null code is not a success.
        return "000000".equals(result);
    }

    /** JSON 对象文本；不是 JSON 对象时为空对象。 */
    public static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /** 对象里的数组；没有时为空数组。 */
    public static JSONArray array(JSONObject object, String name) {
        JSONArray array = object.optJSONArray(name);
        return array == null ? new JSONArray() : array;
    }

    /** 数组里各对象某个字段，用顿号连起来。 */
    public static String join(JSONArray array, String field) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are added as their own string value. Example:
            // [{"n":"A"},"B"] with field n gives A、B.
            text.append(i == 0 ? "" : "、").append(item == null ? array.optString(i) : item.optString(field));
        }
        return text.toString();
    }

    /**
     * 只关心结果的加载监听：开始时不做事，网络出错时提示。
     */
    public abstract static class OnLoaded<T> implements AbstractWebLoadManager.OnWebLoadListener<T> {
        protected final Context context;

        public OnLoaded(Context context) {
            this.context = context;
        }

        @Override
        public void OnStart() {
        }

        @Override
        public void OnError(String strError) {
            ToastUtil.showToast(context, strError);
        }
    }

    /**
     * 写操作（评论、点赞、删除……）的监听：成功时 done，失败时提示服务器的说明。
     */
    public abstract static class OnDone extends OnLoaded<WorkResponse> {

        public OnDone(Context context) {
            super(context);
        }

        @Override
        public void OnEnd(WorkResponse result) {
            // A null reply and a non-success code both end in a toast, and done is skipped.
            if (result != null && ok(result.getResult())) {
                done();
            } else {
                ToastUtil.showToast(context, result == null ? "操作失败" : result.getDesc());
            }
        }

        protected abstract void done();
    }
}
