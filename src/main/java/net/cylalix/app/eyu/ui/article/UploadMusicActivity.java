/*
 * Lets the user pick one audio file from the device's media store, preview it by looping playback,
 * and upload it through the netdisk upload manager, then returns the download URL to the calling
 * activity. onCreate clears the shared FolderListContent and starts a background scan that fills
 * both the visible list and the per-directory folders; choosing a folder in the popup swaps the
 * list contents. Row taps drive a single MediaPlayer and lastClickPos, which marks the one checked
 * item that the done button uploads. Upload progress comes back as UploadProgressEvent through the
 * event bus; status 4 ends the activity with the URL after a one-second delay.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.EmptyUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.adpater.LocaleMusicListAdapter;
import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.listener.OnFolderRecyclerViewInteractionListener;
import edu.cylalix.net.article.models.Audio;
import edu.cylalix.net.article.models.FolderItem;
import edu.cylalix.net.article.models.FolderListContent;
import edu.cylalix.net.article.tools.StringUtils;
import edu.cylalix.net.article.widget.FolderPopupWindow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.moudle.UploadProgressEvent;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.NetWorkUtil;

/**
 * 上传音乐
 */
public class UploadMusicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnFolderRecyclerViewInteractionListener {

    private ListView musicList;

    private ViewStub noData;

    private TextView cancel;

    private TextView pageTitle;

    private TextView done;

    private TextView pName;

    private LinearLayout showPop;

    private ImageView pArrow;

    @BindView(R.id.shadow)
    View shadow;

    private ProgressDialog dialog;

    private FolderPopupWindow mFolderPopupWindow;

    /**
     * Path of the folder currently listed; it starts null, so even the first pick of the all-music
     * folder (path "") counts as a change and reloads the list.
     */
    private String currentFolderPath;

    /**
     * Backing list handed to the adapter once in onCreate; it is only cleared and refilled in
     * place so the adapter keeps seeing the same list object.
     */
    private List<Audio> dataList = new ArrayList<>();

    private LocaleMusicListAdapter adapter;

    /**
     * Index into dataList of the checked row, or -1 when none; done does nothing while it is -1,
     * and it is reset on a folder change because old indexes no longer match the new list.
     */
    private int lastClickPos = -1;

    /**
     * Created on the first row tap and reused for every later preview; released in onDestroy.
     */
    private MediaPlayer player;

    /**
     * Progress bar, percentage text and dialog are rebuilt by each uploadMusic call and updated by
     * onEventMainThread.
     */
    public ProgressBar bar;

    public TextView progress;

    public Dialog mdialog;

    /**
     * Renamed copy being uploaded; null when the picked file is uploaded directly, so events 3 and
     * 4 then have nothing to delete.
     */
    File tempFile;

    /**
     * Request code the caller sees in onActivityResult; a RESULT_OK result carries the URL under
     * the "path" extra.
     */
    public static final int REQUEST_UPLOAD_MUSIC_CODE = 205;

    /**
     * Time of the last progress repaint, used to throttle status-1 events.
     */
    long lastTime = 0;

