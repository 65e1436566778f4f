/*
 * Lists the classes the logged-in user belongs to and opens a class's detail screen on tap.
 * onCreate wires the list and calls loadClasses. That method fetches the class list on an io
 * thread, then rebuilds the adapter from class names on the main thread. The reply handler and the
 * click handler share the classes field, so list positions line up with its entries. classEntityOf
 * prefers the matching ClassEntity held by the login user.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;

/**
 * 我的班级：所在班级的列表（ChooseAPi.getClassList），点一个进入班级详情
 */
public class ClassManagementListActivity extends BaseActivity {

    @BindView(R.id.lv_class)
    ListView lvClass;
    @BindView(R.id.tv_empty)
    View tvEmpty;

    JyUser jyUser;
    /**
     * Starts empty, so if the first reply fails or has no list, nothing is listed and the empty
     * view shows.
     */
    List<ClassList.ClassInfolist> classes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_management_list);
        ButterKnife.bind(this);
        jyUser = EyuApplication.I.getJyUser();
        lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes classes directly because the adapter's names were built from
                // classes in the same order.
                ClassDetailActivity.enterIn(getActivity(), classEntityOf(classes.get(position)), 0);
            }
        });
        loadClasses();
    }

    @OnClick(R.id.leftBtn)
    public void onViewClick() {
        finish();
    }

    private void loadClasses() {
        HashMap<String, Object> request = new HashMap<>();
        // Both ids come from the user read in onCreate, which happens before this call.
        request.put("personId", jyUser.getPersonid());
        request.put("orgaId", jyUser.getOrgid());
        HttpApi.Instanse().getChooseApi(jyUser).getClassList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ClassList>(this) {
                    @Override
                    public void doOnNext(ClassList result) {
                        // Only a reply whose result is "000000" and that carries a list replaces
                        // classes; otherwise the previous contents stay.
                        if (result != null && "000000".equals(result.getResult()) && result.getClassInfolist() != null) {
                            classes = result.getClassInfolist();
                        }
                        ArrayList<String> names = new ArrayList<>();
                        for (ClassList.ClassInfolist item : classes) {
                            names.add(item.className);
                        }
                        // A new adapter is set on each reply instead of updating the old one.
                        lvClass.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
                        // The empty view shows exactly when no names were collected.
                        tvEmpty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * 登录信息里的该班级（带班主任等），没有时只有班级ID和名称
     */
    private ClassEntity classEntityOf(ClassList.ClassInfolist item) {
        // A linear search by classId where the first match wins. A null list from the user goes
        // straight to the fallback entity.
        if (jyUser.getClassEntities() != null) {
            for (ClassEntity entity : jyUser.getClassEntities()) {
                if (item.classId.equals(entity.getClassId())) {
                    return entity;
                }
            }
        }
        ClassEntity entity = new ClassEntity();
        entity.setClassId(item.classId);
        entity.setClassName(item.className);
        return entity;
    }
}
