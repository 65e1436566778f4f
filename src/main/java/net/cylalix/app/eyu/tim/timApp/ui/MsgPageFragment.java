/*
 * Shared base for the tab pages under message classification. A subclass passes its layout to the
 * constructor and creates instances through withPosition. In onViewCreated it calls showList to
 * attach an adapter, then loadRows to fetch data. onCreateView inflates that layout, and the
 * layout must contain a view with id recyclerView for showList to work.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.ui.BaseFragment;

import okhttp3.ResponseBody;

/**
 * 消息分类里的一页列表（参数 "position" 为所在页序号：0 进行中/未完成，1 已结束/已完成）
 */
public abstract class MsgPageFragment extends BaseFragment {

    private final int layoutId;

    protected MsgPageFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Generic so that each subclass gets its own type back. setArguments runs on the new instance
     * before it is added to any manager.
     */
    protected static <F extends MsgPageFragment> F withPosition(F fragment, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected int getPosition() {
        // If the fragment has no arguments, the position falls back to 0, so the page behaves like
        // the first tab.
        return getArguments() == null ? 0 : getArguments().getInt("position");
    }

    /**
     * 把 adapter 接到本页布局的 recyclerView 上，没有数据时显示空页
     */
    protected void showList(View view, BaseQuickAdapter adapter) {
        // The layout manager is set before the adapter is bound. The empty view then shows until
        // setNewData supplies rows.
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.rc_msg_empty_view);
    }

    /**
     * 请求本页数据：回复按 type 解析，rows 从中取出列表交给 adapter；没有列表或解析失败时保持空页
     */
    protected <T> void loadRows(Flowable<ResponseBody> request, final Class<T> type,
                                final Function<T, List<?>> rows, final BaseQuickAdapter adapter) {
        // The request runs on the io scheduler and its result is handled on the main thread, so
        // the adapter is updated on the UI thread.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // The body is read and parsed in doOnNext, after the switch to the
                            // main thread. The rows function picks the list out of the parsed
                            // bean. Any failure while reading, parsing or extracting is caught and
                            // printed, and the page keeps its previous rows.
                            List<?> list = rows.apply(new Gson().fromJson(result.string(), type));
                            if (list != null) {
                                // The list is copied into a new ArrayList<Object> so the adapter
                                // gets its own mutable list that matches its raw element type. A
                                // null list leaves the page unchanged.
                                adapter.setNewData(new ArrayList<Object>(list));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }
}
