/*
 * Builds one flat list of a class's members: a "学生" header with the students, then a "家长" header
 * with the parents. Check state comes from the shared ChooseManager map. The screen registers with
 * EventBus and ChooseManager for its lifetime. Picks made in any choose screen, or removed from
 * the bottom strip, arrive as events and refresh this screen's rows, select-all box and strip.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.adapter.BottomAdapter;
import net.cylalix.app.eyu.ui.app.adapter.PinnedStudentAdapter;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

/**
 * 学生和家长：一个班级的学生与家长（extras：datas 班级成员，subTitle 班级名），像 TeacherChooseActivity 一样
 * 勾选结果放入 ChooseManager，有全选、底部已选条，确定时关闭各级选择界面。
 */
public class StudentAndParentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The singleton, so picks made here are visible to the other choose screens and survive this
     * screen.
     */
    private final ChooseManager manager = ChooseManager.getInstance();
    /**
     * Header rows and member rows share this list, and the adapter and index bar read it directly.
     */
    private final ArrayList<Organize> rows = new ArrayList<>();
    /**
     * Header positions in rows, filled by addSection while it appends.
     */
    private final ArrayList<Integer> sectionPos = new ArrayList<>();
    private PinnedStudentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_choose);
        // Registered before any event can be posted; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Registers this screen in the choose stack so tabs and buttons can close it; onDestroy
        // removes it.
        manager.addAc(this);
        // Class members passed in; null is allowed and yields an empty list.
        List<Organize> datas = (List<Organize>) getIntent().getSerializableExtra("datas");
        // Members whose userType is "0" are listed, then those with "2"; members of other types
        // are left out.
        addSection("学生", datas, "0");
        addSection("家长", datas, "2");
        // Checks rows that were already chosen in earlier screens or searches.
        manager.setAllChoose(rows);

        PinnedSectionListView list = (PinnedSectionListView) findViewById(R.id.lv_group);
        adapter = new PinnedStudentAdapter(this, rows, sectionPos);
        list.setAdapter(adapter);
        ((IndexBarView) findViewById(R.id.indexbar)).setData(list, rows, sectionPos);

        ArrayList<TabBean> tabs = new ArrayList<>();
        tabs.add(new TabBean("", "", "", 0, "联系人"));
        // The second tab shows the class name; tapping tab pos keeps screens 0..pos and closes the
        // rest.
        tabs.add(new TabBean("", "", "", 1, getIntent().getStringExtra("subTitle")));
        OrganziTabView tabView = (OrganziTabView) findViewById(R.id.tabView);
        tabView.setData(tabs, true);
        tabView.setOnTabClick(new OrganziTabView.OnTabClick() {
            @Override
            public void onClick(int pos, View v) {
                manager.finish(pos);
            }
        });
        findViewById(R.id.tv_hint).setVisibility(View.GONE);
        findViewById(R.id.message_search_RelativeLayout).setVisibility(View.GONE);
        // No students or parents: shows the empty tip and hides select-all.
        if (rows.isEmpty()) {
            EmptyView empty = (EmptyView) findViewById(R.id.empty_view);
            empty.setTip("暂无联系人");
            empty.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_all).setVisibility(View.GONE);
        }
        // leftBtn and leftText fall through to the final branch of onClick and just close this
        // screen.
        for (int id : new int[]{R.id.leftBtn, R.id.leftText, R.id.ll_all, R.id.tv_ok, R.id.cancel}) {
            findViewById(id).setOnClickListener(this);
        }
        // Sets the select-all box and bottom strip from the current picks.
        refresh();
    }

    /** 一个分段：标题行（zimu 为段名），然后是这类成员 */
    private void addSection(String title, List<Organize> datas, String userType) {
        Organize header = new Organize();
        header.zimu = title;
        // The header is added only when the first matching member is found, so a type with no
        // members gets no empty section.
        boolean added = false;
        for (int i = 0; datas != null && i < datas.size(); i++) {
            if (userType.equals(datas.get(i).userType)) {
                if (!added) {
                    // Header index is taken before appending. For example, with 3 students and 2
                    // parents, the headers land at 0 and 4.
                    sectionPos.add(rows.size());
                    rows.add(header);
                    added = true;
                }
                rows.add(datas.get(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_all) {
            // If every member is already chosen, this click clears them all; otherwise it chooses
            // all of them.
            boolean choose = !allChosen();
            for (Organize organize : rows) {
                // Headers have no organizeId and are never added to the map.
                if (!TextUtils.isEmpty(organize.organizeId)) {
                    organize.setChoose(choose);
                    if (choose) {
                        manager.addOrganise(organize);
                    } else {
                        manager.removeOrganize(organize);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post("action_choose_change");
        } else if (v.getId() == R.id.tv_ok) {
            // Confirm closes every choose screen; the picks stay in ChooseManager for the caller.
            manager.finishAll();
        } else if (v.getId() == R.id.cancel) {
            // Cancel keeps only the first choose screen.
            manager.finish(0);
        } else {
            finish();
        }
    }

    private boolean allChosen() {
        for (Organize organize : rows) {
            // Header rows are skipped; with no member rows this returns true, which is why refresh
            // also checks for an empty list.
            if (!TextUtils.isEmpty(organize.organizeId) && !organize.isChoose()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called by EventBus on the main thread for posted strings.
     */
    public void onEventMainThread(String action) {
        if ("action_choose_change".equals(action)) {
            refresh();
        }
    }

    public void onEventMainThread(OrganizeMsg msg) {
        if ("action_delete".equals(msg.msg)) {
            // After a removal from the strip, row flags are rebuilt from the shared map, since the
            // removed item may be a different object from the one in rows.
            manager.setAllChoose(rows);
            adapter.notifyDataSetChanged();
            refresh();
        }
    }

    /** 全选框和底部已选条 */
    private void refresh() {
        findViewById(R.id.iv_cb).setSelected(!rows.isEmpty() && allChosen());
        ArrayList<Organize> chosen = new ArrayList<>();
        for (Organize organize : manager.getBeans().values()) {
            // Only entries whose isSelected equals 0 go into the bottom strip.
            if (organize.isSelected == 0) {
                chosen.add(organize);
            }
        }
        findViewById(R.id.ll_bottom).setVisibility(chosen.isEmpty() ? View.GONE : View.VISIBLE);
        RecyclerView bottom = (RecyclerView) findViewById(R.id.tv_count);
        // A new layout manager and adapter on every refresh, so the strip always reflects the
        // latest picks.
        WrappingLayoutManager layoutManager = new WrappingLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bottom.setLayoutManager(layoutManager);
        bottom.setAdapter(new BottomAdapter(chosen));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches a destroyed screen, and drops it
        // from the choose stack.
        EventBus.getDefault().unregister(this);
        manager.removeAc(this);
        super.onDestroy();
    }
}
