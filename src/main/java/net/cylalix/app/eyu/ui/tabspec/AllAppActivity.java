/*
 * Lists the apps passed in the channels extra in a four-column grid and launches one when tapped,
 * using MainNewFragmentV6's static helpers. enterIn puts the list under the same key that onCreate
 * reads back.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

/**
 * 全部应用（首页应用区的“更多”；extras：channels，首页没有放下的应用）。点一个应用像首页应用区一样打开它。
 */
public class AllAppActivity extends BaseActivity {

    public static final String EXTRA_CHANNELS = "channels";

    public static void enterIn(Activity activity, ArrayList<MyChannel> channels) {
        Intent intent = new Intent(activity, AllAppActivity.class);
        // ArrayList is Serializable, so the list travels as one serializable extra, and each
        // MyChannel in it must be serializable as well.
        intent.putExtra(EXTRA_CHANNELS, channels);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app);
        // Unchecked cast of the serializable extra. It is null when the activity is started
        // without the extra, and the adapter setup below replaces that with an empty list.
        ArrayList<MyChannel> channels = (ArrayList<MyChannel>) getIntent().getSerializableExtra(EXTRA_CHANNELS);
        RecyclerView apps = (RecyclerView) findViewById(R.id.rv_apps);
        apps.setLayoutManager(new GridLayoutManager(this, 4));
        apps.setAdapter(new AppAdapter(channels == null ? new ArrayList<MyChannel>() : channels));
    }

    class AppAdapter extends BaseQuickAdapter<MyChannel, BaseViewHolder> {

        AppAdapter(List<MyChannel> data) {
            super(R.layout.item_maingride, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final MyChannel item) {
            helper.setText(R.id.name, item.name);
            // The reused home grid item's second line, count badge and add/delete mark are hidden
            // here, because setGone with false sets them to GONE.
            helper.setGone(R.id.second, false);
            helper.setGone(R.id.tv_count, false);
            helper.setGone(R.id.iv_add_delete, false);
            // A logo URL takes priority over resId, and resId is used only when it is positive.
            if (!TextUtils.isEmpty(item.logourl)) {
                Glide.with(AllAppActivity.this).load(item.logourl).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) helper.getView(R.id.icon));
            } else if (item.resId > 0) {
                helper.setImageResource(R.id.icon, item.resId);
            }
            // 与首页应用区相同：按 strategyid 打开网页、先取跳转地址或先取登录令牌
            helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged as MICROAPP- plus the app id before anything opens. For example, id
                    // 12 is logged as MICROAPP-12.
                    BaseActivity.addAction("MICROAPP-" + item.id);
                    // An empty strategyid opens appportalurl directly, while 1 and 0 go through
                    // the helper calls. Any other value opens nothing, but the event below is
                    // still recorded.
                    if (TextUtils.isEmpty(item.strategyid)) {
                        MainNewFragmentV6.enterX5Broaser(AllAppActivity.this, item.appportalurl, null, item.name);
                    } else if ("1".equals(item.strategyid)) {
                        MainNewFragmentV6.getSSoundJumpUrl(AllAppActivity.this, item);
                    } else if ("0".equals(item.strategyid)) {
                        MainNewFragmentV6.getLoginToken(AllAppActivity.this, item.appportalurl, item.name);
                    }
                    MainNewFragmentV6.addThirdAppEvent(AllAppActivity.this, item.name);
                }
            });
        }
    }
}
