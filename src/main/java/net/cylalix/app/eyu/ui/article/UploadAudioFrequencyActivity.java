/*
 * Lets the user pick an audio file on the device that is no longer than a given duration, grouped
 * by parent folder, and preview it by tapping it. The user can then upload the file, or send its
 * path back to the caller. onCreate reads the intent's action and extras, then starts
 * LoadAudioListTask. That task queries MediaStore in the background, fills FolderListContent with
 * an all-audio folder plus one folder per parent directory, and hands the flat list to the
 * adapter. One MediaPlayer and lastClickPos track the single selected item across item clicks,
 * onPause, folder changes and the done button. UploadCallback routes the upload result by intent
 * action: most actions post an EventBus bundle and finish, while the two resubmit actions build a
 * file record in mFileList and send a follow-up commit request.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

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
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAudioFrequencyActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnFolderRecyclerViewInteractionListener {
    private TextView cancel;
    private TextView pageTitle;
    private TextView done;
    private ProgressDialog dialog;
    private ListView musicList;
    private TextView pName;
    private ImageView pArrow;
    private LinearLayout showPop;
    private MediaPlayer player;
    private LocaleMusicListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is only changed in place (clear then addAll), so
     * the adapter keeps seeing the same list object after notifyDataSetChanged.
     */
    private List<Audio> dataList = new ArrayList<>();
    private ViewStub noData;
    /**
     * Index into dataList of the selected item, or -1 when nothing is selected; it must be reset
     * whenever dataList is replaced, because it indexes the current contents.
     */
    private int lastClickPos = -1;
    private FolderPopupWindow mFolderPopupWindow;
    /**
     * Path of the folder whose audios are listed; starts null, so the first folder picked from the
     * popup is always treated as a change.
     */
    private String currentFolderPath;
    private UploadFileManager mUploadManager = new UploadFileManager();
    /**
     * Maximum audio length in seconds, from the "duration" extra with a default of 60; the
     * MediaStore query converts it to milliseconds, so 60 keeps files of at most 60000 ms.
     */
    private int duration;
    private JyUser mJyUser;
    private boolean mLoading = false;
    /**
     * The intent action decides which success branch UploadCallback takes; mPid and mHwId are
     * filled only for the guidance and homework resubmit actions respectively.
     */
    private String mAction;
    private String mPid;
    private String mHwId;
    /**
     * File records built from upload responses and sent as the file list of a resubmit request;
     * the homework commit handler reads the fid of the last entry.
     */
    private List<JSONObject> mFileList = new ArrayList<>();
    // 点击完成按钮后是否是上传,true表示是上传,否则返回所选音频并结束本页面
    private boolean isUpload = true;
    /**
     * Local path of the file being uploaded, echoed back as "path" in the success bundles.
     */
    private String fileName;
    /**
     * Overlay made visible while the folder popup is open and hidden again by the popup's dismiss
     * listener.
     */
    @BindView(R.id.shadow)
    View shadow;
    /**
     * Time in milliseconds of the last progress refresh, used by onLoading to throttle updates.
     */
    long lastTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_music);
        ButterKnife.bind(this);
        EventBusWrapper.register(this);
        FolderListContent.clear();
        if (getIntent() != null) {
            mAction = getIntent().getAction();
            // Missing extras fall back to uploading and a 60 second limit.
            isUpload = getIntent().getBooleanExtra("isUpload", true);
            duration = getIntent().getIntExtra("duration", 60);
            // Only the two resubmit actions read an id: Pid for guidance, HwId for homework.
            if ("STUDENT_COMMIT_GUIDANCE_AGAIN".equals(mAction)) {
                mPid = getIntent().getStringExtra("Pid");
            } else if ("STUDENT_COMMIT_HOMEWORK_AGAIN".equals(mAction)) {
                mHwId = getIntent().getStringExtra("HwId");
            }
        }
        // The stored user decides the upload target and supplies the id and name sent in every
        // request.
        mJyUser = (JyUser) (EyuApplication.I.readObject("eyu.user"));
        cancel = (TextView) findViewById(R.id.cancel);
        pageTitle = (TextView) findViewById(R.id.page_title);
        done = (TextView) findViewById(R.id.done);
        musicList = (ListView) findViewById(R.id.music_list);
        noData = (ViewStub) findViewById(R.id.no_data);
        pName = (TextView) findViewById(R.id.p_name);
        pArrow = (ImageView) findViewById(R.id.p_arrow);
        showPop = (LinearLayout) findViewById(R.id.show_photo_folder);
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);
        showPop.setOnClickListener(this);
        musicList.setOnItemClickListener(this);
        pageTitle.setText("上传本地音频");
        pName.setText("全部音频");
        adapter = new LocaleMusicListAdapter();
        // The adapter is bound to dataList itself, so later edits to that list only need
        // notifyDataSetChanged.
        adapter.initAdapter(this,R.layout.adapter_locale_music_item, dataList);
        musicList.setAdapter(adapter);
        // The scan runs asynchronously, so the list stays empty until onPostExecute fills it.
        LoadAudioListTask task = new LoadAudioListTask();
        task.execute();

    }

    /**
     * Starts the picker with no extras, so the defaults apply: upload mode, a 60 second limit and
     * a null action.
     */
    public static void launchSelf(Context context) {
        Intent intent = new Intent(context, UploadAudioFrequencyActivity.class);
        context.startActivity(intent);
    }

    /**
     * With isUpload false, the done button returns the selected file's path and duration to the
     * caller through setResult instead of uploading.
     */
    public static void launchSelfForResult(Activity context, boolean isUpload, int requestCode) {
        Intent intent = new Intent(context, UploadAudioFrequencyActivity.class);
        intent.putExtra("isUpload", isUpload);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.done:
                // With no selection there is nothing to upload or return, so the click is only
                // tracked.
                if (lastClickPos == -1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (isUpload) {
                    uploadMusic();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("musicUrls", dataList.get(lastClickPos).getPath());
                    // The time value is the MediaStore DURATION column in milliseconds, copied in
                    // by LoadAudioListTask.
                    intent.putExtra("duration", dataList.get(lastClickPos).getTime());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.show_photo_folder:
                // location[1] is the screen y of the top of the folder bar, and the popup is shown
                // at that y minus its own height, so it opens directly above the bar; for example,
                // a bar top at 1500 px and a popup 600 px high gives y = 900.
                final int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The popup is created lazily on first use and reused afterwards; a second tap
                // while it is showing closes it.
                if (mFolderPopupWindow == null) {
                    mFolderPopupWindow = new FolderPopupWindow();
                    mFolderPopupWindow.initPopupWindow(this);
                }
                if (mFolderPopupWindow.isShowing()) {
                    mFolderPopupWindow.dismiss();
                } else {
                    shadow.setVisibility(View.VISIBLE);
                    pArrow.setImageResource(R.drawable.editor_btn_arrow_up_black);
                    mFolderPopupWindow.showAtLocation(showPop, Gravity.NO_GRAVITY, 0, location[1]
                            - mFolderPopupWindow.getHeight());
                }
                // The listener is set again on each tap; it restores the shadow and arrow however
                // the popup is dismissed, including by a folder choice.
                mFolderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        shadow.setVisibility(View.GONE);
                        pArrow.setImageResource(R.drawable.editor_btn_arrow_down_black);
                    }
                });
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    NiftyDialogBuilder dialogBuilder;
    /**
     * Stays null until the first CMS upload, which is why the abandon path checks it before
     * cancelling.
     */
    CmsUploadFileManager mCmsUploadManager;

    /**
     * Disables the done button until UploadCallback's onSuccess or onFailure enables it again, so
     * one tap cannot start two uploads. It then builds the progress dialog whose bar and text
     * fields are later updated by onLoading and onEventMainThread. Cancelling that dialog, for
     * example with the back key, does not stop the upload; it opens a confirmation dialog.
     */
    private void uploadMusic() {
        done.setClickable(false);
        mdialog = new Dialog(this, R.style.dialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_upload_file, null);
        bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progress = (TextView) view.findViewById(R.id.progress_tv);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("正在上传,请稍候...");
        progress.setText("0%");
        bar.setProgress(0);
        mdialog.setContentView(view);
        mdialog.show();
        mdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showInterruptDialog();
            }
        });
        // Relies on lastClickPos being a valid index, which onClick checks before calling this
        // method.
        Audio audio = dataList.get(lastClickPos);
        String path = audio.getPath();
        File file = new File(path);
        fileName = path;
        // The user's isWorkUseBaiduCloud flag chooses between the CMS manager and mUploadManager,
        // and both report to a new UploadCallback.
        if(!mJyUser.isWorkUseBaiduCloud()) {
            mCmsUploadManager = new CmsUploadFileManager(file, mJyUser.getPersonid(), new UploadCallback());
            mCmsUploadManager.upload2CMS();
        } else {
            mUploadManager.uploadBaiduCloud(file, mJyUser.getPersonid(), new UploadCallback());
        }
    }


    /**
     * The left button abandons the upload: it calls the Baidu cancel unconditionally and the CMS
     * cancel only if a CMS manager was created. The right button shows the progress dialog again,
     * since the cancel gesture had already closed it.
     */
    private void showInterruptDialog() {
        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("音频正在上传，确定放弃吗？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("放弃上传")
                .withButtonRightText("继续上传")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        mUploadManager.cancelBaiduCloudMultipartUpload();
                        if (mCmsUploadManager != null) {
                            mCmsUploadManager.cancelUpload();
                        }
                        Toast.makeText(UploadAudioFrequencyActivity.this, "已取消上传", Toast.LENGTH_SHORT).show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        mdialog.show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
    }


    /**
     * An empty or unparsable upload response adds nothing, so the commit that follows is sent
     * without a record for this file.
     */
    private void addHomeworkFileList(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                mFileList.add(newHomeworkResObject(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the homework variant, but the record also carries the submitting user's id and name.
     */
    private void addGuidanceFileList(String response, String userId, String userName) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                mFileList.add(newGuidanceResObject(object, userId, userName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the upload response onto the field names of the homework commit; optString yields ""
     * for any missing field, so every key is always present, and fileType is fixed to "2".
     */
    private JSONObject newHomeworkResObject(JSONObject object) {
        JSONObject res = new JSONObject();
        try {
            res.put("resourceOldName", object.optString("resourceName"));
            res.put("resourceExt", object.optString("resourceExt"));
            res.put("resourceSize", object.optString("resourceSize"));
            res.put("fileType", "2");
            res.put("fid", object.optString("resourceUrl"));
            res.put("md5", object.optString("md5"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds the guidance answer record, which uses different key names (ext, length, resourceId)
     * from the homework record; platformCode comes from a fresh read of the stored user.
     */
    private JSONObject newGuidanceResObject(JSONObject object, String userId, String userName) {
        JSONObject res = new JSONObject();
        try {
            res.put("resourceId", object.optString("resourceId"));
            res.put("resourceName", object.optString("resourceName"));
            res.put("userId", userId);
            res.put("userName", userName);
            JyUser user = (JyUser) (EyuApplication.I.readObject("eyu.user"));
            res.put("platformCode", user.getPlatformCode());
            res.put("ext", object.optString("resourceExt"));
            res.put("length", object.optString("resourceSize"));
            res.put("fid", object.optString("resourceUrl"));
            res.put("md5", object.optString("md5"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Runs after a successful upload in homework resubmit mode, once addHomeworkFileList has
     * appended the record. On a success code it posts a bundle with SubmitSuccess and ResId, sets
     * RESULT_OK and finishes. On an error it closes the dialogs and stays on the page.
     */
    private void sendStudentCommitHomeworkAgain() {
        BaseWebLoadManager loadManager = new BaseWebLoadManager();
        loadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                dismissMyDialog();
                mLoading = false;
                if (!TextUtils.isEmpty(error) && !isFinishing()) {
                    Toast.makeText(UploadAudioFrequencyActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                // A response that arrives after the activity started finishing is ignored
                // entirely.
                if (!isFinishing()) {
                    dismissMyDialog();
                    mLoading = false;
                    if (result != null) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String resultCode = object.optString("result");
                                // Only the code "000000" is treated as success; any other code
                                // shows the server's desc text.
                                if (resultCode.equals("000000")) {
                                    Toast.makeText(UploadAudioFrequencyActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    String resUrl = "";
                                    // ResId is the fid of the most recent record, or an empty
                                    // string when no record was parsed.
                                    if (!mFileList.isEmpty()) {
                                        JSONObject fileObject = mFileList.get(mFileList.size() - 1);
                                        resUrl = fileObject.optString("fid");
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("SubmitSuccess", true);
                                    bundle.putString("ResId", resUrl);
                                    EventBus.getDefault().post(bundle);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtil.showLongToast(UploadAudioFrequencyActivity.this, object.optString("desc"));
                                    // A numeric non-success code is reported together with the
                                    // request context and the raw response.
                                    try {
                                        UploadAudioFrequencyActivity.addHttpErrAction(Integer.parseInt(resultCode),
                                                HttpActions.COMMIT_BLEND_HOMEWORK, "userId=" + mJyUser.getPersonid() + ","
                                                        + "userName=" + mJyUser.getName() + ","
                                                        + "mHwId=" + mHwId,
                                                "hw-error-" + resultCode, result);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                ToastUtil.showLongToast(UploadAudioFrequencyActivity.this, "提交失败，请检查您的网络状况");
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(UploadAudioFrequencyActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(UploadAudioFrequencyActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // fileResource is left out when mFileList is empty; after one successful upload it holds
        // an array of one record.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", mJyUser.getPersonid());
            params.put("userName", mJyUser.getName());
            params.put("hwId", mHwId);
            JSONArray fileList = new JSONArray();
            if (!mFileList.isEmpty()) {
                for (int i = 0; i < mFileList.size(); i++) {
                    JSONObject object = mFileList.get(i);
                    fileList.put(object);
                }
            }
            if (fileList != null && fileList.length() > 0) {
                params.put("fileResource", fileList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadManager.startWorkJSONObjectLoad(HttpActions.COMMIT_BLEND_HOMEWORK, params);
    }

    /**
     * Guidance counterpart of the homework resubmit. The result arrives as a WorkResponse, and
     * success is again the code "000000". On success it posts a bundle with CommitGuidanceSuccess
     * and finishes with RESULT_OK. Any other code is reported only if it parses as an integer,
     * with the response data attached.
     */
    private void sendStudentCommitGuidanceAgain() {
        WorkGuidanceDetailAnswerManager loadManager = new WorkGuidanceDetailAnswerManager();
        loadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                dismissMyDialog();
                mLoading = false;
                if (!TextUtils.isEmpty(error) && !isFinishing()) {
                    Toast.makeText(UploadAudioFrequencyActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    dismissMyDialog();
                    mLoading = false;
                    if (result != null) {
                        if (!TextUtils.isEmpty(result.getResult()) && "000000".equals(result.getResult())) {
                            Toast.makeText(UploadAudioFrequencyActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("CommitGuidanceSuccess", true);
                            EventBus.getDefault().post(bundle);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(UploadAudioFrequencyActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            try {
                                UploadAudioFrequencyActivity.addHttpErrAction(Integer.parseInt(result.getResult()),
                                        HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER, "pid=" + mPid + ","
                                                + "userId=" + mJyUser.getPersonid() + ","
                                                + "userName=" + mJyUser.getName(),
                                        "hw-error-" + result.getResult(), result.getData());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(UploadAudioFrequencyActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Unlike the homework request, the file list is always passed, even when it is empty.
        JSONArray fileList = new JSONArray();
        if (!mFileList.isEmpty()) {
            for (int i = 0; i < mFileList.size(); i++) {
                JSONObject object = mFileList.get(i);
                fileList.put(object);
            }
        }
        loadManager.addAnswer(mPid, mJyUser.getPersonid(), mJyUser.getName(), "", fileList);
    }

    /**
     * Calls the base class's dismissdialog and also closes the upload progress dialog if one was
     * created.
     */
    private void dismissMyDialog() {
        dismissdialog();
        if (mdialog != null) {
            mdialog.dismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (player == null) {
            player = new MediaPlayer();
        }
        Audio audio = dataList.get(position);
        if (lastClickPos != -1) {
            if (position == lastClickPos) {
                //当前点击的item就是上次点击的item，则不改变选中状态，暂停或重新播放即可
                dataList.get(lastClickPos).setChecked(true);
                dataList.get(lastClickPos).setPreparing(false);
                boolean playing = dataList.get(lastClickPos).isPlaying();
                if (playing) {
                    player.pause();
                } else {
                    player.start();
                }
                // Flips the stored flag so it matches the pause or start call just made.
                dataList.get(lastClickPos).setPlaying(!playing);
            } else {
                //当前点击的item与上次点击的不是同一个item，则停止之前正在播放的，重新播放这次点击的
                try {
                    // reset is needed first because setDataSource only works on an idle
                    // MediaPlayer; prepare is synchronous and throws IOException for an unreadable
                    // file.
                    player.reset();
                    player.setDataSource(audio.getPath());
                    player.setLooping(true);
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    Toast.makeText(this, "无法播放该音频", Toast.LENGTH_SHORT).show();
                    // The player was already reset, so the previously selected item no longer
                    // plays; it is cleared and the selection drops to -1.
                    dataList.get(lastClickPos).setChecked(false);
                    dataList.get(lastClickPos).setPreparing(false);
                    dataList.get(lastClickPos).setPlaying(false);
                    lastClickPos = -1;
                    adapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                }
                //重置之前点击的item的状态
                dataList.get(lastClickPos).setChecked(false);
                dataList.get(lastClickPos).setPreparing(false);
                dataList.get(lastClickPos).setPlaying(false);

                //重置新的选择的item的状态，等待prepare回调中再设置
                dataList.get(position).setChecked(true);
                dataList.get(position).setPreparing(true);
                dataList.get(position).setPlaying(false);
            }
        } else {
            // With no previous selection, a failed load only shows the toast and leaves the
            // selection at -1.
            try {
                player.reset();
                player.setDataSource(audio.getPath());
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch (IOException e) {
                Toast.makeText(this, "无法播放该音频", Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                return;
            }
            //播放操作执行后，重置新的选择的item的状态，等待prepare回调中再设置
            dataList.get(position).setChecked(true);
            dataList.get(position).setPreparing(true);
            dataList.get(position).setPlaying(false);
        }
        // Reached only after a successful start or a toggle, so lastClickPos always names a
        // playable item here.
        lastClickPos = position;
        // The listener reads lastClickPos when it fires, not the position captured at click time,
        // so it always updates the current selection.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //准备完成后，将当前选中的item标记为播放中
                dataList.get(lastClickPos).setPreparing(false);
                dataList.get(lastClickPos).setPlaying(true);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }

    /**
     * A ViewStub can be inflated only once, and after inflate() it has no parent, so later calls
     * skip setup and only toggle visibility.
     */
    private void whenNoData() {
        if (noData.getParent() != null) {
            View view = noData.inflate();
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView tip = (TextView) view.findViewById(R.id.tip);
            image.setBackgroundResource(R.drawable.icon_empty_music);
            tip.setText("本地没有音频文件");
        }
        noData.setVisibility(View.VISIBLE);
        musicList.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    }

    @Override
    public void onFolderItemInteraction(FolderItem item) {
        OnFolderChange();
    }

    /**
     * Picking the folder already shown does nothing. Otherwise the current selection is cleared
     * and the player reset before dataList is swapped, because lastClickPos indexes the old
     * contents; the list is then refilled with the chosen folder's audios.
     */
    public void OnFolderChange() {
        mFolderPopupWindow.dismiss();
        FolderItem folder = FolderListContent.getSelectedFolder();
        if (!TextUtils.equals(folder.path, currentFolderPath)) {

            currentFolderPath = folder.path;
            pName.setText(folder.name);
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

    /**
     * Posts the generic success bundle with extra_type 3; on most success paths it follows the
     * action-specific bundle posted in onSuccess.
     */
    private void sendDefaultSuccessMsg(String info) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", info);
        mbBundle.putInt("extra_type", 3);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Shows the progress dialog on the main thread, scans MediaStore in doInBackground, and
     * delivers the list on the main thread in onPostExecute. doInBackground also fills
     * FolderListContent for the folder popup.
     */
    class LoadAudioListTask extends AsyncTask<String, Void, List<Audio>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                dialog = new ProgressDialog(UploadAudioFrequencyActivity.this);
            }
            dialog.setMessage("正在扫描本地音频文件");
            dialog.show();
        }

        @Override
        protected List<Audio> doInBackground(String... strings) {
            List<Audio> result = new ArrayList<Audio>();
            Cursor cursor = null;
            try {
                // The selection keeps files whose DURATION is at most duration * 1000, so 60 gives
                // "duration<=60000", and DATE_ADDED DESC lists the newest files first.
                cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media.ALBUM_ID,
                                MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.Media.DISPLAY_NAME,
                                MediaStore.Audio.Media.DURATION,
                                MediaStore.Audio.Media.ARTIST,
                                MediaStore.Audio.Media.DATA,
                                MediaStore.Audio.Media.SIZE,
                        }, MediaStore.Audio.Media.DURATION + "<=" + duration * 1000, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
                // A null cursor or zero rows yields an empty list, which onPostExecute turns into
                // the no-data view.
                if (cursor == null) return result;
                final int count = cursor.getCount();
                if (count <= 0) {
                    return result;
                }
                FolderItem allAudiosFolder = null;
                while (cursor.moveToNext()) {

                    int albumId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // Files whose path contains "cacheResource" are skipped: they get neither a
                    // list entry nor a folder.
                    if (!path.contains("cacheResource")) {
                        Audio avideoItem = new Audio();
                        avideoItem.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                        avideoItem.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                        avideoItem.setTime(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                        avideoItem.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
                        avideoItem.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                        result.add(avideoItem);
                        // The first kept audio creates the all-audio folder, with an empty path,
                        // and selects index 0; it only happens when FOLDERS was empty when the
                        // scan began.
                        if (FolderListContent.FOLDERS.size() == 0) {
                            // 首个音频时创建“全部音频”目录
                            FolderListContent.selectedFolderIndex = 0;
                            allAudiosFolder = new FolderItem("全部音频", "", albumId + "", true);
                            FolderListContent.addItem(allAudiosFolder);
                        }
                        // allAudiosFolder stays null only if FOLDERS already held entries when the
                        // first audio was seen; in that case audios go only to their own folders.
                        if (allAudiosFolder != null) {
                            allAudiosFolder.addAudioItem(avideoItem);
                        }

                        // Audios are grouped by parent directory: a file at /sdcard/Music/a.mp3
                        // goes into the folder keyed by /sdcard/Music, which is created on first
                        // sight with that file's album id.
                        File parentFile = new File(path).getParentFile();
                        String parentPath = parentFile.getAbsolutePath();

                        FolderItem folder = FolderListContent.getItem(parentPath);

                        if (folder == null) {
                            folder = new FolderItem(StringUtils.getLastPathSegment(parentPath), parentPath, albumId + "", true);
                            FolderListContent.addItem(folder);
                        }

                        folder.addAudioItem(avideoItem);
                    }
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Audio> strings) {
            super.onPostExecute(strings);
            dialog.dismiss();
            if (strings.size() == 0) {
                whenNoData();
            } else {
                dataList.clear();
                dataList.addAll(strings);
                adapter.notifyDataSetChanged();
                musicList.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Created by uploadMusic and null before the first upload; onLoading and onEventMainThread
     * write progress into them.
     */
    public Dialog mdialog;
    public ProgressBar bar;
    public TextView progress;

    /**
     * Receives the outcome of either upload path.
     */
    class UploadCallback extends RequestCallBack<String> {
        public UploadCallback() {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The done button is enabled again before anything else, even when the activity is
            // already finishing.
            done.setClickable(true);
            if (isFinishing()) {
                return;
            }
            // A null response finishes the page without setting a result.
            if(responseInfo == null){
                finish();
                return;
            }
            Log.e("uploader", "onSuccess, responseInfo=" + responseInfo);
            if(responseInfo != null) {
                Log.e("uploader", "onSuccess, responseInfo.result=" + responseInfo.result);
            }
            mLoading = false;

            // The action picks the bundle key. The three generic actions share upload_status, and
            // the two teacher actions and the student answer use their own keys. The two resubmit
            // actions return early, so the progress dialog stays open until their commit callbacks
            // close it through dismissMyDialog. A null or empty action falls straight through to
            // the generic path below.
            if (!EmptyUtils.isEmpty(mAction)) {
                if ("ACIONT_DEFAULT".equals(mAction) || "ACTION_UPLOAD_AMS".equals(mAction) ||mAction.equals("ACTION_UPLOAD_UNIVERSAL")) {
                    Bundle mbBundle = new Bundle();
                    mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
                    mbBundle.putString("extra_info", responseInfo.result);
                    mbBundle.putString("path", fileName);
                    mbBundle.putInt("extra_type", 2);
                    EventBus.getDefault().post(mbBundle);
                } else if (mAction.equals("TEACHER_PUBLISH_HOMEWORK")) {
                    Bundle mbBundle = new Bundle();
                    mbBundle.putString("teacher_homework_upload", Constant.UPLOAD_SUCCESS);
                    mbBundle.putString("extra_info", responseInfo.result);
                    mbBundle.putString("path", fileName);
                    mbBundle.putInt("extra_type", 2);
                    EventBus.getDefault().post(mbBundle);
                } else if (mAction.equals("TEACHER_PUBLISH_GUIDANCE")) {
                    Bundle mbBundle = new Bundle();
                    mbBundle.putString("teacher_guidance_upload", Constant.UPLOAD_SUCCESS);
                    mbBundle.putString("extra_info", responseInfo.result);
                    mbBundle.putString("path", fileName);
                    mbBundle.putInt("extra_type", 2);
                    EventBus.getDefault().post(mbBundle);
                } else if (mAction.equals("STUDENT_COMMIT_HOMEWORK_AGAIN")) {
                    addHomeworkFileList(responseInfo.result);
                    sendStudentCommitHomeworkAgain();
                    return;
                } else if (mAction.equals("STUDENT_COMMIT_GUIDANCE_AGAIN")) {
                    addGuidanceFileList(responseInfo.result, mJyUser.getPersonid(), mJyUser.getName());
                    sendStudentCommitGuidanceAgain();
                    return;
                } else if (mAction.equals("STUDENT_COMMIT_WORK_ANSWER")) {
                    Bundle mbBundle = new Bundle();
                    mbBundle.putString("student_work_answer", Constant.UPLOAD_SUCCESS);
                    mbBundle.putString("extra_info", responseInfo.result);
                    mbBundle.putString("path", fileName);
                    mbBundle.putString("answer_type", "3");
                    EventBus.getDefault().post(mbBundle);
                }
            }
            // Every path that has not returned ends here. It shows the toast, closes the dialog,
            // posts the generic bundle when the response is non-empty, sets RESULT_OK and
            // finishes, so for most actions two bundles are posted.
            ToastUtil.showToast(UploadAudioFrequencyActivity.this, "音频文件上传成功");
            mdialog.dismiss();
            if (!EmptyUtils.isEmpty(responseInfo.result))
                sendDefaultSuccessMsg(responseInfo.result);

            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            done.setClickable(true);
            if (isFinishing()) {
                return;
            }
            Log.e("uploader", "onFailure, error=" + msg);
            ToastUtil.showToast(UploadAudioFrequencyActivity.this, "上传失败，请稍后再试");
            mLoading = false;
            mdialog.dismiss();

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            // 限制刷新频率，至少间隔300ms
            if (System.currentTimeMillis() - lastTime > 300) {
                int progress1 = (int) ((double) current / total * 100);
                bar.setProgress(progress1);
                progress.setText(progress1 + "%");
                lastTime = System.currentTimeMillis();
            }
        }

    }

    /**
     * EventBus calls this method on the main thread for String events. A string of the form
     * "uploadAudio_35" sets the bar and text to 35%, and any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if (!EmptyUtils.isEmpty(event)) {
            if (event.startsWith("uploadAudio_")) {
                Integer pos = Integer.parseInt(event.replace("uploadAudio_", ""));
                bar.setProgress(pos);
                progress.setText(pos + "%");
            }
        }
    }
}
