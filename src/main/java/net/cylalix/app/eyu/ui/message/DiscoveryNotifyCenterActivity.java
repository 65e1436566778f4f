/*
 * Loads menu entries through DiscoveryManager and shows them in a four-column grid through
 * MainMenuAdapter. An optional appTitle extra replaces the screen title. The load listener parses
 * the "data" array of the JSON reply into MyChannel objects. A null reply or malformed JSON shows
 * a failure toast, and a missing data array yields an empty list. The request is sent once from
 * onCreate.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.DiscoveryManager;
import net.cylalix.app.eyu.tim.timApp.adapters.MainMenuAdapter;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现消息：工作页的“发现”（native_823，标题在 appTitle）。列出本版本、本类用户的发现菜单（DiscoveryManager），
 * 点一项像工作页的应用一样打开。
 */
public class DiscoveryNotifyCenterActivity extends BaseActivity {

    /**
     * Both are created with the activity and used only from onCreate and the load listener.
     */
    private final DiscoveryManager mManager = new DiscoveryManager();
    private final MainMenuAdapter mAdapter = new MainMenuAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_notify_center);
        String title = getIntent().getStringExtra("appTitle");
        // An empty or missing extra keeps the layout's default title.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_screen_title)).setText(title);
        }
        RecyclerView menu = (RecyclerView) findViewById(R.id.rv_menu);
        menu.setLayoutManager(new GridLayoutManager(this, 4));
        menu.setAdapter(mAdapter);
        mManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                ToastUtil.showToast(DiscoveryNotifyCenterActivity.this, error);
            }

            @Override
            public void OnEnd(String result) {
                if (result == null) {
                    ToastUtil.showToast(DiscoveryNotifyCenterActivity.this, "加载失败");
                    return;
                }
                try {
                    JSONArray data = new JSONObject(result).optJSONArray("data");
                    // A missing data array becomes "[]", so the adapter gets an empty list rather
                    // than null.
                    List<MyChannel> items = new Gson().fromJson(data == null ? "[]" : data.toString(),
                            new TypeToken<List<MyChannel>>() {
                            }.getType());
                    // The double cast through the raw List only changes the static type; the
                    // elements stay MyChannel objects.
                    mAdapter.setNewData((List<Object>) (List) items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(DiscoveryNotifyCenterActivity.this, "加载失败");
                }
            }
        });
        // The reply arrives in OnEnd above, which fills the adapter.
        mManager.getList();
    }
}
