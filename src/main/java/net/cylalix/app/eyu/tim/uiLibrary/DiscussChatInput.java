/*
 * Implements a chat input bar for discussion chats. It combines an emoji-aware text field with
 * mention highlighting, an emoticon panel, a "more" panel of attachment pickers, and a horizontal
 * strip of pending attachments. The panel state is written only by updateView, which first
 * dismisses the current keyboard or panel through leavingCurrentState and then shows the new one.
 * Picker buttons enforce the nine-attachment cap, ask for runtime permissions on Android 6.0 and
 * later, and start activities for result. The host activity must forward those results to
 * onActivityResult, which turns them into MsgAttachmentBean entries appended to attachmenList. The
 * host must also report keyboard visibility to onSoftKeyBoardVisible and receives callbacks
 * through OnListener.
 */
package net.cylalix.app.eyu.tim.uiLibrary;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.adapter.GridAdapter;
import net.cylalix.app.eyu.databinding.DiscussChatInputBinding;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.InputFileAdapter;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.EmojiEditText;

/**
* The type  discuss chat input.
* The constantly-used methods are below.
* * public void addImage(List<String> fileUrls)
* * public void clearData()
* */
public class DiscussChatInput extends RelativeLayout{
    private static final String TAG = "DiscussChatInput";
    public static final String COME_FROM = "DiscussChat";
    /**
     * Matches "@" followed by one or more CJK unified ideographs, word characters or hyphens.
     */
    final String mPattern = "@[\\u4e00-\\u9fa5\\w\\-]+";
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on the same values
     * to decide how to read the returned extras.
     */
    public static final int PICK_FROM_GALLARY = 2;
    public static final int PICK_FROM_VIDEO = 6;
    public static final int PICK_FROM_VOICE = 7;
    public static final int PICK_FROM_FILE = 8;
    public static final int PICK_FROM_LINK = 9;
    /**
     * Cap on attachmenList size. Pickers are told the remaining room, e.g. with 4 attachments
     * already queued they may return at most 9 - 4 = 5.
     */
    public static final int MAX_ATTACHS = 9;

    /**
     * Set in initView by casting the view's context, so this view must be inflated with an
     * Activity context or construction throws ClassCastException.
     */
    Activity activity;
    DiscussChatInputBinding binding;
    InputFileAdapter fileAdapter;
    Disposable disposable;

    public String lastText;
    /**
     * Starts at NONE; only updateView assigns it, so every transition passes through
     * leavingCurrentState.
     */
    private InputMode inputMode = InputMode.NONE;
    private long maxLength = 60;

    private boolean needSend;
    //是否处于按压状态
    private boolean isHoldVoiceBtn;

    /**
     * Shared by every permission request here. When a request is started the picker returns
     * without launching, so the user opens the picker with a second tap after granting.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    private GridAdapter emojiAdapter;
    /**
     * While true, the add button, attachment strip and voice button are hidden, so replies carry
     * text only.
     */
    private boolean isReply = false;

    /**
     * This list instance is handed to InputFileAdapter in initView, and every mutation below is
     * followed by a matching adapter notify call so the strip stays in step with the list.
     */
    public List<MsgAttachmentBean> attachmenList = new ArrayList<>();
    OnListener listener;
    //input mode type
    public enum InputMode {
        /**
         * TEXT means the soft keyboard is up, EMOTICON and MORE mean that panel is shown, and NONE
         * means the field is unfocused with nothing open.
         */
        TEXT, EMOTICON, MORE, NONE
    }

