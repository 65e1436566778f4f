/*
 * Screen for starting a discussion. The user writes a subject of up to 500 characters and may add
 * up to nine picture, video, voice or file attachments plus one link, then picks an end time and a
 * receiving range, and sends it all through ClassCreateGroupManager. Local picks are uploaded to
 * Tencent Cloud one after another. Each success is posted on EventBus as an update_extra_list
 * Bundle, and this same activity receives it to add a WorkBean to mExtraList and redraw the grid.
 * The range is held in the ClassChooseManager singleton: it is filled from the class contacts
 * loaded at start or by chooser screens, then read back into mSelectClassBeans to draw one card
 * per class.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.flexbox.FlexboxLayout;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import de.greenrobot.event.EventBus;

import edu.cylalix.net.article.event.ImageSelectedEvent;
import edu.cylalix.net.article.models.ImageListContent;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ClassRangeBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.entity.SelectClassBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ClassCreateGroupManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.ui.view.CustomMadeDatePickerDialog;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.LinkBean;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.contact_v6.GroupMemberChooseActivity;
import net.cylalix.app.eyu.ui.contact_v6.SingleMemberChooseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.ImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the click listener for the send button, the range rows, the end-time
 * row and the five attachment icons; onClick dispatches on the view id.
 */
public class ClassCreateOftenGroupActivity extends BaseActivity implements
        OnClickListener {
    private EditText mContentEditText;
    private TextView mTitle;
    private TextView mLeftText;
    private TextView mEditCount;
    private TextView mReceive_data;
    private TextView mSelect_end_time;
    private LinearLayout mLinkView;
    private ImageView mSelect_end_timel_arrow;
    /**
     * Class id, name and type come from the launching intent; onCreate copies them into
     * mClassBean, which the member chooser and the class loaders receive.
     */
    private String mClassId;
    private String mClassName;
    private int mClassType;

    private ImageView mAttach_img;
    private ImageView mAttach_video;
    private ImageView mAttach_voice;
    private ImageView mAttach_link;
    private ImageView mAttach_file;
    private CheckBox mCommentCb;
    private ImageView mRelect_type_arrow;
    private RelativeLayout mRangeLayout;
    private ClassEntity mClassBean;
    private JyUser mJyUser;
    private LayoutInflater mLayoutInflater;
    /**
     * Task handed over by the uploader's start callback, so the give-up button in
     * showInterruptDialog can cancel the upload in flight.
     */
    private COSXMLTask mCurrentTask;
    private FlexboxLayout mFlexboxLayout;
    /**
     * Attachment type tags stored in WorkBean.extraType. LINK, RESOURCES and ONLINE_FILE share the
     * value 5, so library and textbook resources go through the same branches as any other type-5
     * attachment in createGroupExtraByType and openExtra.
     */
    public static final int HOMEWORK_TYPE_FOR_LINK = 5;
    private static final int HOMEWORK_TYPE_FOR_RESOURCES = 5;
    public static final int HOMEWORK_TYPE_FOR_LOCAL_FILE = 4;
    public static final int HOMEWORK_TYPE_FOR_ONLINE_FILE = 5;
    private View extra_line;
    public static final int HOMEWORK_TYPE_FOR_PIC = 1;
    public static final int HOMEWORK_TYPE_FOR_AUDIO = 2;
    public static final int HOMEWORK_TYPE_FOR_VIDEO = 3;

    /**
     * Request codes for startActivityForResult, switched on in onActivityResult; CLASS_RANGE is
     * also used by the per-role arrows on each class card.
     */
    public static final int PICK_FROM_GALLARY = 2;
    public static final int CLASS_RANGE = 3;
    public static final int MESSAGE_RANGE = 5;
    public static final int PICK_FROM_VIDEO = 6;
    public static final int PICK_FROM_VOICE = 7;
    public static final int PICK_FROM_FILE = 8;
    public static final int PICK_FROM_LINK = 9;
    /**
     * Shared cap for picture, video, voice and file attachments in mExtraList; links are capped
     * separately at one. Pickers receive the remaining room, so with 6 attachments present a
     * picker may return at most 3.
     */
    public static final int MAX_ATTACHS = 9;
    public static int CREATE_GROUP_TYPE_FOR_CLASS = 1;
    public static int CREATE_GROUP_TYPE_FOR_MESSAGE = 2;
    /**
     * Sent to the image selector as come_from and compared with ImageSelectedEvent.comeFrom, so
     * selections made for other screens are ignored here.
     */
    public static final String COME_FROM_CREATE_GROUP_PAGE = "ClassCreateOftenGroupActivity";
    private RelativeLayout mClassLayout;
    private LinearLayout mClassItemLayout;
    private RelativeLayout mClassArrowLayout;

    /**
     * Set in onCreate from the range_type extra; it decides which chooser the range rows open and
     * whether the class contacts are loaded at start to preselect members.
     */
    private int mRangeType = CREATE_GROUP_TYPE_FOR_CLASS;//消息范围默认是班级消息
    private TextView mSendNotifyTv;
    /**
     * Attachments that are uploaded or taken from a resource library, in display order;
     * buildExtraParams sends them and updateExtraLayout draws them.
     */
    private List<WorkBean> mExtraList = new ArrayList<WorkBean>();
    /**
     * Holds at most one link: onClick refuses a second one, and the link picker result clears the
     * list before adding.
     */
    private List<LinkBean> mLinkList = new ArrayList<LinkBean>();
    /**
     * Role rows whose selected type codes buildTypeParams sends; initClassType fills it with three
     * rows, all selected.
     */
    private ArrayList<ClassRangeBean> mBeans = new ArrayList<ClassRangeBean>();
    /**
     * Per-key contact lists that buildMessageSendList copies into mClassContacList.
     */
    private HashMap<String, ArrayList<Contact>> mClassContactMap = new HashMap<String, ArrayList<Contact>>();
    private ArrayList<ArrayList<Contact>> mClassContacList = new ArrayList<ArrayList<Contact>>();
    /**
     * Queue of local paths still to upload. Its head is the file in flight; getNextUploadPath
     * removes a finished path and returns the new head, so the list empties as the batch ends.
     */
    private ArrayList<String> mFileUrls = new ArrayList<String>();
    /**
     * Scratch list reused by compressedPath to hand a single path to CompressImage; cleared on
     * each call.
     */
    private ArrayList<String> photos = new ArrayList<String>();

    /**
     * Classes with their chosen teachers, students and parents, refreshed from manager;
     * createMessageGroup refuses to send while it is empty.
     */
    private List<SelectClassBean> mSelectClassBeans = new ArrayList<SelectClassBean>();
    /**
     * True from the start of an upload until its batch ends or the user gives up; read by the
     * dialog's cancel listener and by the upload failure callback.
     */
    private boolean isUploading = false;
    /**
     * Process-wide selection holder, cleared in initParams and onDestroy so a previous screen's
     * choices do not carry over.
     */
    private ClassChooseManager manager;
    /**
     * Parents of a class without students, copied here before each is added to manager.
     */
    ArrayList<Contact> parentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_group_create_activity);
        // Missing extras fall back to the class range type and to class type 0.
        if (getIntent() != null) {
            mRangeType = getIntent().getIntExtra("range_type", CREATE_GROUP_TYPE_FOR_CLASS);
            mClassId = getIntent().getStringExtra("class_id");
            mClassName = getIntent().getStringExtra("className");
            mClassType = getIntent().getIntExtra("classType", 0);
        }
        // mClassBean must exist before initUI and loadClassInfo, since the range click and the
        // loaders pass it on.
        mClassBean = new ClassEntity();
        mClassBean.setClassId(mClassId);
        mClassBean.setClassName(mClassName);
        mClassBean.selectedClassType = mClassType;
        initUI();
        // Registered after initUI, since the event handlers redraw views that initUI looks up.
        EventBus.getDefault().register(this);
        // For the class range the range row is hidden and the class's own contacts are loaded to
        // preselect members; for the message range the row stays so the user can pick classes.
        if (mRangeType == CREATE_GROUP_TYPE_FOR_CLASS) {
            UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_create_class");
            mRangeLayout.setVisibility(View.GONE);
            loadClassInfo();
        } else {
            UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_create_message");
        }
    }

    /**
     * Starts this screen with the extras that onCreate reads; class_list is added only for a
     * non-empty list.
     */
    public static final void enterIn(Context mContext, String class_id, int rang_type, String className, ArrayList<Contact> contactsList, int classType) {
        Intent intent = new Intent(mContext, ClassCreateOftenGroupActivity.class);
        intent.putExtra("range_type", rang_type);
        intent.putExtra("class_id", class_id);
        intent.putExtra("className", className);
        intent.putExtra("classType", classType);
        if (contactsList != null && contactsList.size() > 0) {
            intent.putExtra("class_list", contactsList);
        }
        mContext.startActivity(intent);
    }

    /**
     * Looks up the current user and the inflater and resets manager; it runs first in initUI,
     * before any view is built.
     */
    private void initParams() {
        mJyUser = EyuApplication.I.getJyUser();
        mLayoutInflater = LayoutInflater.from(this);
        manager = ClassChooseManager.getInstance();
        manager.clear();
    }

    /**
     * Looks up every view, sends clicks to this activity and installs the input filters and the
     * character counter on the subject field.
     */
    private void initUI() {
        initParams();
        extra_line = findViewById(R.id.extra_line);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("发起讨论");
        mLeftText = (TextView) findViewById(R.id.leftText);
        mLeftText.setText("返回");
        mLeftText.setVisibility(View.GONE);
        mEditCount = (TextView) findViewById(R.id.id_editor_detail_font_count);
        mSendNotifyTv = (TextView) findViewById(R.id.rightBtn6);
        mSendNotifyTv.setVisibility(View.VISIBLE);
        mSendNotifyTv.setBackgroundResource(R.drawable.create_often_send_back);
        mSendNotifyTv.setOnClickListener(this);
        mReceive_data = (TextView) findViewById(R.id.select_type);
        mRangeLayout = (RelativeLayout) findViewById(R.id.range_layout);
        mRelect_type_arrow = (ImageView) findViewById(R.id.select_type_arrow);
        mRelect_type_arrow.setOnClickListener(this);
        mReceive_data.setOnClickListener(this);
        mRangeLayout.setOnClickListener(this);
        mClassLayout = (RelativeLayout) findViewById(R.id.class_layout);
        mClassItemLayout = (LinearLayout) findViewById(R.id.class_item);
        mClassArrowLayout = (RelativeLayout) findViewById(R.id.arrow_layout);
        mClassArrowLayout.setOnClickListener(this);
        mSelect_end_time = (TextView) findViewById(R.id.time_end_name);
        mSelect_end_timel_arrow = (ImageView) findViewById(R.id.arrow_end);
        mSelect_end_time.setOnClickListener(this);
        mSelect_end_timel_arrow.setOnClickListener(this);

        ImageButton backBtn = (ImageButton) findViewById(R.id.leftBtn);
        backBtn.setVisibility(View.VISIBLE);
        // Back button and left text both hide the keyboard before closing, so it does not stay
        // open over the previous screen.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
        mLeftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
        mAttach_img = (ImageView) findViewById(R.id.extra_img);
        mAttach_video = (ImageView) findViewById(R.id.extra_video);
        mAttach_voice = (ImageView) findViewById(R.id.extra_voice);
        mAttach_link = (ImageView) findViewById(R.id.extra_link);
        mAttach_file = (ImageView) findViewById(R.id.extra_file);
        mAttach_img.setOnClickListener(this);
        mAttach_video.setOnClickListener(this);
        mAttach_voice.setOnClickListener(this);
        mAttach_link.setOnClickListener(this);
        mAttach_file.setOnClickListener(this);
        mCommentCb = (CheckBox) findViewById(R.id.isComment);
        mContentEditText = (EditText) findViewById(R.id.et_content);
        // Rejects a whole inserted chunk when any character in it falls in the pattern's ranges:
        // returning "" drops the input, returning null keeps it as typed. The first two ranges are
        // written as surrogate pairs, so they match characters outside the Basic Multilingual
        // Plane.
        InputFilter emojiFilter = new InputFilter() {
            Pattern emoji = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        mContentEditText.setFilters(new InputFilter[]{emojiFilter});
        // setFilters replaces the whole array, so after this call the pattern filter and a
        // 500-character length limit are the filters in effect.
        mContentEditText.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(500)});
        mContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter reads current/500, for example 120/500; the toast appears whenever
                // an edit leaves the length at 500 or more.
                int nowNum = s.length();
                mEditCount.setText(nowNum + "/500");
                if (nowNum >= 500) {
                    Toast.makeText(ClassCreateOftenGroupActivity.this, "已达到最大限制", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mLinkView = (LinearLayout) findViewById(R.id.link_extra);
        mFlexboxLayout = (FlexboxLayout) findViewById(R.id.flexbox_layout);
    }


    @Override
    protected boolean hideSoftInputView() {
        if (getWindow().getAttributes().softInputMode == WindowManager
                .LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            return false;
        }
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        View view = this.getCurrentFocus();
        if (view != null) {
            return manager.hideSoftInputFromWindow(view
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Send always goes through createMessageGroup, whatever the range type is.
            case R.id.rightBtn6:
                createMessageGroup();
                break;
            case R.id.range_layout:
            case R.id.select_type_arrow:
            case R.id.select_type:
            case R.id.receive_range:
            case R.id.arrow_layout:
                // Neither chooser's result data is read here; onActivityResult reads the selection
                // back from manager.
                if (mRangeType == CREATE_GROUP_TYPE_FOR_CLASS) {
                    GroupMemberChooseActivity.enterInForResult(this, mClassBean, GroupMemberChooseActivity.MEMBER_CHOOSE, CLASS_RANGE);
                } else if (mRangeType == CREATE_GROUP_TYPE_FOR_MESSAGE) {
                    Intent intent = new Intent(this, ClassInfoChooseActivityV6.class);
                    startActivityForResult(intent, MESSAGE_RANGE);
                }
                break;
            case R.id.extra_img:
                // Each attachment picker opens only while mExtraList holds fewer than MAX_ATTACHS
                // items; otherwise a toast shows the limit.
                if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
                    openCustomGallery();
                } else {
                    Toast.makeText(this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.extra_video:
                if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
                    openLoaclVideo();
                } else {
                    Toast.makeText(this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.extra_voice:
                if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
                    // The recorder's result comes back under
                    // AudioRecordActivityV6.request_code_record and is uploaded as a single file.
                    AudioRecordActivityV6.enter(this, 1800, false);
                } else {
                    Toast.makeText(this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.extra_link:
                // The link picker opens only while mLinkList is empty.
                if (mLinkList != null && mLinkList.size() == 1) {
                    Toast.makeText(this, "最多只能上传1个链接地址", Toast.LENGTH_LONG).show();
                } else {
                    openAddLink();
                }
                break;
            case R.id.extra_file:
                if (mExtraList != null && mExtraList.size() < MAX_ATTACHS) {
                    openLocalFile();
                } else {
                    Toast.makeText(this, "最多只能上传9个附件", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.arrow_end:
            case R.id.time_end_name:
                showEndTime();
                break;
            default:
                break;
        }
    }

    /**
     * Last confirmed end-time parts, handed back to the picker so it reopens at the previous
     * choice; cancelling the picker clears them. mEndTime holds either the confirmed yyyy-MM-dd
     * HH:mm text or the no-limit text shown in the row.
     */
    private String mCurrentDate;
    private String mCurrentHour;
    private String mCurrentMin;
    private String mEndTime;
    private CustomMadeDatePickerDialog mEndPicker;
    private CustomMadeDatePickerDialog mSendPicker;

    /**
     * Opens the end-time picker. Cancelling sets no time limit, and only doGroupConfirm stores a
     * time; doConfirm is ignored.
     */
    private void showEndTime() {
        mEndPicker = new CustomMadeDatePickerDialog(this, R.style.dialogStyle, mCurrentDate, mCurrentHour, mCurrentMin);
        mEndPicker.setListener(new CustomMadeDatePickerDialog.PickerConfirmListener() {
            @Override
            public void doCancel() {
                mSelect_end_time.setText("不限时");
                mEndTime = "不限时";
                mCurrentDate = "";
                mCurrentHour = "";
                mCurrentMin = "";
            }

            @Override
            public void doConfirm(String time) {
            }

            @Override
            public void doGroupConfirm(String time, String date, String hour, String min) {
                try {
                    // The picker's text must match yyyy-MM-dd HH:mm; a parse failure is swallowed
                    // and leaves the previous choice in place.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");//注意月份是MM
                    Date selectedDate = formatter.parse(time);
                    // A time earlier than now is refused with a toast, and nothing is stored.
                    if (selectedDate.getTime() < System.currentTimeMillis()) {
                        Toast.makeText(ClassCreateOftenGroupActivity.this, "结束时间不能小于当前时间", Toast.LENGTH_SHORT).show();
                    } else {
                        mEndTime = time;
                        // Splitting yyyy-MM-dd HH:mm on '-' gives [yyyy, MM, dd HH:mm], so the row
                        // shows MM/dd HH:mm without the year.
                        String[] selectedTime = time.split("-");
                        String lastTime = selectedTime[1] + "/" + selectedTime[2];
                        mSelect_end_time.setText(lastTime);
                        mCurrentDate = date;
                        mCurrentHour = hour;
                        mCurrentMin = min;
                    }

                } catch (Exception e) {
                }

            }
        });

        mEndPicker.show();
    }


    /**
     * Sends a class-scoped discussion with the selected role types and the attachments. The send
     * button is disabled first and enabled again when the subject is empty or the request errors
     * or ends. The request is made only for the class range type.
     */
    private void createGroup(int mRangeType, boolean isShowDialog) {
        mSendNotifyTv.setEnabled(false);
        String content = mContentEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入讨论主题", Toast.LENGTH_SHORT).show();
            mSendNotifyTv.setEnabled(true);
        } else {
            ClassCreateGroupManager classCreateGroupManager = new ClassCreateGroupManager();
            classCreateGroupManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {

                    // The loading dialog is shown only when the caller asks for it.
                    if (isShowDialog) {
                        showDialog();
                    }
                }

                @Override
                public void OnError(String error) {

                    // On error the dialog closes, the button is enabled again and the error text
                    // is shown as it came.
                    Log.d("T9", " create group error = " + error.toString());
                    dismissdialog();
                    mSendNotifyTv.setEnabled(true);
                    Toast.makeText(ClassCreateOftenGroupActivity.this, error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void OnEnd(String result) {
                    Log.d("T9", " create group result = " + result.toString());
                    dismissdialog();
                    mSendNotifyTv.setEnabled(true);
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only the result code compared here counts as success. Analytics then
                            // record the returned discussion id, the success broadcast is posted
                            // and the screen closes. Otherwise the server's desc is shown; parse
                            // errors are swallowed, and the screen stays open.
                            if (jsonObject.optString("result").equals("000000")) {
                                String discussion = jsonObject.optString("discussionId");
                                onAnalytics(discussion, mClassId);
                                sendCreateGroupSuccessMsg();
                                finish();
                            } else {
                                Toast.makeText(ClassCreateOftenGroupActivity.this, jsonObject.getString("desc"), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {

                    }

                }
            });

            // An unset end time is sent as the same no-limit text that the picker's cancel stores.
            if (TextUtils.isEmpty(mEndTime)) {
                mEndTime = "不限时";
            }

            if (mRangeType == CREATE_GROUP_TYPE_FOR_CLASS) {
                // Comment permission is sent as 1 when the checkbox is ticked and as 0 otherwise.
                classCreateGroupManager.createGroupForClass(mClassId, content,
                        buildTypeParams(), buildExtraParams(), mCommentCb.isChecked() ? 1 : 0, "", mEndTime, mClassType);
            }
        }
    }

    /**
     * Builds a local ClassMessageBean for a new discussion from the subject text, the current user
     * as publisher and the class id, with disturb, isPause and scheduledEndTime all set to "0".
     */
    private ClassMessageBean buildClassManagerBean(String id) {
        ClassMessageBean bean = new ClassMessageBean();
        bean.discussionId = id;
        bean.subject = mContentEditText.getText().toString();
        bean.disturb = "0";
        bean.publishId = mJyUser.getPersonid();
        bean.classId = mClassId;
        bean.isOpenDiscussion = mCommentCb.isChecked() ? "1" : "0";
        bean.isPause = "0";
        bean.scheduledEndTime = "0";
        return bean;
    }

    /**
     * Collects the type codes of the selected rows in mBeans, in list order. With the three rows
     * from initClassType all selected this gives ["1","0","2"]; an empty mBeans gives an empty
     * array.
     */
    private JSONArray buildTypeParams() {
        JSONArray jsonArray = new JSONArray();
        if (mBeans.size() != 0) {
            try {
                for (ClassRangeBean rangeBean : mBeans) {
                    if (rangeBean.isSelect()) {
                        jsonArray.put(rangeBean.getType());
                    }
                }
            } catch (Exception e) {

            }
        }
        return jsonArray;
    }

    /**
     * Links come first, each as an xhtml entry with its URL and title, then one entry per
     * attachment with resource id, download URL, extension (sent as both fileType and fileExt),
     * play time, name and size. A JSON error ends the loop and returns the entries built so far.
     */
    private JSONArray buildExtraParams() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (LinkBean link : mLinkList
                    ) {
                JSONObject work = new JSONObject();
                work.put("downloadUrl", link.getLink_url());
                work.put("fileType", "xhtml");
                work.put("linkTitle", link.getLink_title());
                jsonArray.put(work);
            }
            for (WorkBean extra : mExtraList
                    ) {
                JSONObject work = new JSONObject();
                work.put("resId", extra.getResourceId());
                work.put("downloadUrl", extra.getDownload_url());
                work.put("fileType", extra.getResourceExt());
                work.put("fileExt", extra.getResourceExt());
                work.put("playTime", extra.getDuration());
                work.put("fileName", extra.getResourceName());
                work.put("fileSize", extra.getFileLength());
                jsonArray.put(work);
            }
        } catch (Exception e) {
        }

        return jsonArray;
    }

    /**
     * Fills mBeans with teacher, student and parent rows, all selected, with type codes "1", "0"
     * and "2".
     */
    private void initClassType() {
        ClassRangeBean tb = new ClassRangeBean();
        tb.setSelect(true);
        tb.setType("1");
        tb.setName("教师");
        ClassRangeBean sb = new ClassRangeBean();
        sb.setSelect(true);
        sb.setType("0");
        sb.setName("学生");
        ClassRangeBean pb = new ClassRangeBean();
        pb.setSelect(true);
        pb.setName("家长");
        pb.setType("2");
        mBeans.add(tb);
        mBeans.add(sb);
        mBeans.add(pb);
    }

    /**
     * max_count is the remaining room; come_from lets the ImageSelectedEvent handler recognise
     * this screen's own selection.
     */
    private void openCustomGallery() {
        Intent i = new Intent(this, ImagesSelectorActivity.class);
        i.putExtra("max_count", MAX_ATTACHS - mExtraList.size());
        i.putExtra("come_from", COME_FROM_CREATE_GROUP_PAGE);
        startActivityForResult(i, PICK_FROM_GALLARY);
    }


    /**
     * limit is the remaining room; the chosen paths come back under videoUrls.
     */
    private void openLoaclVideo() {
        Intent intent = new Intent(this, VideoChooseActivity.class);
        intent.putExtra("uploadVideo", false);
        intent.putExtra("limit", MAX_ATTACHS - mExtraList.size());
        intent.putExtra("maxLength", 300L);
        startActivityForResult(intent, PICK_FROM_VIDEO);
    }

    private void openAddLink() {
        Intent intent = new Intent(this, AddLinkExtraActivity.class);
        startActivityForResult(intent, PICK_FROM_LINK);
    }

    /**
     * The file manager may return local paths to upload as well as library and textbook resources
     * that are attached as they are.
     */
    private void openLocalFile() {
        Intent intent = new Intent(this, FileManageActivityV6.class);
        intent.putExtra("limit", MAX_ATTACHS - mExtraList.size());
        intent.putExtra("parentId", "0");
        startActivityForResult(intent, PICK_FROM_FILE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CLASS_RANGE://选择班级或者学生教师后的回调
            case MESSAGE_RANGE:
                // Both range choosers leave their choice in manager, so one reload covers both
                // request codes.
                getSelectedClassList();
                break;
                case PICK_FROM_GALLARY:
                    // Each picker result replaces the upload queue and uploads its first path; the
                    // rest are taken from the queue as each upload ends.
                    if (mFileUrls != null && mFileUrls.size() > 0) {
                        mFileUrls.clear();
                    }
                    mFileUrls = data.getStringArrayListExtra("urls");
                    if (mFileUrls.size() > 0) {
                        upLoadFileToTencentCloud(mFileUrls.get(0), HOMEWORK_TYPE_FOR_PIC, true, 0);
                    }
                    break;
                case PICK_FROM_VIDEO:
                    if (mFileUrls != null && mFileUrls.size() > 0) {
                        mFileUrls.clear();
                    }
                    mFileUrls = data.getStringArrayListExtra("videoUrls");
                    if (mFileUrls.size() > 0) {
                        upLoadFileToTencentCloud(mFileUrls.get(0), HOMEWORK_TYPE_FOR_VIDEO, true, 0);
                    }
                    break;

                case PICK_FROM_FILE:
                    if (mFileUrls != null && mFileUrls.size() > 0) {
                        mFileUrls.clear();
                    }
                    // Local paths come back under paths; library resources under resources and
                    // textbook resources under resInfos, both keyed maps.
                    mFileUrls = data.getStringArrayListExtra("paths");
                    if (mFileUrls.size() > 0) {
                        upLoadFileToTencentCloud(mFileUrls.get(0), HOMEWORK_TYPE_FOR_LOCAL_FILE, true, 0);
                    }
                    HashMap<String, ResourcesBean> resourceMap = (HashMap<String, ResourcesBean>) data.getSerializableExtra("resources");
                    // Library resources already carry download URLs, so they go into mExtraList
                    // directly instead of being uploaded.
                    if (resourceMap != null && resourceMap.size() > 0) {
                        //这里是存放资源库的资源
                        ArrayList<ResourcesBean> resourcesBeans = new ArrayList<ResourcesBean>();
                        // HashMap order is unspecified, so these attachments need not appear in
                        // the order they were picked.
                        for (String key : resourceMap.keySet()) {
                            ResourcesBean bean = resourceMap.get(key);
                            resourcesBeans.add(bean);
                        }
                        if (resourcesBeans.size() > 0) {
                            addResourceExtraList(resourcesBeans);
                            updateExtraLayout();
                            displayExtraLine();
                        }
                    }
                    HashMap<String, ResInfo> resInfos = (HashMap<String, ResInfo>) data.getSerializableExtra("resInfos");
                    // Textbook resources are likewise attached directly, after any library
                    // resources from the same result.
                    if (resInfos != null && resInfos.size() > 0) {
                        //这里是存放教材资源的资源
                        ArrayList<ResInfo> jiaocai_resourcesBeans = new ArrayList<ResInfo>();
                        for (String key : resInfos.keySet()) {
                            ResInfo bean = resInfos.get(key);
                            jiaocai_resourcesBeans.add(bean);
                        }
                        if (jiaocai_resourcesBeans.size() > 0) {
                            addJiaocaiResourceExtraList(jiaocai_resourcesBeans);
                            updateExtraLayout();
                            displayExtraLine();
                        }
                    }
                    break;
                case PICK_FROM_LINK:
                    // A new link replaces any earlier one.
                    if (mLinkList != null && mLinkList.size() > 0) {
                        mLinkList.clear();
                    }
                    LinkBean linkBean = (LinkBean) data.getSerializableExtra("linkBean");
                    mLinkList.add(linkBean);
                    updateLinkView();
                    break;

                // A recording is uploaded alone with its duration and never enters mFileUrls, so
                // the audio branch of the success callback ends the batch. When the network is
                // unavailable a toast is shown instead.
                case AudioRecordActivityV6.request_code_record:
                    String fileName = data.getStringExtra("musicUrls");
                    long duration = data.getLongExtra("duration", 0);
                    if (!TextUtils.isEmpty(fileName)) {
                        if (NetWorkUtil.isAvailable(this)) {
                            upLoadFileToTencentCloud(fileName, HOMEWORK_TYPE_FOR_AUDIO, true, duration);
                        } else {
                            Toast.makeText(this, R.string.network_offline, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;


            }
        }
    }

    /**
     * Receives picks from the image selector through the static ImageListContent.SELECTED_IMAGES
     * list, only for events tagged with this screen.
     */
    public void onEventMainThread(ImageSelectedEvent event) {
        if (EmptyUtils.isEmpty(event)) {
            return;
        }
        if (COME_FROM_CREATE_GROUP_PAGE.equals(event.comeFrom)) {
            if (ImageListContent.SELECTED_IMAGES.size() > 0) {
                if (mFileUrls != null && mFileUrls.size() > 0) {
                    mFileUrls.clear();
                }
                for (int i = 0; i < ImageListContent.SELECTED_IMAGES.size(); i++) {
                    mFileUrls.add(ImageListContent.SELECTED_IMAGES.get(i).path);
                }
                // The static list is cleared after copying, so a later event cannot queue the same
                // images again.
                ImageListContent.SELECTED_IMAGES.clear();
                if (mFileUrls.size() > 0) {
                    upLoadFileToTencentCloud(mFileUrls.get(0), HOMEWORK_TYPE_FOR_PIC, true, 0);
                }
            }
        }
    }

    /**
     * Uploads one path and chains the rest. The WorkBean passed along carries the type, duration
     * and local path, and comes back as obj in success. There updateExtraList hands it to
     * onEventMainThread(Bundle), and getNextUploadPath picks the next file. Only the first call of
     * a batch asks for the dialog; chained calls pass false so the same dialog stays up.
     */
    private void upLoadFileToTencentCloud(String currentImgPath, int fileType, boolean isShowDialog, long duration) {
        if (isShowDialog) {
            showMyDialog();
        }
        isUploading = true;
        if (!TextUtils.isEmpty(currentImgPath)) {
            WorkBean workBean = new WorkBean();
            workBean.setExtraType(fileType);
            workBean.setDuration(duration);
            workBean.setDownload_url(currentImgPath);
            TencentCloudUploadUtils.uploadFile(currentImgPath, workBean, this, new TencentCloudUploadUtils.CosXmlListener() {
                @Override
                public void start(COSXMLTask task) {
                    // Kept so that giving up in showInterruptDialog can cancel this transfer.
                    mCurrentTask = task;
                }

                @Override
                public void progress(long currentLen, long totalLen) {

                }

                @Override
                public void success(String url, Object obj) {

                    if (!TextUtils.isEmpty(url)) {
                        WorkBean bean = (WorkBean) obj;
                        String pre_url = bean.getDownload_url();
                        int file_type = bean.getExtraType();
                        long duration = bean.getDuration();
                        updateExtraList(file_type, pre_url, url, duration);
                        // Audio is a single-file upload, so it closes the dialog at once. Other
                        // types go on with the queue head: with queue [a, b], finishing a returns
                        // b, and finishing b returns "" and ends the batch.
                        if (file_type == HOMEWORK_TYPE_FOR_AUDIO) {
                            dismissMyDialog();
                            isUploading = false;
                        } else {
                            String nextUploadPath = getNextUploadPath(pre_url);
                            if (!TextUtils.isEmpty(nextUploadPath)) {
                                upLoadFileToTencentCloud(nextUploadPath, file_type, false, 0);
                            } else {
                                isUploading = false;
                                dismissMyDialog();
                            }
                        }
                    }
                }

                @Override
                public void fail(Throwable t) {
                    // A given-up upload has closed its dialog already. Otherwise the failed file is
                    // reported and the batch goes on with the next one, as after a success.
                    if (!isUploading) {
                        return;
                    }
                    Toast.makeText(ClassCreateOftenGroupActivity.this, "文件上传失败", Toast.LENGTH_SHORT).show();
                    // Audio never continues. For other types the failed path is removed from the
                    // queue just like a finished one, so one failure does not stop the remaining
                    // files.
                    String nextUploadPath = fileType == HOMEWORK_TYPE_FOR_AUDIO ? "" : getNextUploadPath(currentImgPath);
                    if (!TextUtils.isEmpty(nextUploadPath)) {
                        upLoadFileToTencentCloud(nextUploadPath, fileType, false, 0);
                    } else {
                        isUploading = false;
                        dismissMyDialog();
                    }
                }

                @Override
                public void complete() {

                }
            }, "group");
        }
    }

    /**
     * 压缩图片
     */
    private String compressedPath(String path) {
        // Falls back to the original path when CompressImage returns nothing.
        String newPath = path;
        photos.clear();
        photos.add(path);
        ArrayList<String> compressPath = CompressImage.compressedImagesPaths(photos);
        if (compressPath != null && compressPath.size() > 0) {
            newPath = compressPath.get(0);
        }
        return newPath;
    }

    /**
     * Send handler. It needs a subject and a non-empty mSelectClassBeans; otherwise it shows a
     * toast and enables the button again. The request carries every selected class with its
     * members, the attachments, the comment flag and the end time. Success posts the broadcast and
     * closes the screen.
     */
    private void createMessageGroup() {
        // Disabled at once to block double sends; each validation failure and each response
        // enables it again.
        mSendNotifyTv.setEnabled(false);
        String content = mContentEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入讨论主题", Toast.LENGTH_SHORT).show();
            mSendNotifyTv.setEnabled(true);
        } else if (mSelectClassBeans == null || mSelectClassBeans.size() == 0) {
            Toast.makeText(this, "请选择接收范围", Toast.LENGTH_SHORT).show();
            mSendNotifyTv.setEnabled(true);
        } else {
            if (mSelectClassBeans != null && mSelectClassBeans.size() > 0) {
                ClassCreateGroupManager classCreateGroupManager = new ClassCreateGroupManager();
                classCreateGroupManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                    @Override
                    public void OnStart() {
                        showDialogForSend();
                    }

                    @Override
                    public void OnError(String error) {

                        Log.d("T9", " create group error = " + error.toString());
                        dismissdialog();
                        mSendNotifyTv.setEnabled(true);
                        Toast.makeText(ClassCreateOftenGroupActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void OnEnd(String result) {
                        Log.d("T9", " create group result = " + result.toString());
                        dismissdialog();
                        mSendNotifyTv.setEnabled(true);
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                // Success is judged only by the result code compared here; any
                                // other code shows the server's desc, and parse errors are
                                // swallowed.
                                if (jsonObject.optString("result").equals("000000")) {
                                    sendCreateGroupSuccessMsg();
                                    finish();
                                } else {
                                    Toast.makeText(ClassCreateOftenGroupActivity.this, jsonObject.getString("desc"), Toast.LENGTH_SHORT).show();
                                }

                            }
                        } catch (Exception e) {

                        }

                    }
                });
                // An unset end time is sent as the no-limit text, as in createGroup.
                if (TextUtils.isEmpty(mEndTime)) {
                    mEndTime = "不限时";
                }
                classCreateGroupManager.createMulitClassForMessage(content, mSelectClassBeans, buildExtraParams(), mCommentCb.isChecked() ? 1 : 0, "", mEndTime);
            }
        }
    }


    /**
     * Announces success as an EventBus Bundle whose broadcast is create_group_success; this
     * activity's own Bundle handler ignores that value.
     */
    private void sendCreateGroupSuccessMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "create_group_success");
        EventBus.getDefault().post(bundle);
    }

    /**
     * Copies the lists of mClassContactMap into mClassContacList. It then finds the first list
     * whose first contact has classType 99 and takes that list out of mClassContacList.
     */
    private void buildMessageSendList() {
        if (mClassContactMap != null && mClassContactMap.size() > 0) {
            try {
                Iterator<Map.Entry<String, ArrayList<Contact>>> it = mClassContactMap.entrySet().iterator();
                while (it.hasNext()) {
                    ArrayList<Contact> contacts = (ArrayList) it.next();
                    mClassContacList.add(contacts);
                }
            } catch (Exception e) {

            }
        }

        int schoolIndex = -1;
        if (mClassContacList != null && mClassContacList.size() > 0) {
            for (int i = 0; i < mClassContacList.size(); i++) {
                Contact contact = mClassContacList.get(i).get(0);
                if (contact.classType == 99) {
                    schoolIndex = i;
                    break;
                }
            }

        }
        ArrayList<Contact> jiaxiaoList = new ArrayList<>();
        if (schoolIndex != -1) {
            jiaxiaoList = mClassContacList.get(schoolIndex);
            mClassContacList.remove(jiaxiaoList);
        }
    }


    /**
     * Second half of an upload. Success callbacks post the local path, server URL, type and
     * duration; this adds the attachment and redraws the grid and the divider on the main thread.
     */
    public void onEventMainThread(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String broadcast = bundle.getString("broadcast");
        if ("update_extra_list".equals(broadcast)) {
            int fileType = bundle.getInt("type");
            String currentPath = bundle.getString("currentPath");
            String accessUrl = bundle.getString("accessUrl");
            long duration = bundle.getLong("duration");
            addExtraList(currentPath, accessUrl, fileType, duration);
            updateExtraLayout();
            displayExtraLine();
        }
    }

    /**
     * Shows the divider while there is at least one attachment or link, and hides it when both
     * lists are empty; each branch changes visibility only from the opposite state.
     */
    private void displayExtraLine() {
        if (((mExtraList != null && mExtraList.size() > 0) || (mLinkList != null && mLinkList.size() > 0)) && extra_line.getVisibility() == View.GONE) {
            extra_line.setVisibility(View.VISIBLE);
        }
        if (((mExtraList == null || mExtraList.size() == 0) && (mLinkList == null || mLinkList.size() == 0)) && extra_line.getVisibility() == View.VISIBLE) {
            extra_line.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first link is drawn; the container is emptied first, so repeated calls do not stack
     * rows.
     */
    private void updateLinkView() {
        if (mLinkList == null || mLinkList.size() == 0) {
            mLinkView.setVisibility(View.GONE);
        } else {
            mLinkView.setVisibility(View.VISIBLE);
            if (mLinkView != null && mLinkView.getChildCount() > 0) {
                mLinkView.removeAllViews();
            }
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinkBean linkBean = mLinkList.get(0);
            View view = createLinkLayout(linkBean);
            if (view != null) {
                mLinkView.addView(view, childLp);
            }

        }
    }

    /**
     * The row shows the link URL, not its title. Delete clears mLinkList and hides the container,
     * which lets the link picker open again.
     */
    private View createLinkLayout(LinkBean linkBean) {
        View linkView = LayoutInflater.from(this).inflate(R.layout.work_item_link, null);
        TextView link_delete = (TextView) linkView.findViewById(R.id.link_delete);
        TextView link_title = (TextView) linkView.findViewById(R.id.link_title);
        link_title.setText(linkBean.getLink_url());
        link_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinkList.clear();
                mLinkView.setVisibility(View.GONE);
            }
        });
        return linkView;
    }


    /**
     * Acts only on intents flagged Use_Camera_flag and carrying the matching action, opening the
     * preview for image_path as the current user.
     */
    public void onEventMainThread(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("Use_Camera_flag", false)) {
                String action = intent.getStringExtra("action");
                boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag", false);
                if (!TextUtils.isEmpty(action) && "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_henan".equals(action) && useCameraFlag) {
                    String path = intent.getStringExtra("image_path");
                    ImagePreviewActivity.launchDefault(this, path, mJyUser.getPersonid());
                }
            }
        }
    }

    /**
     * Copies six resource keys into a new object. optString turns a missing key into an empty
     * string, so every key is present in the result.
     */
    private JSONObject newResourceObject(JSONObject extraObject) {
        JSONObject resourceObject = new JSONObject();
        try {
            resourceObject.put("resourceId",
                    extraObject.optString("resourceId"));
            resourceObject.put("resourceName",
                    extraObject.optString("resourceName"));
            resourceObject.put("resourceSize",
                    extraObject.optString("resourceSize"));
            resourceObject.put("resourceExt",
                    extraObject.optString("resourceExt"));
            resourceObject.put("resourceUrl",
                    extraObject.optString("resourceUrl"));
            resourceObject.put("downUrl", extraObject.optString("downUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceObject;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection and stops event delivery; EventBus keeps registered
        // subscribers reachable until they unregister.
        manager.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the upload dialog. Cancelling it during an upload asks for confirmation instead of
     * just closing.
     */
    private void showMyDialog() {
        showDialog("正在上传");
        setOnDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isUploading) {
                    showInterruptDialog();
                } else {
                    dismissMyDialog();
                }
            }
        });
    }

    /**
     * Give up clears isUploading before cancelling the task, so a failure callback that follows
     * returns early. Continue reopens the progress dialog along with its cancel listener.
     */
    private void showInterruptDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("文件正在上传，确定放弃吗？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("放弃上传")
                .withButtonRightText("继续上传")
                .setButtonLeftClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        isUploading = false;
                        Toast.makeText(ClassCreateOftenGroupActivity.this, "已取消上传", Toast.LENGTH_SHORT).show();
                        if (mCurrentTask != null) {
                            mCurrentTask.cancel();
                        }
                    }
                })
                .setButtonRightClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        showMyDialog();
                    }
                }).show();
    }

    private void dismissMyDialog() {
        dismissdialog();
    }

    /**
     * Removes currentPath from the queue and returns the new head, or "" when the path is empty or
     * the queue is empty afterwards. The loop breaks right after remove, so the for-each iterator
     * never advances over the changed list. A path that is not in the queue leaves it as it is and
     * returns its head.
     */
    private String getNextUploadPath(String currentPath) {
        if (TextUtils.isEmpty(currentPath)) {
            return "";
        } else {
            if (mFileUrls == null || mFileUrls.size() == 0) {
                return "";
            } else {
                for (String path : mFileUrls
                        ) {
                    if (path.equals(currentPath)) {
                        mFileUrls.remove(path);
                        break;
                    }

                }
            }
            return mFileUrls.size() > 0 ? mFileUrls.get(0) : "";
        }

    }

    /**
     * The WorkBean keeps the local path as url, which previews use, and the server address as
     * download URL; extension, name and size all come from the local path.
     */
    private void addExtraList(String path, String accessUrl, int extraType, long duration) {
        WorkBean extra = new WorkBean();
        extra.setResourceExt(getFormatName(path));
        extra.setExtraType(extraType);
        extra.setUrl(path);
        extra.setDuration(duration);
        extra.setDownload_url(accessUrl);
        extra.setResourceName(getNameByPath(path));
        extra.setFileLength(getSizeByPath(path));
        mExtraList.add(extra);
    }

    /**
     * Returns the text after the last '/', for example "/sdcard/rec/a.mp3" gives "a.mp3"; with no
     * slash lastIndexOf gives -1 and the whole string is returned.
     */
    private String getNameByPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            int pos = path.lastIndexOf("/");
            String name = path.substring(pos + 1, path.length());
            path = name;
        }
        return path;
    }

    /**
     * File.length returns 0 for a missing file, so a result of 0 also covers paths that do not
     * exist.
     */
    private long getSizeByPath(String path) {
        long l = 0;
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                l = file.length();
            } catch (Exception e) {
            }

        }
        return l;
    }

    /**
     * Each library resource becomes a type-5 WorkBean with a ResInfo copy that openExtra later
     * reads for title and id. An exception stops the loop; items already added stay.
     */
    private void addResourceExtraList(ArrayList<ResourcesBean> resourcesBeans) {
        try {
            for (ResourcesBean resourcesBean : resourcesBeans
                    ) {
                WorkBean extra = new WorkBean();
                extra.setResourceExt(resourcesBean.getFileExt());
                extra.setExtraType(HOMEWORK_TYPE_FOR_RESOURCES);
                extra.setResourceId(resourcesBean.getResId());
                extra.setDownload_url(resourcesBean.getDownUrl());
                extra.setResourceName(resourcesBean.getChapterName());
                extra.setFileLength(resourcesBean.getFileLength());
                ResInfo resInfo = new ResInfo();
                resInfo.setResId(resourcesBean.getResId());
                resInfo.setTitle(resourcesBean.getTitle());
                resInfo.setFileExt(resourcesBean.getFileExt());
                resInfo.fileSize = String.valueOf(resourcesBean.getFileLength());
                resInfo.createTime = resourcesBean.getCreateTime();
                resInfo.creatorName = resourcesBean.getCreatorName();
                resInfo.downUrl = resourcesBean.getDownUrl();
                extra.setResInfo(resInfo);
                mExtraList.add(extra);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Same mapping for textbook entries, each copied into a fresh ResInfo instead of being
     * attached as it is.
     */
    private void addJiaocaiResourceExtraList(ArrayList<ResInfo> resourcesBeans) {
        try {
            for (ResInfo resourcesBean : resourcesBeans
                    ) {
                WorkBean extra = new WorkBean();
                extra.setResourceExt(resourcesBean.getFileExt());
                extra.setExtraType(HOMEWORK_TYPE_FOR_RESOURCES);
                extra.setResourceId(resourcesBean.getResId());
                extra.setDownload_url(resourcesBean.downUrl);
                extra.setResourceName(resourcesBean.getChapterName());
                extra.setFileLength(resourcesBean.getFileLength());
                ResInfo resInfo = new ResInfo();
                resInfo.setResId(resourcesBean.getResId());
                resInfo.setTitle(resourcesBean.getTitle());
                resInfo.setFileExt(resourcesBean.getFileExt());
                resInfo.fileSize = String.valueOf(resourcesBean.getFileLength());
                resInfo.createTime = resourcesBean.createTime;
                resInfo.creatorName = resourcesBean.getCreatorName();
                resInfo.downUrl = resourcesBean.downUrl;
                extra.setResInfo(resInfo);
                mExtraList.add(extra);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Returns the text after the last dot of the trimmed name: "notes.v2.pdf" splits into three
     * parts and gives "pdf", and a name with no dot gives "".
     */
    public static String getFormatName(String fileName) {
        String[] s = fileName.trim().split("\\.");
        return s.length >= 2 ? s[s.length - 1] : "";
    }


    /**
     * Posts the upload result through EventBus instead of changing mExtraList here;
     * onEventMainThread(Bundle) then applies it on the main thread.
     */
    private void updateExtraList(int type, String currentPath, String accessUrl, long duration) {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_extra_list");
        bundle.putInt("type", type);
        bundle.putString("currentPath", currentPath);
        bundle.putString("accessUrl", accessUrl);
        bundle.putLong("duration", duration);
        EventBus.getDefault().post(bundle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds one grid tile. Pictures load from the local path through Glide, audio and video use
     * fixed icons, and files and resources pick an icon by extension. Delete removes this bean and
     * redraws; a tap opens it through openExtra. Any exception yields null, which
     * updateExtraLayout skips.
     */
    private View createGroupExtraByType(final WorkBean workExtraUIBean) {
        try {
            View view = mLayoutInflater.inflate(R.layout.discuss_input_file_item, null);
            final int extraType = workExtraUIBean.getExtraType();
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            ImageView delete = (ImageView) view.findViewById(R.id.btn_delete);
            delete.setVisibility(View.VISIBLE);
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (extraType == HOMEWORK_TYPE_FOR_PIC) {
                Glide.with(this).load(workExtraUIBean.getUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_logo);
            } else if (extraType == HOMEWORK_TYPE_FOR_AUDIO) {
                iv_logo.setBackgroundResource(R.drawable.extra_def_voice);
            } else if (extraType == HOMEWORK_TYPE_FOR_VIDEO) {
                iv_logo.setBackgroundResource(R.drawable.extra_def_video);
            } else if (extraType == HOMEWORK_TYPE_FOR_RESOURCES || extraType == HOMEWORK_TYPE_FOR_LOCAL_FILE) {
                String ext = workExtraUIBean.getResourceExt();
                iv_logo.setBackgroundResource(ImageUtils.getResourceByFileExt(ext));
            }
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExtraList.remove(workExtraUIBean);
                    updateExtraLayout();
                    displayExtraLine();
                }
            });
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExtra(extraType, workExtraUIBean);
                }
            });

            return view;
        } catch (Exception e) {
            Log.d("T9", " e = " + e.getMessage());
        }
        return null;
    }

    /**
     * Rebuilds the whole grid from mExtraList on each call, giving each tile 10dp bottom and right
     * margins; an empty list hides the grid.
     */
    private void updateExtraLayout() {
        if (mExtraList == null || mExtraList.size() <= 0) {
            mFlexboxLayout.setVisibility(View.GONE);
        } else {
            mFlexboxLayout.setVisibility(View.VISIBLE);
            if (mFlexboxLayout != null && mFlexboxLayout.getChildCount() > 0) {
                mFlexboxLayout.removeAllViews();
            }

            for (int i = 0; i < mExtraList.size(); i++) {
                View view = createGroupExtraByType(mExtraList.get(i));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DisplayUtil.dip2px(this, 10);
                layoutParams.rightMargin = DisplayUtil.dip2px(this, 10);
                if (view != null) {
                    mFlexboxLayout.addView(view, layoutParams);
                }
            }
        }
    }


    /**
     * Opens an attachment in the viewer for its type, building the list and start index that
     * picture and audio viewers need.
     */
    private void openExtra(int extraType, WorkBean currentBean) {
        if (extraType == HOMEWORK_TYPE_FOR_PIC) {
            // Pictures open in a gallery of all picture attachments, starting at the tapped one;
            // if no URL matches, it starts at index 0.
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < mExtraList.size(); i++) {
                WorkBean workExtraUIBean = mExtraList.get(i);
                if (workExtraUIBean.getExtraType() == HOMEWORK_TYPE_FOR_PIC) {
                    urls.add(workExtraUIBean.getUrl());
                }
            }
            int index = 0;
            for (int i = 0; i < urls.size(); i++) {
                if (currentBean.getUrl().equals(urls.get(i))) {
                    index = i;
                    break;
                }
            }
            SpatialImagePreviewActivity.launch(this, urls, index);
        } else if (extraType == HOMEWORK_TYPE_FOR_AUDIO) {
            // The audio list holds every attachment whose extension MediaUtils supports, and i
            // ends as the tapped item's place among them. For [audio A, picture, audio B] with B
            // tapped this gives two entries and i = 1.
            ArrayList<Mp3Bean> mp3Beans = new ArrayList<>();

            int pos = 0;
            int i = 0;
            for (WorkBean msgAttachmentBean : mExtraList
                    ) {
                if (MediaUtils.isSupportAudio(msgAttachmentBean.getResourceExt())) {
                    Mp3Bean mp3Bean = new Mp3Bean();
                    mp3Bean.filePath = msgAttachmentBean.getUrl();
                    // The download URL replaces the local path whenever the local path is set.
                    if (!TextUtils.isEmpty(msgAttachmentBean.getUrl())) {
                        mp3Bean.filePath = msgAttachmentBean.getDownload_url();
                    }
                    mp3Beans.add(mp3Bean);
                    if (msgAttachmentBean != currentBean) {
                        pos++;
                    }else{
                        i=pos;
                    }
                }
            }
            AudioRecordActivityV6.enterIn(this, mp3Beans, i);
        } else if (extraType == HOMEWORK_TYPE_FOR_VIDEO) {
            WorkExtraUtil.openVideo(this, currentBean.getUrl());
        } else if (extraType == HOMEWORK_TYPE_FOR_RESOURCES || extraType == HOMEWORK_TYPE_FOR_LOCAL_FILE) {
            try {
                ResourcesBean rb = new ResourcesBean();
                String title = "";
                String resId = "";
                long length = 0;
                // Resources take title, id and size from their ResInfo. Local files have no
                // ResInfo, so they use the bean's own name and size and keep an empty id.
                ResInfo resInfo = currentBean.getResInfo();
                if (resInfo != null) {
                    title = resInfo.getTitle();
                    resId = resInfo.getResId();
                    length = resInfo.getFileLength();
                }
                if (extraType == HOMEWORK_TYPE_FOR_LOCAL_FILE) {
                    title = currentBean.getResourceName();
                    length = currentBean.getFileLength();
                }

                rb.setResId(resId);
                rb.setTitle(title);
                rb.setFileLength(length);
                rb.setFileExt(currentBean.getResourceExt());
                rb.setDownUrl(currentBean.getDownload_url());
                rb.setPrevUrl(currentBean.getDownload_url());
                ResourcesDetailDefaultActivity.launchActivity(this, rb);
            } catch (Exception e) {

            }


        }
    }


    /**
     * Tracks a CreateDiscuss event carrying the new discussion id.
     */
    private void onAnalytics(String discussId, String classId) {
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("discuss", discussId);
        AnalyticsManager.track("CreateDiscuss", info);
    }

    /**
     * Hides the keyboard through the subject field's window token, so it works even when another
     * view holds focus.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getBaseContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentEditText.getWindowToken(), 0);
    }

    /**
     * 加载班级信息，首先从DB中取，如果不存在，再从服务器中加载，加载完成后存入DB
     */
    public void loadClassInfo() {
        // Type 0 is looked up in the class table and any other type in the group table, both keyed
        // by the class id. The contacts are then read by loadClassDataFromDb, at once when the row
        // exists or after ClassLoadHelper reports saveEnd.
        if (mClassBean.selectedClassType == 0) {
            ClassInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
            ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(mClassBean.getClassId())).unique();
            if (mJyUser == null) {
                mJyUser = EyuApplication.I.getJyUser();
            }
            if (curClassInfo == null) {
                ClassLoadHelper.getInstance(this, mClassBean, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {
                    }

                    @Override
                    public void loadEnd() {
                    }

                    @Override
                    public void saveEnd() {
                        loadClassDataFromDb();
                    }
                }).loadClassInfo();
            } else {
                loadClassDataFromDb();
            }
        } else {
            GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(mClassBean.getClassId())).unique();
            if (mJyUser == null) {
                mJyUser = EyuApplication.I.getJyUser();
            }
            if (curGroupInfo == null) {
                ClassLoadHelper.getInstance(this, mClassBean, new ClassLoadHelper.Listener() {
                    @Override
                    public void loadStart() {
                    }

                    @Override
                    public void loadEnd() {
                    }

                    @Override
                    public void saveEnd() {
                        loadClassDataFromDb();
                    }
                }).loadClassInfo();
            } else {
                loadClassDataFromDb();
            }
        }
    }

    /**
     * 从DB中获取班级信息
     */
    public void loadClassDataFromDb() {
        ContactLoadUtils.getInstance(this, mClassBean, new ContactLoadUtils.LoadListener() {

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact,
                                         ArrayList<Contact> teacher,
                                         ArrayList<Contact> student,
                                         ArrayList<Contact> parent) {

            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact,
                                  ArrayList<Contact> teacher, ArrayList<Contact> stu,
                                  ArrayList<Contact> parent) {
                // A result that arrives after the screen has started finishing is dropped.
                if (isFinishing()) {
                    return;
                }
                // Without students, parents are preselected if there are any; failing that,
                // teachers only, through getSelectedClassListForTeacher.
                if (stu == null || stu.size() == 0) {
                    if (parent != null && parent.size() > 0) {
                        parentList.clear();
                        parentList.addAll(parent);
                        for (Contact item : parentList
                                ) {
                            manager.add(item);
                        }
                        getSelectedClassList();
                    } else if (teacher != null && teacher.size() > 0) {
                        getSelectedClassListForTeacher(teacher);

                    }
                } else {
                    // With students, link info is fetched first. Its callback works on the outer
                    // stu and parent lists, not on its own arguments.
                    StudentLinkInfoResp.getLinkMember(getActivity(), mClassBean.getClassId(), stu, new ContactLoadUtils.LoadListener() {

                        @Override
                        public void onLoadStart() {

                        }

                        @Override
                        public void onLoadBackground(ArrayList<Contact> allContact,
                                                     ArrayList<Contact> teacher,
                                                     ArrayList<Contact> student,
                                                     ArrayList<Contact> parent) {

                        }

                        @Override
                        public void onLoadEnd(ArrayList<Contact> allContact,
                                              ArrayList<Contact> teacher, ArrayList<Contact> student,
                                              ArrayList<Contact> parent) {
                            int len = 0;
                            if (stu != null) {
                                len = stu.size();
                            }
                            if (parent != null) {
                                len += parent.size();
                            }
                            // Members are preselected only when students plus parents number at
                            // most 499. For example, 300 and 150 make 450 and are added; 300 and
                            // 200 make 500, and nothing is preselected.
                            if (len <= 499) {
                                if (parent != null) {
                                    for (Contact item : parent
                                            ) {
                                        manager.add(item);
                                    }
                                }
                                if (stu != null) {
                                    for (Contact item : stu
                                            ) {
                                        manager.add(item);
                                    }
                                }
                                getSelectedClassList();
                            }
                        }
                    });
                }
            }
        }).loadDataRemoveMe();
    }


    /**
     * Asks manager for the current selection grouped by class. A non-empty result replaces
     * mSelectClassBeans and redraws the cards; an empty one keeps the previous cards.
     */
    private void getSelectedClassList() {
        manager.getSelectClassBean(new ChatUtils.CallBack<List<SelectClassBean>>() {
            @Override
            public void doNext(List<SelectClassBean> selectClassBeans) {
                Log.d("T9", "selectClassBeans = " + selectClassBeans.size());
                if (selectClassBeans != null && selectClassBeans.size() > 0) {
                    if (mSelectClassBeans != null && mSelectClassBeans.size() > 0) {
                        mSelectClassBeans.clear();
                    }
                    mSelectClassBeans.addAll(selectClassBeans);
                    buildCardClassView();
                }
            }
        });
    }

    /**
     * Same as getSelectedClassList, but manager builds the selection from the given teachers only.
     */
    private void getSelectedClassListForTeacher(ArrayList<Contact> teacher) {
        manager.getSelectClassBeanOnlyTeacher(new ChatUtils.CallBack<List<SelectClassBean>>() {
            @Override
            public void doNext(List<SelectClassBean> selectClassBeans) {
                Log.d("T9", "selectClassBeans = " + selectClassBeans.size());
                if (selectClassBeans != null && selectClassBeans.size() > 0) {
                    if (mSelectClassBeans != null && mSelectClassBeans.size() > 0) {
                        mSelectClassBeans.clear();
                    }
                    mSelectClassBeans.addAll(selectClassBeans);
                    buildCardClassView();
                }
            }
        }, teacher);
    }

    /**
     * Swaps the range row for the list of class cards, each wrapped in its own vertical
     * LinearLayout; a card that fails to build adds nothing.
     */
    private void buildCardClassView() {
        if (mSelectClassBeans != null && mSelectClassBeans.size() > 0) {
            mRangeLayout.setVisibility(View.GONE);
            mClassLayout.setVisibility(View.VISIBLE);
            if (mClassItemLayout != null && mClassItemLayout.getChildCount() > 0) {
                mClassItemLayout.removeAllViews();
            }
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams childLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int count = mSelectClassBeans.size();
            for (int i = 0; i < count; i++) {
                LinearLayout lineLayout = createChildExtraLayout();
                View view = buildSelectedClassItemView(mSelectClassBeans.get(i));
                if (view != null) {
                    lineLayout.addView(view, childLp);
                    mClassItemLayout.addView(lineLayout, childLp2);
                }
            }
        }
    }

    private LinearLayout createChildExtraLayout() {
        LinearLayout childExtraLayout = new LinearLayout(this);
        childExtraLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        childExtraLayout.setOrientation(LinearLayout.VERTICAL);
        return childExtraLayout;
    }

    /**
     * Shows selected/total for each role, for example 3 of 40 students as 3/40. The arrow is
     * visible and the row opens a chooser only when that role's total is above zero; zero and
     * non-zero totals use different text colors.
     */
    private View buildSelectedClassItemView(SelectClassBean selectClassBean) {
        try {
            View view = mLayoutInflater.inflate(R.layout.select_class_list_item, null);
            final ClassEntity classEntity = selectClassBean.getClassEntity();
            TextView className = view.findViewById(R.id.tv_class_name);
            className.setText(classEntity.getClassName());
            ImageView teacherImg = view.findViewById(R.id.teacher_arrow);
            ImageView studentImg = view.findViewById(R.id.student_arrow);
            ImageView parentImg = view.findViewById(R.id.parent_arrow);
            RelativeLayout teacher_arrow_layout = (RelativeLayout) view.findViewById(R.id.teacher_arrow_layout);
            RelativeLayout student_arrow_layout = (RelativeLayout) view.findViewById(R.id.student_arrow_layout);
            RelativeLayout parent_arrow_layout = (RelativeLayout) view.findViewById(R.id.parent_arrow_layout);
            final ArrayList<Contact> teacherList = selectClassBean.getTeacherList();
            final ArrayList<Contact> studentList = selectClassBean.getStudentList();
            final ArrayList<Contact> parentList = selectClassBean.getParentList();
            TextView teacher_count = view.findViewById(R.id.teacher_count);
            final int teacherCount = selectClassBean.getTeacherCount();
            if (teacherCount > 0) {
                teacherImg.setVisibility(View.VISIBLE);
                teacher_count.setText(teacherList.size() + "/" + teacherCount);
                teacher_count.setTextColor(Color.parseColor("#222222"));
            } else {
                teacherImg.setVisibility(View.GONE);
                teacher_count.setText(teacherList.size() + "/" + teacherCount);
                teacher_count.setTextColor(Color.parseColor("#9b9b9b"));
            }
            TextView student_count = view.findViewById(R.id.student_count);
            final int studentCount = selectClassBean.getStudentCount();
            if (studentCount > 0) {
                studentImg.setVisibility(View.VISIBLE);
                student_count.setText(studentList.size() + "/" + studentCount);
                student_count.setTextColor(Color.parseColor("#222222"));
            } else {
                studentImg.setVisibility(View.GONE);
                student_count.setText(studentList.size() + "/" + studentCount);
                student_count.setTextColor(Color.parseColor("#9b9b9b"));
            }
            TextView parent_count = view.findViewById(R.id.parent_count);
            final int parentCount = selectClassBean.getParentCount();
            if (parentCount > 0) {
                parentImg.setVisibility(View.VISIBLE);
                parent_count.setText(parentList.size() + "/" + parentCount);
                parent_count.setTextColor(Color.parseColor("#222222"));
            } else {
                parentImg.setVisibility(View.GONE);
                parent_count.setText(parentList.size() + "/" + parentCount);
                parent_count.setTextColor(Color.parseColor("#9b9b9b"));
            }

            // classSubName on the shared classEntity tells the chooser which role to list. Its
            // result returns under CLASS_RANGE and reloads the cards from manager.
            teacher_arrow_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (teacherCount > 0) {
                        classEntity.classSubName = "教师";
                        SingleMemberChooseActivity.enterInForResult(ClassCreateOftenGroupActivity.this, classEntity, CLASS_RANGE);
                    }
                }
            });
            student_arrow_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (studentCount > 0) {
                        classEntity.classSubName = "学生";
                        SingleMemberChooseActivity.enterInForResult(ClassCreateOftenGroupActivity.this, classEntity, CLASS_RANGE);

                    }
                }
            });
            parent_arrow_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parentCount > 0) {
                        classEntity.classSubName = "家长";
                        SingleMemberChooseActivity.enterInForResult(ClassCreateOftenGroupActivity.this, classEntity, CLASS_RANGE);
                    }
                }
            });
            return view;
        } catch (Exception e) {
            Log.d("T9", " e = " + e.getMessage());
        }
        return null;
    }
}
