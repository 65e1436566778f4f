/*
 * Shows one list of files in a RecyclerView, loading it through FileManageAdapter.loadData with
 * the position given in the fragment arguments. It keeps each row's choose flag in step with
 * FileChooseEvent posts on EventBus. EventBus registration spans onCreate to onDestroy, while the
 * view binding spans onCreateView to onDestroyView. The remaining overrides only pass lifecycle
 * and visibility changes on to SensorsData tracking.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.EmptyUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.filemanager.adapter.FileManageAdapter;
import net.cylalix.app.eyu.ui.filemanager.model.FileBean;
import net.cylalix.app.eyu.ui.filemanager.model.FileChooseEvent;

public class FrequenceUseFileFragment extends Fragment {
    /**
     * Usable only between onCreateView, where ButterKnife binds it, and onDestroyView, where the
     * binding is released.
     */
    @BindView(R.id.recycler)
    RecyclerView recycler;
    FileManageAdapter adapter;
    /**
     * Taken from the "pos" argument. -1 loads the same data as 0, but it can also put an extra
     * folder entry at the top.
     */
    int position;
    Unbinder unbinder;
    boolean showResource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frequence_use_file, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    public void init() {
        // getArguments() must be non-null. A missing "pos" reads as 0, and a missing
        // "showResource" reads as true.
        position = getArguments().getInt("pos");
        showResource = getArguments().getBoolean("showResource", true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no rows; MyCallBack fills it once loadData answers.
        adapter = new FileManageAdapter(null, position);
        adapter.bindToRecyclerView(recycler);
        // -1 is never passed to loadData; it is replaced with 0, while the adapter itself was
        // built with the real position.
        if (-1 == position) {
            FileManageAdapter.loadData(0, new MyCallBack());
        } else {
            FileManageAdapter.loadData(position, new MyCallBack());
        }
    }

    /**
     * Shows a loading view when the fetch begins, then puts the result into the adapter with a
     * "暂无可用文件" empty view.
     */
    private class MyCallBack implements FileManageAdapter.CallBack {

        @Override
        public void onLoad() {
            adapter.setEmptyView(EmptyViewUtil.createDataLoadView(getActivity()));
        }

        @Override
        public void onSuccess(List<FileBean> data) {
            // A null result becomes an empty list, so the folder entry can still be added and the
            // empty view set.
            if (data == null) {
                data = new ArrayList<>();
            }
            // For example, with position -1, showResource true and 3 files loaded, the list
            // becomes 4 rows, with the "我的网盘" directory at index 0.
            if (position == -1 && showResource) {
                FileBean item = new FileBean();
                item.fileName = "我的网盘";
                item.isDir = true;
                data.add(0, item);
            }
            adapter.setNewData(data);
            // Replaces the loading view set in onLoad.
            adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "暂无可用文件"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; the EventBus registration and the adapter
        // stay until onDestroy.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread. It finds the first row whose path equals the
     * event path, copies the event's choose flag into it, and redraws only that row. It returns
     * early for a null event, an empty path, or an adapter with no data, and changes nothing when
     * no path matches.
     */
    public void onEventMainThread(FileChooseEvent event) {
        if (EmptyUtils.isEmpty(event)) return;
        boolean choose = event.choose;
        String path = event.path;
        if (EmptyUtils.isEmpty(path) || EmptyUtils.isEmpty(adapter) || EmptyUtils.isEmpty(adapter.getData()))
            return;
        // Stops at the first match, so any later row with the same path keeps its old flag.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (path.equals(adapter.getData().get(i).path)) {
                adapter.getData().get(i).choose = choose;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
