/*
 * Shows the folder list in a popup and routes a tap to the hosting page. initPopupWindow must run
 * before the first show, since it builds the content view, the adapter and the size. The adapter
 * was given the shared static list itself, so showAtLocation only needs a rebind to pick up
 * changes. The selection lives in FolderListContent.selectedFolderIndex: the click handler writes
 * it and row binding reads it.
 */
package edu.cylalix.net.article.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.listener.OnFolderRecyclerViewInteractionListener;
import edu.cylalix.net.article.models.FolderItem;
import edu.cylalix.net.article.models.FolderListContent;

import net.cylalix.app.eyu.R;

/**
 * 图片/音频选择页的文件夹弹窗：列出 FolderListContent.FOLDERS，点一项即设为当前文件夹
 * （FolderListContent.selectedFolderIndex），再交给页面的 onFolderItemInteraction。
 * 高度在 initPopupWindow 里定好（屏幕高度的 3/5），页面据 getHeight() 把它摆在文件夹栏上方。
 */
public class FolderPopupWindow extends PopupWindow {

    private FolderAdapter adapter;

    /**
     * @param activity 选择页，须实现 OnFolderRecyclerViewInteractionListener
     */
    public void initPopupWindow(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_folder_list, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.folder_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FolderAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View v, int position) {
                // The shared index is written first, so the rebind below moves the check mark and
                // the host already sees the new selection.
                FolderListContent.selectedFolderIndex = position;
                adapter.notifyDataSetChanged();
                // A host that does not implement the listener still sees the check mark move, but
                // nothing else happens.
                if (activity instanceof OnFolderRecyclerViewInteractionListener) {
                    ((OnFolderRecyclerViewInteractionListener) activity)
                            .onFolderItemInteraction(FolderListContent.FOLDERS.get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Three fifths of the screen height: a 1920 px screen gives 1920 * 3 / 5 = 1152 px.
        // Multiplying before the integer division avoids truncating early.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        // Focusable together with outside touchable and a background lets a tap outside the window
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 每次弹出都按 FolderListContent 重画，文件夹列表在弹窗建好后还可能变（如拍照后重新加载）。
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // adapter is null until initPopupWindow runs; in that case the call just shows the plain
        // window.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 直接用 FolderListContent.FOLDERS，选择页加载完文件夹后列表即是最新的。
     */
    private static class FolderAdapter extends BaseQuickAdapter<FolderItem, BaseViewHolder> {

        FolderAdapter() {
            super(R.layout.item_folder_popup, FolderListContent.FOLDERS);
        }

        @Override
        protected void convert(BaseViewHolder helper, FolderItem item) {
            ImageView cover = helper.getView(R.id.folder_cover);
            // Audio folders show a fixed music icon. Image folders load their cover path with
            // Glide, center-cropped to the thumbnail.
            if (item.isAudio) {
                cover.setImageResource(R.drawable.icon_music);
            } else {
                Glide.with(mContext).load(item.coverImagePath).centerCrop().into(cover);
            }
            helper.setText(R.id.folder_name, item.name);
            // The count text is chosen by folder type, with getCount filling its format argument.
            helper.setText(R.id.folder_count, mContext.getString(item.isAudio
                    ? R.string.folder_audio_count : R.string.folder_image_count, item.getCount()));
            // Layout position includes header rows, so subtracting them gives the FOLDERS index
            // that selectedFolderIndex uses. For example, one header and layout position 3 give
            // folder 2.
            int position = helper.getLayoutPosition() - getHeaderLayoutCount();
            helper.setVisible(R.id.folder_selected, position == FolderListContent.selectedFolderIndex);
        }
    }
}
