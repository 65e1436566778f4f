/*
 * Base list adapter that stores a context and a data list and keeps one SwipeItemMangerImpl per
 * adapter, exposing its open mode. The count, the item and the id all come from the list, and each
 * item's id is its position.
 */
package net.cylalix.app.eyu.ui.archives.views;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

import net.cylalix.app.eyu.widget.swipe.implments.SwipeItemMangerImpl;

/**
 * 列表适配器基类：持有数据列表，条目可侧滑（getSwipeLayoutResourceId 返回侧滑布局的 id，0 表示不可侧滑），
 * 侧滑打开方式由 SwipeItemMangerImpl.Mode 决定。子类实现 getView。
 */
public abstract class ArchivesAutoLoadAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;
    /**
     * One manager per adapter instance, created with the adapter. Only its mode is reached through
     * this class.
     */
    private final SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl();

    public ArchivesAutoLoadAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /**
     * 第 position 项侧滑布局的 id，0 表示该项不可侧滑。
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(SwipeItemMangerImpl.Mode mode) {
        mItemManger.setMode(mode);
    }

    public SwipeItemMangerImpl.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such check, so it is only called with
        // positions below getCount.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }
}
