/*
 * Shows one contact's chat images in a four-column grid and lets the user preview them, forward
 * one to a contact or upload it to the net disk. newInstance stores the identifier in the
 * arguments, and onActivityCreated reads it and calls loadData. loadData fetches the records in
 * the background and either shows the empty view or hands the list to setUpView. setUpView builds
 * the grid: a tap opens a preview of all URLs, and a long press opens a bottom dialog whose choice
 * is passed to savePicture. savePicture writes the bitmap to a local file once, then uploads it or
 * opens the contact chooser.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UIHelper;

/**
 * 展示与好友聊天的图片
 */

public class ChatImageFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    RelativeLayout noData;
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it.
     */
    Unbinder unbinder;
    /**
     * Inflated once and reused each time the fragment's view is recreated, so the grid survives
     * going back and forth.
     */
    View root;
    /**
     * An empty identifier makes loadData show the empty view without any request.
     */
    String identifier;

    public static ChatImageFragment newInstance(String identifier) {

        Bundle args = new Bundle();
        ChatImageFragment fragment = new ChatImageFragment();
        args.putString("identifier", identifier);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The default of "" sends a missing argument to the empty-data path in loadData.
        identifier = getArguments().getString("identifier", "");
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached root may still be attached to its old container, and a view with a parent
        // cannot be added again, so it is detached first.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_chat_img, null);
        } else {
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }
        // Bound on every view creation because onDestroyView unbinds each time.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    public void loadData() {
        if (TextUtils.isEmpty(identifier)) {
            noDataView();
            return;
        }
        // The loading dialog is closed in the callback before either outcome is shown.
        showDialog();
        ChatImageAndFileBean.getChatImageOrFileByIdentifier(identifier, new ChatUtils.CallBack<List<ChatImageAndFileBean>>() {
            @Override
            public void doNext(List<ChatImageAndFileBean> chatImageAndFileBeans) {
                dismissdialog();
                // A null or empty result shows the empty view and leaves the grid unset.
                if (EmptyUtils.isEmpty(chatImageAndFileBeans)) {
                    noDataView();
                } else {
                    setUpView(chatImageAndFileBeans);
                }
            }
        });
    }

    public void setUpView(List<ChatImageAndFileBean> chatImageAndFileBeans) {
        // URLs are collected in adapter order, so an item's position indexes the same image in
        // this list for preview and save.
        final ArrayList<String> imgs = new ArrayList<>();
        for (ChatImageAndFileBean item : chatImageAndFileBeans) {
            imgs.add(item.getUrl());
        }
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(manager);
        BaseQuickAdapter adapter = new BaseQuickAdapter<ChatImageAndFileBean, BaseViewHolder>(R.layout.gride_chat_img_item, chatImageAndFileBeans) {
            @Override
            protected void convert(BaseViewHolder helper, ChatImageAndFileBean item) {
                // Positions 0, 4, 8 and so on start a row in the four-column grid, and they get
                // the opposite padding-view setting to the other three columns.
                if (helper.getAdapterPosition() % 4 == 0) {
                    helper.setGone(R.id.v_paddingLeft, true);
                } else {
                    helper.setGone(R.id.v_paddingLeft, false);
                }
                // The same default image is used while loading and on error; ALL caches both
                // source and transformed data, so a later save of the same URL can come from the
                // cache.
                Glide.with(ChatImageFragment.this.getActivity())
                        .load(item.url)
                        .asBitmap()
                        .placeholder(R.mipmap.v6_img_default)
                        .error(R.mipmap.v6_img_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into((ImageView) helper.getView(R.id.iv));
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The preview gets the whole URL list plus the tapped index, so the user can page
                // through every image.
                SpatialImagePreviewActivity.launch(ChatImageFragment.this.getActivity(), imgs, position);
            }
        });
        // The order matters: index 0 is forward and any other index is save to net disk.
        final ArrayList<AddPopWindowUtils.DialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(new AddPopWindowUtils.DialogItem("转发", R.mipmap.v6_share_other));
        dialogItems.add(new AddPopWindowUtils.DialogItem("保存到网盘", R.mipmap.v6_save_disk));
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog's index is mapped to the mode string that savePicture compares with
                // equals.
                AddPopWindowUtils.getInstance(ChatImageFragment.this.getActivity(), EyuApplication.I.getJyUser()).openBottomDialog(dialogItems, new AddPopWindowUtils.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        if (pos == 0) {
                            savePicture(imgs.get(position), "contact");
                        } else {
                            savePicture(imgs.get(position), "netdisk");
                        }

                    }
                });

                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    public void noDataView() {
        noData.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void savePicture(String url, final String way) {
        // The bitmap is fetched again through Glide. onLoadStarted shows the saving dialog, and
        // either onResourceReady or onLoadFailed closes it.
        Glide.with(getActivity())
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The load can finish after the fragment has left its activity; returning
                        // here avoids using a null or finishing activity.
                        if (ChatImageFragment.this.getActivity() == null || ChatImageFragment.this.getActivity().isFinishing()) {
                            return;
                        }
                        UIHelper.dismissdialog();
                        try {
                            String take_photo_save_path = FileUtil.BASEPATH + "/";
                            File filedir = new File(take_photo_save_path);
                            if (!filedir.exists()) {
                                filedir.mkdirs();
                            }
                            // The name comes from the URL's MD5, so saving the same URL twice
                            // reuses the existing file instead of encoding again.
                            String filename = MD5.getMD5String(url) + ".jpg";
                            String photo_name_path = take_photo_save_path + filename;
                            File locafile = new File(photo_name_path);
                            boolean isFileExit = locafile.exists();
                            if (!isFileExit) {
                                // Writing to a .tmp file and renaming it means an interrupted
                                // write never leaves a partial file at the final path. Such a file
                                // would pass the exists check above and be reused.
                                File tmpfile = new File(photo_name_path + ".tmp");
                                FileOutputStream fos = new FileOutputStream(tmpfile);
                                boolean saved = false;
                                try {
                                    // Quality 100 gives the least lossy JPEG; compress returns
                                    // false if encoding fails.
                                    saved = loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }
                                // If encoding or the rename fails, the temp file is removed and
                                // the thrown exception reaches the outer catch, which shows the
                                // save-failed toast.
                                if (!saved || !tmpfile.renameTo(locafile)) {
                                    tmpfile.delete();
                                    throw new IOException("image not written: " + photo_name_path);
                                }
                            }

                            // This inner catch only logs upload or launch errors, so they do not
                            // show as a failed save.
                            try {
                                //再上传
                                if (way.equals("netdisk")) {
                                    // The file is queued for upload; the toast only says the
                                    // upload is in progress, not that it finished.
                                    NetdiskUploadManager.instance().addUploadFile(new File(photo_name_path));
                                    ToastUtil.showToast(ChatImageFragment.this.getActivity(), "正在收藏...");
                                } else if (way.equals("contact")) {
                                    // The chooser receives the local file path under the
                                    // "imageUri" extra.
                                    Intent intent = new Intent(ChatImageFragment.this.getActivity(), ChooseContactActivity.class);
                                    intent.putExtra("imageUri", photo_name_path);
                                    startActivity(intent);
                                }

                            } catch (Exception e) {
                                Log.i("eee", e.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(ChatImageFragment.this.getActivity(), "保存失败");
                        }


                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Shows the progress dialog that the ready and failed callbacks dismiss.
                        UIHelper.showDialog(ChatImageFragment.this.getActivity(), "正在保存...");
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Same detached-activity guard as on success; the dialog is closed only
                        // when the activity is still live.
                        if (ChatImageFragment.this.getActivity() == null || ChatImageFragment.this.getActivity().isFinishing()) {
                            return;
                        }
                        UIHelper.dismissdialog();
                    }
                });
    }
}