    public DiscussChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates and attaches the layout before initView, which reads the bound views.
        binding = DiscussChatInputBinding.inflate(LayoutInflater.from(context), this, true);
        initView();
    }

    public void setOnBtnClickListener(OnListener onBtnClickListener) {
        listener = onBtnClickListener;
    }

    //初始化相关UI事件
    private void initView() {
        /* init fields  */
        activity = (Activity) getContext();
        /* init ui  */
        binding.setVm(this);
        // The trailing space means the pattern handed to the input only matches a mention once a
        // space follows it.
        binding.input.setPattern(mPattern + " ");
        binding.input.setMentionTextColor(Color.parseColor("#222222"));
        /* init input listeners  */
        binding.input.setOnFocusChangeListener((view, b) -> {
            // Gaining focus from the idle state opens the keyboard. Focus gained while a panel is
            // open is ignored, because setViewMore and setViewEmoticon request focus themselves
            // and must not bring the keyboard back.
            if (b && inputMode == InputMode.NONE)
                updateView(InputMode.TEXT);
        });
        binding.input.setOnClickListener((view) -> {
            // Tapping the field while a panel is open swaps the panel for the keyboard.
            if (inputMode == InputMode.EMOTICON || inputMode == InputMode.MORE)
                updateView(InputMode.TEXT);
        });
        /* init emotion  */
        binding.emoticonPanel.setOnSelectListener((text)->{
            binding.input.setEmoji(text);
        });
        // A horizontal layout manager keeps all attachments in one scrolling row.
        binding.resRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        fileAdapter = new InputFileAdapter(attachmenList);
        fileAdapter.bindToRecyclerView(binding.resRv);
    }

    //修改UI
    private void updateView(InputMode mode) {
        // The early return stops leavingCurrentState from dismissing a keyboard or panel that
        // should stay up.
        if (mode == inputMode)
            return;
        // This must run before inputMode is reassigned, because leavingCurrentState switches on
        // the current value to decide what to hide.
        leavingCurrentState();
        InputMode lastMode = inputMode;
        inputMode = mode;
        switch (mode) {
            case TEXT:
                KeyboardUtils.showSoftInput(binding.input);
                break;
            case MORE:
                // Coming from TEXT, the panel is shown 300 ms later, after the keyboard hidden
                // just above has had time to leave. The visibility check skips the call if
                // onSoftKeyBoardVisible already showed the panel in the meantime.
                if (lastMode == InputMode.TEXT) {
                    binding.morePanel.postDelayed(() -> {
                        if (binding.morePanel.getVisibility() != VISIBLE)
                            setViewMore();
                    }, 300);
                } else
                    setViewMore();
                break;
            case EMOTICON:
                if (lastMode == InputMode.TEXT) {
                    binding.emoticonPanel.postDelayed(() -> {
                        if (binding.emoticonPanel.getVisibility() != VISIBLE)
                            setViewEmoticon();
                    }, 300);
                } else
                    setViewEmoticon();
                break;
            case NONE:
                // Going idle drops focus and ends reply mode. setReply(false, ...) never calls
                // updateView, so this cannot recurse.
                binding.input.clearFocus();
                setReply(false,null);
                if (listener != null)
                    listener.inputModeNone();
                break;
        }
    }

    /**
     * Keeps focus on the input so typed emoji land at the caret, and asks the host to scroll
     * because the panel shrinks the visible list.
     */
    public void setViewEmoticon() {
        binding.emoticonPanel.setVisibility(VISIBLE);
        binding.morePanel.setVisibility(GONE);
        binding.input.requestFocus();
        if (listener!=null){
            listener.needScroll();
        }
    }

    public void setViewMore() {
        binding.emoticonPanel.setVisibility(GONE);
        binding.morePanel.setVisibility(VISIBLE);
        binding.input.requestFocus();
        if (listener!=null){
            listener.needScroll();
        }
    }

    //设置评论状态
    public void setReply(boolean reply, String hintContent){
        if(reply) {
            binding.input.setHint(hintContent);
        }else {
            binding.input.setHint("点击发言");
        }
        if(isReply==reply) return;
        isReply = reply;
        if(reply) {
            binding.btnAdd.setVisibility(GONE);
            binding.resRv.setVisibility(GONE);
            binding.btnVoice.setVisibility(GONE);
            updateView(InputMode.TEXT);
        }else {
            binding.btnAdd.setVisibility(VISIBLE);
            binding.resRv.setVisibility(VISIBLE);
            binding.btnVoice.setVisibility(VISIBLE);
        }
    }

    //退出当前状态,执行另外的事件
    private void leavingCurrentState() {
        // Hides the keyboard through the window token of whichever view currently holds focus in
        // the activity.
        switch (inputMode) {
            case TEXT:
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = ((Activity) getContext()).getCurrentFocus();
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case EMOTICON:
                // The hide is posted, so it runs after updateView has finished. Switching from
                // EMOTICON straight to MORE is unaffected, because setViewMore already hides the
                // emoticon panel synchronously.
                binding.emoticonPanel.post(() -> binding.emoticonPanel.setVisibility(GONE));
                break;
            case MORE:
                binding.morePanel.post(() -> binding.morePanel.setVisibility(GONE));
                break;
            case NONE:
                break;
        }
    }

    /**
     * 底部的发送按钮
     * @param v
     */
    public void btnSendClick(View v){
        if(listener!=null){
            listener.sendMsg();
        }
    }

    /**
     * 底部的添加按钮
     * @param v
     */
    public void btnAddClick(View v){
        if(listener!=null){
            listener.doClick();
        }
        // Acts as a toggle: with the more panel open it returns to the keyboard, otherwise it
        // opens the panel. doClick is fired before the switch.
        updateView((inputMode == InputMode.MORE ? InputMode.TEXT : InputMode.MORE));
    }

    /**
     * 底部的表情按钮
     * @param v
     */
    public void btnEmoticonClick(View v){
        if(listener!=null){
            listener.doClick();
        }
        updateView((inputMode == InputMode.EMOTICON ? InputMode.TEXT : InputMode.EMOTICON));
    }
    /**
     *  底部的图片选择按钮
     * @param v
     */
    public void btnImageClick(View v) {
        // Checks the cap before the permission, so no permission dialog appears when the list is
        // full.
        if(!checkFileNumber()) return;
        if (activity == null)
            return;
        boolean hasPermission = requestStorage(activity);
        if(hasPermission){
            Intent i = new Intent(activity, ImagesSelectorActivity.class);
            // Gives the selector the number of free slots, e.g. 9 - 3 = 6 when three attachments
            // are queued.
            i.putExtra("max_count", MAX_ATTACHS - attachmenList.size());
            i.putExtra("come_from", COME_FROM);
            activity.startActivityForResult(i, PICK_FROM_GALLARY);
            UmengEvent.addDiscussEvent(activity, "action_discuss_picture");
        }
    }
    /**
     *  底部的视频选择按钮
     * @param v
     */
    public void btnVideoClick(View v) {
        if(!checkFileNumber()) return;
        // The analytics call at the end runs whenever these two checks pass, even if a permission
        // request or the version check stopped the launch.
        if(!(getContext() instanceof FragmentActivity))return;
        FragmentActivity fragmentActivity = (FragmentActivity) getContext();
        if(requestVideo(fragmentActivity)){
            // Video recording requires API 21 or later; older systems get a toast instead of the
            // chooser.
            if(requestRtmp()){
                Intent intent = new Intent(getContext(), VideoChooseActivity.class);
                intent.putExtra("uploadVideo", false);
                intent.putExtra("limit", (MAX_ATTACHS - attachmenList.size()));
                intent.putExtra("maxLength", 300L);
                activity.startActivityForResult(intent, PICK_FROM_VIDEO);
            }else{
                Toast.makeText(activity, "系统版本太低", Toast.LENGTH_SHORT).show();
            }
        }
        UmengEvent.addDiscussEvent(activity, "action_dialog_discuss_video");
    }

    /**
     * 底部的文件选择按钮
     * @param v
     */
    public void btnFileClick(View v) {
        if(!checkFileNumber()) return;
        Intent intent = new Intent(getContext(), FileManageActivityV6.class);
        // Like the other pickers, the file manager gets the number of remaining slots.
        intent.putExtra("limit", (MAX_ATTACHS - attachmenList.size()));
        intent.putExtra("parentId", "0");
        activity.startActivityForResult(intent, PICK_FROM_FILE);
    }

    /**
     * 底部的语音选择按钮
     * @param v
     */
    public void btnAudioClick(View v) {
        if(!checkFileNumber()) return;
        if (listener!=null){
            listener.onSelectVoiceClick();
        }
        // The recording result arrives in onActivityResult under
        // AudioRecordActivityV6.request_code_record.
        AudioRecordActivityV6.enter(activity,1800,true);
    }

    public InputMode getInputMode(){
        return inputMode;
    }
    /**
     * get the text from edittext
     * @return
     */
    public Editable getText() {
        return binding.input.getText();
    }

    //设置文本
    public void setText(String text) {
        // Non-empty text goes through setEmojiText so that emoji render; null or empty text clears
        // the field.
        if (!EmptyUtils.isEmpty(text)) {
            binding.input.setEmojiText(text);
        } else {
            binding.input.setText("");
        }
    }

    //设置input mode
    public void setInputMode(InputMode mode) {
        updateView(mode);
    }

    /**
     * Resets the text and attachments only; the input mode and reply state are left as they are.
     */
    public void clearData(){
        binding.input.setText("");
        attachmenList.clear();
        fileAdapter.notifyDataSetChanged();
    }


    public boolean checkFileNumber(){
        // Returns true while at least one slot is free; at 9 it shows a toast and returns false.
        if(attachmenList.size()<MAX_ATTACHS){
            return true;
        }else{
            ToastUtil.showToast("最多只能上传9个附件");
            return false;
        }
    }

    /**
     * 获取是否可以录制Rtmp
     * @return
     */
    private boolean requestRtmp(){
        return Build.VERSION.SDK_INT>= 21;
    }

    /**
     * 获取是否可以使用录像功能
     * @param activity
     * @return
     */
    private boolean requestVideo(Activity activity){
        // Below API 23, permissions are granted at install time, so this returns true. Otherwise
        // it requests any missing camera and microphone permissions together and returns false,
        // and the caller must not proceed until a later call finds both granted.
        if(!afterM()) return true;
        List<String> permissionsList = new ArrayList<>();
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.RECORD_AUDIO);
        }
        if(permissionsList.size()!=0){
            activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        } else{
            int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED){
                return true;
            }else{
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
    }
    /**
     * 获取是否具有相机权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean requestCamera(Activity activity){
        // Returns true when the permission is already granted. Otherwise it starts the
        // asynchronous dialog and returns false.
        if(!afterM()) return true;
        int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        }
    }
    /**
     * 获取是否具有录音的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean requestAudio(Activity activity){
        if(!afterM()) return true;
        int hasRecordAudioPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        if (hasRecordAudioPermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        }
    }
    /**
     * 获取是否具有读写SD卡的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean requestStorage(Activity activity){
        if(!afterM()) return true;
        // Only write access to external storage is checked.
        int hasStoreageWritePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStoreageWritePermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        }
    }
    /**
     * 系统版本是否大于6.0
     * @return
     */
    private boolean afterM(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public EmojiEditText getEditText() {
        return binding.input;
    }


    public void hideSoftInput() {
        // Same keyboard hiding as leavingCurrentState's TEXT branch, but inputMode is left
        // unchanged.
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) getContext()).getCurrentFocus();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 是否处于评论状态
     * @return
     */
    public boolean isReply(){
        return isReply;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on requestCode; each branch reads the extras that its picker puts into data.
        switch (requestCode) {
            case PICK_FROM_GALLARY:
                {
                    List<String> mFileUrls = data.getStringArrayListExtra("urls");
                    addImage(mFileUrls);
                }
                break;
            case PICK_FROM_VIDEO:
                {
                    // The count is taken before appending so the insert notification covers
                    // exactly the new rows, e.g. 2 existing plus 3 videos inserts 3 rows at
                    // position 2. Every video gets the extension "mp4" and uses its local path as
                    // its URL.
                    int start = fileAdapter.getItemCount();
                    List<String> mFileUrls = data.getStringArrayListExtra("videoUrls");
                    if(mFileUrls.size()>0){
                        for (int i = 0; i < mFileUrls.size(); i++) {
                            MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
                            attachmentBean.setAttachUrl(mFileUrls.get(i));
                            attachmentBean.setLocalPath(mFileUrls.get(i));
                            attachmentBean.setAttachName(FileUtils.getFileNameNoExtension(mFileUrls.get(i)));
                            attachmentBean.setFileLength(FileUtils.getFileLength(mFileUrls.get(i)));
                            attachmentBean.setFileExt("mp4");
                            attachmenList.add(attachmentBean);
                        }
                        fileAdapter.notifyItemRangeInserted(start, mFileUrls.size());
                    }
                }

                break;
            case PICK_FROM_FILE:
                {
                    // The file manager can return three groups: network-disk resources, ResInfo
                    // entries and local paths. They are appended in that order; within each map,
                    // the order follows the HashMap, not the user's selection order.
                    @SuppressWarnings("unchecked")
                    HashMap<String, ResourcesBean> resourcesBeans = (HashMap<String, ResourcesBean>) data
                            .getSerializableExtra("resources");
                    @SuppressWarnings("unchecked")
                    HashMap<String, ResInfo> resInfos = (HashMap<String, ResInfo>) data
                            .getSerializableExtra("resInfos");
                    ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("paths");


                    int start = fileAdapter.getItemCount();
                    if(resourcesBeans != null && resourcesBeans.size() > 0) {

                        for(ResourcesBean resourcesBean : resourcesBeans.values()) {
                            MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
                            attachmentBean.setFileExt(resourcesBean.getFileExt());
                            // Network items have no local path; their URL is the download endpoint
                            // plus the resource id, and that id is also stored as the key.
                            attachmentBean.setAttachUrl(HttpActions.NETDISK_FILEDOWNLOAD_URL+resourcesBean.getResId());
                            attachmentBean.setFileLength(resourcesBean.getFileLength());
                            attachmentBean.setAttachName(resourcesBean.getTitle());
                            attachmentBean.setKey(resourcesBean.getResId());
                            attachmenList.add(attachmentBean);

                        }
                    }
                    if(resInfos != null && resInfos.size()>0){

                        for(ResInfo resInfo : resInfos.values()){
                            MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
                            attachmentBean.setFileExt(resInfo.getFileExt());
                            // A ResInfo's own downUrl is preferred; when it is null or empty, the
                            // download endpoint plus the resource id is used.
                            if (TextUtils.isEmpty( resInfo.downUrl)){
                                attachmentBean.setAttachUrl(HttpActions.NETDISK_FILEDOWNLOAD_URL+resInfo.getResId());
                            }else{
                                attachmentBean.setAttachUrl(resInfo.downUrl);
                            }

                            attachmentBean.setFileLength(resInfo.getFileLength());
                            attachmentBean.setAttachName(resInfo.getTitle());
                            attachmentBean.setKey(resInfo.getResId());
                            attachmenList.add(attachmentBean);
                        }
                    }
                    if(paths != null && paths.size()>0){
                        for(String path:paths){
                            File file = new File(path);
                            // Paths whose file no longer exists are skipped, so the number of new
                            // rows can be smaller than paths.size().
                            if(file.exists()) {
                                MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
                                attachmentBean.setFileExt(FileUtils.getFileExtension(path));
                                attachmentBean.setAttachUrl(path);
                                attachmentBean.setLocalPath(path);
                                attachmentBean.setFileLength(FileUtils.getFileLength(path));
                                attachmentBean.setAttachName(FileUtils.getFileNameNoExtension(path));
                                attachmenList.add(attachmentBean);
                            }
                        }
                    }

                    // The insert count is the growth of the list, e.g. start 2 and size 6 gives 4
                    // rows at position 2, or 0 when nothing was added.
                    fileAdapter.notifyItemRangeInserted(start, attachmenList.size() - start);
                }
                break;
            //录音结果
            case AudioRecordActivityV6.request_code_record:
                {

                    int start = fileAdapter.getItemCount();
                    // The recorder returns one file path; an empty result adds nothing. The
                    // extension is always set to "mp3".
                    String fileName = data.getStringExtra("musicUrls");
                    if(!TextUtils.isEmpty(fileName)) {
                        MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
                        attachmentBean.setAttachUrl(fileName);
                        attachmentBean.setLocalPath(fileName);
                        attachmentBean.setAttachName(FileUtils.getFileNameNoExtension(fileName));
                        attachmentBean.setFileLength(FileUtils.getFileLength(fileName));
                        attachmentBean.setFileExt("mp3");
                        attachmenList.add(attachmentBean);
                        fileAdapter.notifyItemRangeInserted(start, 1);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Null or empty input is ignored. Every image is labelled "jpg", whatever its real format, and
     * its name and length come from the File object.
     */
    public void addImage(List<String> fileUrls){
        if (fileUrls != null && fileUrls.size() > 0) {
            int start = fileAdapter.getItemCount();
            for (int i = 0; i < fileUrls.size(); i++) {
                File file = new File(fileUrls.get(i));
                MsgAttachmentBean attachmentBean = new MsgAttachmentBean();
                attachmentBean.setAttachUrl(fileUrls.get(i));
                attachmentBean.setLocalPath(fileUrls.get(i));
                attachmentBean.setFileExt("jpg");
                attachmentBean.setAttachName(FileUtils.getFileNameNoExtension(file));
                attachmentBean.setFileLength(FileUtils.getFileLength(file));
                attachmenList.add(attachmentBean);
            }
            // Notifies the range from the old count, e.g. 4 images added to 1 existing attachment
            // inserts 4 rows at position 1.
            fileAdapter.notifyItemRangeInserted(start, fileUrls.size());
        }
    }

    public void onSoftKeyBoardVisible(boolean visible){
        // A visible keyboard forces TEXT. A hidden keyboard ends TEXT as NONE, while a panel mode
        // re-shows its panel directly, because setInputMode with the same mode would be a no-op.
        // This also covers a delayed show that has not run yet.
        if(visible){
            if(inputMode != InputMode.TEXT) {
                setInputMode(InputMode.TEXT);
            }
        }else{
            if(inputMode==InputMode.TEXT){
                setInputMode(InputMode.NONE);
            }else if(inputMode == InputMode.MORE){
                setViewMore();
            }else if(inputMode == InputMode.EMOTICON){
                setViewEmoticon();
            }
        }
    }

    //事件监听器
    public interface OnListener {
        /**
         * 发送按钮
         */
        void sendMsg();

        /**
         * 需要滚动列表
         */
        void needScroll();

        /**
         * 点击发送语音按钮
         */
        void onSelectVoiceClick();

        /**
         * 输入模式设置为NONE
         */
        void inputModeNone();

        /**
         * 执行点击事件
         */
        void doClick();
    }


}
