/*
 * A clickable text span that opens its URL in X5BrowserActivity, passing the URL as the "url"
 * extra.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

/**
 * 文本中的网址：点击在应用内浏览器中打开
 */
public class CustomUrlSpan extends ClickableSpan {

    private Context context;
    private String url;

    public CustomUrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, X5BrowserActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK. An Activity context opens the browser in its own
        // task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