    /**
     * Set by status 2 and sent back as the "path" result on status 4; still null if status 4
     * arrives without a status 2 before it.
     */
    String downUrl;
    private JyUser jyUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_music);
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive upload events; onDestroy unregisters.
        EventBusWrapper.register(this);
        // FolderListContent is shared static state; emptying it makes the scan's size()==0 check
        // create the all-music folder again, and it drops folders from an earlier scan.
        FolderListContent.clear();
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        cancel = (TextView) findViewById(R.id.cancel);
        pageTitle = (TextView) findViewById(R.id.page_title);
        done = (TextView) findViewById(R.id.done);
        musicList = (ListView) findViewById(R.id.music_list);
        pName = (TextView) findViewById(R.id.p_name);
        pArrow = (ImageView) findViewById(R.id.p_arrow);
        showPop = (LinearLayout) findViewById(R.id.show_photo_folder);
        noData = (ViewStub) findViewById(R.id.no_data);

        cancel.setOnClickListener(this);
        done.setOnClickListener(this);
        showPop.setOnClickListener(this);
        musicList.setOnItemClickListener(this);
        pageTitle.setText(getResources().getString(R.string.upload_music));
        pName.setText("全部音乐");
        adapter = new LocaleMusicListAdapter();
        adapter.initAdapter(this, R.layout.adapter_locale_music_item, dataList);
        musicList.setAdapter(adapter);
        // Scanning runs off the main thread; onPostExecute fills the list or shows the empty view.
        LoadAudioListTask task = new LoadAudioListTask();
        task.execute();
    }

    public static void launchSelfForResult(Activity activity, String title) {
        Intent intent = new Intent(activity, UploadMusicActivity.class);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, REQUEST_UPLOAD_MUSIC_CODE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.done:
                // With no row checked the tap is ignored; the tracking call is made here because
                // the early return skips the one at the end.
                if (lastClickPos == -1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (NetWorkUtil.isAvailable(this)) {
                    uploadMusic();
                } else {
                    Toast.makeText(this, R.string.network_offline, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.show_photo_folder:
                // The popup is placed at the bar's top minus the popup height so it opens above
                // the bar, e.g. a bar at y=1800 and a 600 px popup gives y=1200.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Built on the first tap and reused; a second tap while it shows closes it.
                if (mFolderPopupWindow == null) {
                    mFolderPopupWindow = new FolderPopupWindow();
                    mFolderPopupWindow.initPopupWindow(this);
                }
                if (mFolderPopupWindow.isShowing()) {
                    mFolderPopupWindow.dismiss();
                } else {
                    shadow.setVisibility(View.VISIBLE);
                    pArrow.setImageResource(R.drawable.editor_btn_arrow_up);
                    mFolderPopupWindow.showAtLocation(showPop, android.view.Gravity.NO_GRAVITY, 0, location[1] - mFolderPopupWindow.getHeight());
                }

                // Set on every tap; whether the popup closes by a tap or by a folder pick, this
                // hides the shadow and turns the arrow back down.
                mFolderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        shadow.setVisibility(View.GONE);
                        pArrow.setImageResource(R.drawable.editor_btn_arrow_down);
                    }
                });
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //开始上传音乐
    private void uploadMusic() {
        // Relies on lastClickPos being a valid index, which onClick checks before calling.
        Audio audio = dataList.get(lastClickPos);
        // The dialog cannot be cancelled by the user; only upload events 2 and 3 dismiss it.
        mdialog = new Dialog(this, R.style.dialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_upload_file, null);
        bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progress = (TextView) view.findViewById(R.id.progress_tv);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("正在上传" + audio.getName() + ",请稍候...");
        progress.setText("0%");
        bar.setProgress(0);
        mdialog.setContentView(view);
        mdialog.setCancelable(false);
        mdialog.show();
        File file = new File(audio.getPath());
        String filename = file.getAbsolutePath();
        // Extension with its dot, taken after the last '.' in the full path, e.g.
        // "/sdcard/Music/song.mp3" gives ".mp3".
        String fix = filename.substring(filename.lastIndexOf("."));
        // The copy sits in the same directory, named title, then "-" and the artist with its
        // hyphens removed, e.g. title "Song", artist "A-B" gives "Song-AB.mp3"; an empty artist
        // leaves only "Song.mp3".
        String newPath = file.getParent() + File.separator + audio.getName() + (EmptyUtils.isEmpty(audio.getDisplayName()) ? "" : "-" + audio.getDisplayName().replace("-", "")) + fix;
        tempFile = new File(newPath);
        // The copy is what gets uploaded, and upload events 3 and 4 delete it. The file the user
        // picked is left as is; if it already has the copy's name, it is uploaded directly.
        if (tempFile.getAbsolutePath().equals(filename)) {
            tempFile = null;
            NetdiskUploadManager.instance().addUploadFile(file, "", false);
            return;
        }
        FileUtil.copyfile(file, tempFile, true);
        NetdiskUploadManager.instance().addUploadFile(tempFile, "", false);
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the checked row again toggles pause and resume without preparing again; tapping
        // another row resets the player and loads that file.
        if (player == null) {
            player = new MediaPlayer();
        }
        Audio audio = dataList.get(position);
        if (lastClickPos != -1) {
            //重复点击同一个条目
            if (position == lastClickPos) {
                // The flag is read before it is flipped, so a playing row is paused and a paused
                // row is started.
                dataList.get(lastClickPos).setChecked(true);
                dataList.get(lastClickPos).setPreparing(false);
                boolean flag = dataList.get(lastClickPos).isPlaying();
                if (flag) {
                    player.pause();
                } else {
                    player.start();
                }
                dataList.get(lastClickPos).setPlaying(!flag);
            } else {
                //不同条目
                try {
                    // reset returns the player to idle so a new data source can be set; prepare
                    // here is synchronous and runs on the main thread.
                    player.reset();
                    player.setDataSource(audio.getPath());
                    player.setLooping(true);
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    dataList.get(lastClickPos).setChecked(false);
                    dataList.get(lastClickPos).setPreparing(false);
                    dataList.get(lastClickPos).setPlaying(false);
                    lastClickPos = -1;
                    adapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // The old row is unmarked only after the new file started; the new row shows as
                // preparing until the prepared listener flips it to playing.
                dataList.get(lastClickPos).setChecked(false);
                dataList.get(lastClickPos).setPreparing(false);
                dataList.get(lastClickPos).setPlaying(false);
                dataList.get(position).setChecked(true);
                dataList.get(position).setPreparing(true);
                dataList.get(position).setPlaying(false);
            }
        } else {
            //第一次
            try {
                player.reset();
                player.setDataSource(audio.getPath());
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (IOException e) {
                // A failed first tap leaves every row unmarked and lastClickPos still -1.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            dataList.get(position).setChecked(true);
            dataList.get(position).setPreparing(true);
            dataList.get(position).setPlaying(false);
        }
        // Updated only after playback started, so the prepared listener below, which reads
        // lastClickPos when it runs, marks this row.
        lastClickPos = position;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                dataList.get(lastClickPos).setPreparing(false);
                dataList.get(lastClickPos).setPlaying(true);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and shows the row as not playing; tapping the same
        // row afterwards resumes it with start().
        if (player != null && player.isPlaying()) {
            player.pause();
            if (lastClickPos != -1) {
                dataList.get(lastClickPos).setPreparing(false);
                dataList.get(lastClickPos).setPlaying(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (player != null) {
            player.release();
        }
        if (mFolderPopupWindow != null && mFolderPopupWindow.isShowing()) {
            mFolderPopupWindow.dismiss();
        }
    }

    // 上传回调
    public void onEventMainThread(UploadProgressEvent event) {
        if (event == null) {
            return;
        }
        switch (event.status) {
            case 1:
                // Repaints at most once per 300 ms, e.g. events at 0, 100 and 350 ms after a
                // repaint: the 100 ms one is skipped and the 350 ms one is drawn.
                if ((System.currentTimeMillis() - lastTime) > 300) {
                    bar.setProgress(event.progress);
                    progress.setText(event.progress + "%");
                    lastTime = System.currentTimeMillis();
                }
                break;
            // Fills the bar, closes the dialog and keeps the URL until status 4 hands it back.
            case 2:
                bar.setProgress(100);
                progress.setText("100%");
                mdialog.dismiss();
                downUrl = event.downUrl;
                break;
            // Deletes the copy and closes the dialog but leaves the activity open with no result.
            case 3:
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
                mdialog.dismiss();
                break;
            case 4:
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
                // The result is set and the activity finished one second later, on the main
                // thread's handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent();
                        intent.putExtra("path",downUrl);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }, 1000);
                break;
            default:
                break;
        }

    }

    @Override
    public void onFolderItemInteraction(FolderItem item) {
        // The passed item is not read; the selection is taken from FolderListContent instead.
        OnFolderChange();
    }

    public void OnFolderChange() {
        // Dismissing runs the popup's dismiss listener, which hides the shadow and resets the
        // arrow.
        mFolderPopupWindow.dismiss();
        final FolderItem folder = FolderListContent.getSelectedFolder();
        if (!TextUtils.equals(folder.path, currentFolderPath)) {
            currentFolderPath = folder.path;
            pName.setText(folder.name);
            // The old checked row and the player are reset before the list changes, because
            // lastClickPos refers to the old list.
            if (lastClickPos != -1) {
                dataList.get(lastClickPos).setChecked(false);
                dataList.get(lastClickPos).setPreparing(false);
                dataList.get(lastClickPos).setPlaying(false);
                lastClickPos = -1;
                if (player != null) {
                    player.reset();
                }
            }
            dataList.clear();
            dataList.addAll(folder.audios);
            adapter.notifyDataSetChanged();
        } else {
            Log.d("t", "OnFolderChange: Same folder selected, skip loading.");
        }
    }

    private void whenNoData() {
        // A ViewStub loses its parent once inflated, so the empty view is built and filled on the
        // first call only; later calls just switch visibility.
        if (noData.getParent() != null) {
            View view = noData.inflate();
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView tip = (TextView) view.findViewById(R.id.tip);
            image.setBackgroundResource(R.drawable.icon_empty_music);
            tip.setText(getResources().getString(R.string.locale_no_music));
        }
        noData.setVisibility(View.VISIBLE);
        musicList.setVisibility(View.GONE);
    }

    //加载本地的音乐文件
    class LoadAudioListTask extends AsyncTask<String, Void, List<Audio>> {

        /**
         * A dialog from an earlier scan is reused; the same field is dismissed in onPostExecute
         * and onDestroy.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                dialog = new ProgressDialog(UploadMusicActivity.this);
            }
            dialog.setMessage(getResources().getString(R.string.scan_music_file));
            dialog.show();
        }

        @Override
        protected List<Audio> doInBackground(String... strings) {
            List<Audio> audios = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Asks for all external audio with an empty selection, newest first by DATE_ADDED.
                cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE}, "", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
                // A null cursor returns an empty list, which onPostExecute shows as the empty
                // view.
                if (cursor == null) {
                    return audios;
                }
                int count = cursor.getCount();
                if (count > 0) {
                    FolderItem allAudiosFolderItem = null;
                    while (cursor.moveToNext()) {
                        int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        // Rows whose path contains "cacheResource" are skipped, so they show
                        // neither in the list nor in any folder.
                        if (filePath.contains("cacheResource")) {
                            continue;
                        }
                        Audio audio = new Audio();
                        audio.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                        // The artist is stored as the display name, which uploadMusic later puts
                        // into the copy's file name.
                        audio.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                        audio.setTime(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                        audio.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
                        audio.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                        audios.add(audio);

                        // Only the first kept row finds the folder list empty, so the all-music
                        // folder is created once, selected at index 0, and given that row's album
                        // id.
                        if (FolderListContent.FOLDERS.size() == 0) { // create "全部音乐" folder
                            FolderListContent.selectedFolderIndex = 0;
                            allAudiosFolderItem = new FolderItem("全部音乐", "", "" + albumId, true);
                            FolderListContent.addItem(allAudiosFolderItem);
                        }

                        if (allAudiosFolderItem != null) {  // add audio to folder
                            allAudiosFolderItem.addAudioItem(audio);
                        }

                        // Audio is grouped by parent directory; a folder is created the first time
                        // its path is seen, named after the path's last segment.
                        String folderPath = new File(filePath).getParentFile().getAbsolutePath();
                        FolderItem folder = FolderListContent.getItem(folderPath);
                        if (folder == null) {
                            folder = new FolderItem(StringUtils.getLastPathSegment(folderPath), folderPath, "" + albumId, true);
                            FolderListContent.addItem(folder);
                        }
                        folder.addAudioItem(audio);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return audios;
        }

        @Override
        protected void onPostExecute(List<Audio> images) {
            super.onPostExecute(images);
            dialog.dismiss();
            // An empty or null result shows the empty view; otherwise dataList is refilled in
            // place and the list shown.
            if (EmptyUtils.isEmpty(images)) {
                whenNoData();
            } else {
                dataList.clear();
                dataList.addAll(images);
                adapter.notifyDataSetChanged();
                musicList.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
            }
        }
    }
}
