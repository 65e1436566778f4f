/*
 * Hosts a four-column RecyclerView grid with drag support for arranging channels, with a
 * manage/done button and two cancel buttons. Edit state lives in the static
 * ChannelNewAdapter.isEditMode, which ChannelHelepr and the adapter also read. Each mode change
 * swaps which cancel button is visible and calls updateList on the hosting context, which must be
 * an AppManagerActivity. setDataChangeListenter creates the adapter, and the click handlers, span
 * lookup and getShowChannelsV6 all use it, so it must run before any of them. getShowChannelsV6
 * reloads stored rows, regroups them into three headed sections and passes them to the adapter.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import edu.cylalix.net.article.tools.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MyChannelDao;
import net.cylalix.app.eyu.ui.tabspec.AppManagerActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ChannelManagerView extends FrameLayout {
    private ItemDragHelperCallback callback;
    private ItemTouchHelper helper;
    private ChannelNewAdapter adapter;
    private GridLayoutManager manager;
    ChannelNewAdapter.DataChangeListenter listenter;
    RecyclerView mRecy;
    private TextView tvBtnEdit, tv_cancel;
    private TextView tv_cancelEdit;

    Context mContext;

    public ChannelManagerView(Context context) {
        this(context, null);
    }

    public ChannelManagerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.view_channel_manager, this);
        tvBtnEdit = (TextView) findViewById(R.id.tv_edit);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancelEdit = (TextView) findViewById(R.id.tv_cancelEdit);
        // Sets up mRecy, the drag helper and the grid before any adapter exists; the helper is
        // passed to the adapter later in setDataChangeListenter.
        init();

        tv_cancelEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭窗口不保存
                adapter.closeWithNoSave();
                if (listenter != null) {
                    listenter.reFreshData();
                }
                UmengEvent.addHomeEvent(context, "action_home_manager_edit_cancel");
            }
        });
        tvBtnEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode saves through the adapter; entering it changes only the flag
                // and the buttons.
                if (ChannelNewAdapter.isEditMode) {
                    //退出编辑状态
                    tvBtnEdit.setText("管理");
                    ChannelNewAdapter.isEditMode = false;
                    tv_cancelEdit.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    UmengEvent.addHomeEvent(context, "action_home_manager_edit_save");
                    adapter.saveData();
                } else {
                    //编辑状态
                    ChannelNewAdapter.isEditMode = true;
                    tvBtnEdit.setText("完成");
                    tv_cancelEdit.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.GONE);
                    UmengEvent.addHomeEvent(context, "action_home_manager_edit");
                }
                ((AppManagerActivity) mContext).updateList();
            }
        });
        // The static flag may already be set before this view is built, so the label follows it.
        if (ChannelNewAdapter.isEditMode) {
            tvBtnEdit.setText("完成");
        } else {
            tvBtnEdit.setText("管理");
        }
    }

    /**
     * When the adapter reports edits, a dialog asks whether to save. Confirm saves and leaves edit
     * mode, cancel leaves it without saving. With no edits, edit mode ends at once. Every path
     * refreshes the activity list.
     */
    public void finish() {
        if(adapter.IsUpdate()) {
            DialogUtils.showCustomDialog(mContext, "是否保存已编辑的内容？",new DialogUtils.OnDialogClickListener(){
                @Override
                public void onConfirmClick(View v) {
                    //保存
                    adapter.saveData();

                    tvBtnEdit.setText("管理");
                    ChannelNewAdapter.isEditMode = false;
                    tv_cancelEdit.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    ((AppManagerActivity) mContext).updateList();
                    UmengEvent.addHomeEvent(mContext, "action_home_manager_edit_save");
                }

                @Override
                public void onCancelClick(View v) {
                    //退出编辑状态
                    tvBtnEdit.setText("管理");
                    ChannelNewAdapter.isEditMode = false;
                    tv_cancelEdit.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    ((AppManagerActivity) mContext).updateList();
                }
            }, false);
        }else {
            tvBtnEdit.setText("管理");
            ChannelNewAdapter.isEditMode = false;
            tv_cancelEdit.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.VISIBLE);
            ((AppManagerActivity) mContext).updateList();
        }
    }

    /**
     * Each call replaces the adapter and reuses the helper created in init; the listener is also
     * kept for the cancel button.
     */
    public void setDataChangeListenter(@NonNull ChannelNewAdapter.DataChangeListenter listenter, JyUser mjyuser) {
        adapter = new ChannelNewAdapter(getContext(), helper, listenter, mjyuser);
        this.listenter = listenter;
        mRecy.setAdapter(adapter);
    }

    public void notifyDataChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void init() {
        mRecy = (RecyclerView) findViewById(R.id.recy);
        callback = new ItemDragHelperCallback();
        helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecy);
        spanSize();
    }

    private void spanSize() {
        manager = new GridLayoutManager(getContext(), 4);
        mRecy.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the item count take a single cell.
                if (position < adapter.getItemCount()) {
                    int viewType = adapter.getItemViewType(position);
                    // Common, extra and more channels take one of the four cells; any other type,
                    // such as a header, fills the whole row. A header followed by five channels
                    // lays out as the header row, a row of four and a row of one.
                    if (viewType != ChannelNewAdapter.TYPE_COMMON && viewType != ChannelNewAdapter.TYPE_EXTRA && viewType != ChannelNewAdapter.TYPE_MORE) {
                        return 4;
                    }
                }
                return 1;
            }
        });
    }

    /**
     * Returns false for a null list or empty name; otherwise true when any entry's name matches.
     */
    private boolean containItemType(List<MyChannel> list, String name) {
        if (list == null || TextUtils.isEmpty(name)) {
            return false;
        }

        for (MyChannel entity : list
                ) {
            if (name.equals(entity.name)) {
                return true;
            }
        }
        return false;
    }

    private MyChannel createHeader(String name) {
        MyChannel channel = new MyChannel();
        channel.name = name;
        channel.setIsFix(1);
        channel.channelType = ChannelNewAdapter.TYPE_HEADER;
        return channel;
    }

    /**
     * Index of the first entry named "更多应用", else the last index, which is -1 for an empty list.
     */
    private int findPos(List<MyChannel> list) {
        for (int i = 0; i < list.size(); i++) {
            if ("更多应用".equals(list.get(i).name)) {
                return i;
            }
        }
        return list.size() - 1;
    }


    /**
     * Unlike ChannelHelepr's version, there is no "我的应用" group and each grouped item's channelType
     * is set to its section's view type. Personal channels whose defcommon is neither 0 nor -1 are
     * left out.
     */
    public HashMap<String, ArrayList<MyChannel>> catChannelV6(List<MyChannel> myChannels) {
        HashMap<String, ArrayList<MyChannel>> maps = new HashMap<>();

        ArrayList<MyChannel> listCommon = new ArrayList<>();
        ArrayList<MyChannel> listExtra = new ArrayList<>();
        ArrayList<MyChannel> listMore = new ArrayList<>();

        if (myChannels != null && myChannels.size() > 0) {
            for (MyChannel item : myChannels) {
                //个人复制
                if ("0".equals(item.getPersonClassify())) {
                    if (item.getDefcommon() == 0) {
                        item.channelType = ChannelNewAdapter.TYPE_COMMON;
                        listCommon.add(item);
                    } else if (item.getDefcommon() == -1) {
                        item.channelType = ChannelNewAdapter.TYPE_EXTRA;
                        listExtra.add(item);
                    }
                } else {
                    item.channelType = ChannelNewAdapter.TYPE_MORE;
                    listMore.add(item);
                }
            }
        }

        maps.put("常用应用", listCommon);
        maps.put("其他应用", listExtra);
        maps.put("更多应用", listMore);

        return maps;
    }

    /**
     * Rebuilds the grid from the stored rows in sorted order, skipping the header for any empty
     * section.
     */
    public void getShowChannelsV6() {
        List<MyChannel> lists = new ArrayList<>();
        MyChannelDao myChannelDao = DbManager.getDaoMaster(mContext).newSession().getMyChannelDao();

        List<MyChannel> list = myChannelDao.loadAll();
        Collections.sort(list);

        // 分类
        HashMap<String, ArrayList<MyChannel>> maps = catChannelV6(list);

        if (maps.get("常用应用").size() > 0) {
            lists.add(createHeader("常用应用"));
            lists.addAll(maps.get("常用应用"));
        }

        if (maps.get("其他应用").size() > 0) {
            lists.add(createHeader("其他应用"));
            lists.addAll(maps.get("其他应用"));
        }

        if (maps.get("更多应用").size() > 0) {
            lists.add(createHeader("更多应用"));
            lists.addAll(maps.get("更多应用"));
        }

        // Needs the adapter created by setDataChangeListenter.
        adapter.updateData(lists);
    }
}
