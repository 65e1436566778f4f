/*
 * Shows a two-level tick list of areas and their schools, then returns the selection. onCreate
 * reads the items, builds a RangeTickAdapter from four row hooks, requests schools for areas that
 * lack them, and draws the rows. Each school reply fills that area's list and redraws. showRows
 * flattens items into adapter.rows, and done turns the ticks into ContactSelectedBean entries and
 * returns both lists.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ChooseAreaBean;
import net.cylalix.app.eyu.entity.ChooseItemBean;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 选择发送范围（市、区管理员）：下属的地区（各带它的学校，由 HttpActions.GETAAMSCHOOL 取来）或学校
 * （extras：chooseItemBeanList，displayList）。勾选地区即选中它的全部学校；确定时返回 displayList 和
 * chooseItemBeanList（带勾选）。
 */
public class ChooseRangeForCityManagerActivity extends BaseActivity {

    /**
     * Top-level rows from the intent; schools hang off each area's list rather than sitting in
     * this list.
     */
    private ArrayList<ChooseItemBean> items;
    private RangeTickAdapter<ChooseItemBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_range_for_manager);
        // A missing extra becomes an empty list, so the loops below need no null check.
        items = (ArrayList<ChooseItemBean>) getIntent().getSerializableExtra("chooseItemBeanList");
        if (items == null) {
            items = new ArrayList<>();
        }
        adapter = new RangeTickAdapter<ChooseItemBean>(this) {
            @Override
            String name(ChooseItemBean row) {
                return row.getName();
            }

            @Override
            boolean isChild(ChooseItemBean row) {
                // A row counts as a child when it is not one of the top-level items, which means
                // it came from an area's school list.
                return !items.contains(row);
            }

            @Override
            boolean isChoose(ChooseItemBean row) {
                return row.isChoose();
            }

            @Override
            void setChoose(ChooseItemBean row, boolean choose) {
                row.setChoose(choose);
            }
        };
        ListView list = (ListView) findViewById(R.id.lv_range);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes adapter.rows, which mixes areas and their schools.
                adapter.toggle(position);
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        for (ChooseItemBean item : items) {
            // Only areas without a school list are fetched, so areas passed back in with schools
            // already loaded are not fetched again.
            if ("area".equals(item.getType()) && item.getList() == null) {
                loadSchools(item);
            }
        }
        // Draws the rows known now; school replies come later and each calls showRows again.
        showRows();
    }

    private void showRows() {
        // Rebuilt from scratch on every call, so redrawing after each reply does not duplicate
        // rows.
        adapter.rows.clear();
        for (ChooseItemBean item : items) {
            adapter.rows.add(item);
            if (item.getList() != null) {
                // Schools sit directly under their area, giving area A, A's schools, area B, B's
                // schools.
                adapter.rows.addAll(item.getList());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** 一个地区的学校 */
    private void loadSchools(final ChooseItemBean area) {
        AjaxParams params = new AjaxParams();
        params.put("orgaid", area.getOrgaid());
        params.put("loginPlatformCode", EyuApplication.I.getJyUser().getLoginPlatformCode());
        new FinalHttp().get(HttpActions.GETAAMSCHOOL, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                ChooseAreaBean bean;
                try {
                    bean = new Gson().fromJson(t, ChooseAreaBean.class);
                } catch (Exception e) {
                    // An unparseable reply leaves the area's list null, so done later gives the
                    // area an empty list.
                    return;
                }
                List<ChooseItemBean> schools = new ArrayList<>();
                // A null bean or null school list still ends in an empty list being set, so the
                // area counts as loaded.
                for (int i = 0; bean != null && bean.getSchoolList() != null && i < bean.getSchoolList().size(); i++) {
                    ChooseAreaBean.SchoolListBean school = bean.getSchoolList().get(i);
                    ChooseItemBean item = new ChooseItemBean();
                    item.setOrgaid(school.getOrgaid());
                    item.setOrganame(school.getOrganame());
                    item.setAreacode(school.getCitycode());
                    // id and name copy orgaid and organame because selected reads id and name.
                    item.setId(school.getOrgaid());
                    item.setName(school.getOrganame());
                    // New schools take their area's current tick, so if the area was ticked before
                    // the reply arrived, its schools arrive ticked too.
                    item.setChoose(area.isChoose());
                    item.setType("school");
                    schools.add(item);
                }
                area.setList(schools);
                showRows();
            }
        });
    }

    private void done() {
        ArrayList<ContactSelectedBean> displayList = new ArrayList<>();
        for (ChooseItemBean item : items) {
            if ("area".equals(item.getType()) && item.getList() == null) {
                // 学校没取到的地区：只能整个选
                item.setList(new ArrayList<ChooseItemBean>());
            }
            // A ticked item becomes one entry and its schools are skipped. So a ticked area A
            // gives one entry for A, while an unticked area B with only school s1 ticked gives one
            // entry for s1.
            if (item.isChoose()) {
                displayList.add(selected(item));
            } else if (item.getList() != null) {
                for (ChooseItemBean child : item.getList()) {
                    if (child.isChoose()) {
                        displayList.add(selected(child));
                    }
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("displayList", displayList);
        // items goes back with its ticks and school lists; if it is passed in again, onCreate
        // skips fetching for areas that already have a list.
        intent.putExtra("chooseItemBeanList", items);
        setResult(RESULT_OK, intent);
        finish();
    }

    private static ContactSelectedBean selected(ChooseItemBean item) {
        // Passes id, name, orgaid, the flag true and the item type to
        // ChooseRangeForTearcherActivity.selected.
        return ChooseRangeForTearcherActivity.selected(item.getId(), item.getName(), item.getOrgaid(), true, item.getType());
    }
}
