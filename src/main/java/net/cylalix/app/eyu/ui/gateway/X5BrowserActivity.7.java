package net.cylalix.app.eyu.ui.gateway;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.tencent.smtt.sdk.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.app.WorksUploadCreateActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesImagePraiseActivity;
import net.cylalix.app.eyu.ui.archives.utils.DownloadImgUtils;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassTempPageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.ExamDetailTeacherActivity;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;
import net.cylalix.app.eyu.ui.work.WorkDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.WorkGuidanceDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkNotificationDetailActivity;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements DownloadListener {
    private long maxLength;
    private int extra_type;
    int isToNetDisk;
    private int uploadFileType;
    int isShowingTips;
    private JyUser mJyUser;
    int fileLoaction;
    AppTeachDetail mAppTeachDetail;
    private String rangelevel;
    /**
     * js 通信接口
     */
    private class JInterface {
        @JavascriptInterface
        public void preImageList(String imagePathlist,int index) {
            ArrayList<String> urls = new ArrayList<>();
            try {
                JSONArray array = new JSONObject(imagePathlist).optJSONArray("imagelist");
                for (int i = 0; i < array.length(); i++) {
                    urls.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(urls.size() > 0) {
                SpatialImagePreviewActivity.launch(X5BrowserActivity.this, urls, index);
            }
        }
        @JavascriptInterface
        public void openImage(String imgList) {
            if(!TextUtils.isEmpty(imgList)){
                String[] strList = imgList.split(",");
                ArrayList<String> images = new ArrayList<>();
                for (String image : strList) {
                    images.add(image);
                }
                AppTeachDetail mAppTeachDetail = new AppTeachDetail();
                mAppTeachDetail.setImgList(images);
                Intent intent = new Intent(X5BrowserActivity.this, ArchivesImagePraiseActivity.class);
                intent.putStringArrayListExtra("imgurls", images);
                startActivity(intent);
            }

        }

        @JavascriptInterface
        public void playVideo(String filePath) {
            WorkExtraUtil.openVideo(X5BrowserActivity.this, filePath);
        }

        /**
         * 选择收信人
         */
        @JavascriptInterface
        public void loadRangeChoose(String messageCode, String json) {
            rangelevel = messageCode;
            getRangeJsonString(messageCode, json);
        }

        /**
         * 上传图片
         *
         * @param maxtime 单张图片大小
         */
        @JavascriptInterface
        public void uploadImage(long maxtime) {
            extra_type = 5;
            maxLength = maxtime;
            isShowingTips = 0;
            uploadFileType = 0;
            isToNetDisk = 0;

            if (!mJyUser.isUniversalUploadBaiduCloud()) {
                fileLoaction = 0;
            } else {
                fileLoaction = 1;
            }

            Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
            intent.putExtra("max_count", 9);
            intent.putExtra("come_from", "from_webview");
            intent.putExtra("maxFileLength", maxtime * 1000);
            startActivityForResult(intent, 1005);
        }

        //上报错误信息（包括所有异常抓取的信息）
        @JavascriptInterface
        public void postCatchedException(String requrl, String reqparams, String errorinfo) {
            reportError4log(requrl, reqparams, errorinfo);
        }

        @JavascriptInterface
        public void TakephotoShooting(final int type, int fileId, final int limit) {
            if (1 == type) {
                openJSCustomGallery(limit);
            } else {
                ArrayList<ActionSheet.ActionItem> items = new ArrayList<ActionSheet.ActionItem>();
                ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("拍摄", Color.BLACK);
                item01.hint = "照片或拍摄";
                items.add(item01);
                ActionSheet.ActionItem item02 = new ActionSheet.ActionItem("从相册选取", Color.BLACK);
                items.add(item02);
                ActionSheet.showActionItemSheet(getActivity(), items, new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        if (whichButton == 0) {
                            addPicture(whichButton, limit);
                        } else if (whichButton == 1) {
                            addPicture(whichButton, limit);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void chooseFile(int limit, int maxSize) {
            FileManageActivityV6.launchForResult(getActivity(), limit, maxSize, "0", 1003);
        }

        @JavascriptInterface
        public void uploadVoice(long maxtime) {
            extra_type = 6;
            isShowingTips = 0;
            uploadFileType = 2;
            isToNetDisk = 0;
            if (!mJyUser.isUniversalUploadBaiduCloud()) {
                fileLoaction = 0;
            } else {
                fileLoaction = 1;
            }
            Intent intent = new Intent(getActivity(), AudioRecordActivityV6.class);
            intent.putExtra("mLimit", 1);
            intent.putExtra("come_from", "from_webview");
            intent.putExtra("maxRecordTime", (int) maxtime / 1000);
            intent.putExtra("isCanSelectAudio", true);
            startActivityForResult(intent, 1007);
        }

        @JavascriptInterface
        public void uploadVoiceV6(int maxRecordTime) { // 单位是s
            uploadVoiceV6(maxRecordTime, false);
        }

        @JavascriptInterface
        public void uploadVoiceV6(int maxRecordTime, boolean isCanSelectAudio) { // 单位是s
            AudioRecordActivityV6.enter(X5BrowserActivity.this, maxRecordTime, isCanSelectAudio);
        }

        @JavascriptInterface
        public void uploadLocalVoice() {
            extra_type = 6;
            UploadAudioFrequencyActivity.launchSelf(X5BrowserActivity.this);
        }

        /**
         * 上传视频
         */
        @JavascriptInterface
        public void uploadVideo(long maxtime) {
            extra_type = 7;
            maxLength = maxtime;
            openLoaclVideo();
        }

        /**
         * 更新session-id
         */
        @JavascriptInterface
        public void updateusessionid() {
            rePostUserSession();
        }

        /**
         * 获取session-id
         */
        @JavascriptInterface
        public String getUsessionid() {
            String usessionid = EyuPreference.I().getString("usessionid", "");
            return usessionid;
        }

        /**
         * 上传作业
         *
         * @param workid --作业id
         * @param tips   --提示文字
         */
        @JavascriptInterface
        public void uploadwork(String workid, String tips, String extTypes) {
            Intent intent = new Intent(X5BrowserActivity.this, WorksUploadCreateActivity.class);
            intent.putExtra("workid", workid);
            intent.putExtra("tips", tips);
            intent.putExtra("extTypes", extTypes);
            startActivityForResult(intent, 14);
        }

        @JavascriptInterface
        public void uploadwork(String workid) {
            Intent intent = new Intent(X5BrowserActivity.this, WorksUploadCreateActivity.class);
            intent.putExtra("workid", workid);
            startActivityForResult(intent, 14);
        }

        /**
         * 分享
         *
         * @param title      标题
         * @param content    内容
         * @param articleUrl 链接
         * @param imgUrl     图片
         */
        @JavascriptInterface
        public void shareToApp(int type, String title, String content, String articleUrl, String imgUrl) {
            shareUrl(title, content, articleUrl, imgUrl);
        }

        /**
         * 分享
         *
         * @param content    内容简介
         * @param articleUrl 链接
         * @param imgUrl     图片
         */
        @JavascriptInterface
        public void shareImageToApp(String content, String articleUrl, String imgUrl) {

        }

        /**
         * 分享图片
         *
         * @param imgUrl
         */
        @JavascriptInterface
        public void shareImage(final String imgUrl) {

            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showDialog();
                }

                @Override
                protected String doInBackground(Void... params) {
                    File file = FileUtil.saveFileWithPath("share");
                    boolean hasDown = DownloadImgUtils.downloadImgByUrl(imgUrl, file);
                    return hasDown ? file.getAbsolutePath() : "";
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    dismissdialog();
                    if (TextUtils.isEmpty(s)) {
                        ToastUtil.showToast(getActivity(), "图片下载失败");
                    } else {
                        final ShareDialog shareDialog = new ShareDialog(getActivity(), "", "", "", s, 2);
                        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                shareDialog.dismiss();
                            }
                        });
                        shareDialog.show();
                    }

                }
            }.execute();

        }

        /**
         * 保存图片
         *
         * @param type  图片（文件）类型 1：网络图片，2：base64格式
         * @param image
         */
        @JavascriptInterface
        public void saveImage(String type, final String image) {
            if ("1".equals(type)) {
                String take_photo_save_path = FileUtil.BASEPATH + "/";
                String fileName = System.currentTimeMillis() + ".png";
                final File newfile = new File(take_photo_save_path, fileName);
                if (!newfile.getParentFile().exists()) {
                    newfile.getParentFile().mkdirs();
                }
                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showDialog();
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        boolean hasDown = DownloadImgUtils.downloadImgByUrl(image, newfile);
                        return hasDown ? newfile.getAbsolutePath() : "";
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        dismissdialog();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showToast(getActivity(), "图片保存失败");
                        } else {
                            ToastUtil.showToast(getActivity(), "图片保存成功：" + s);
                        }
                    }
                }.execute();

            } else if ("2".equals(type)) {
                String imagePath = FileUtil.BASEPATH + "/" + System.currentTimeMillis() + ".png";
                // 将Base64位编码的图片进行解码，并保存到指定目录
                if (FileUtil.GenerateImage(image, imagePath)) {
                    ToastUtil.showToast("图片保存成功：" + imagePath);
                } else {
                    ToastUtil.showToast(getActivity(), "图片保存失败");
                }
            }
        }

        /**
         * 保存图片并分享
         *
         * @param type  图片（文件）类型 1：网络图片，2：base64格式
         * @param image
         */
        @JavascriptInterface
        public void shareImage(String type, String image) {
            if ("1".equals(type)) {
                shareImage(image);
            } else if ("2".equals(type)) {
                String imagePath = FileUtil.BASEPATH + "/" + System.currentTimeMillis() + ".png";
                // 将Base64位编码的图片进行解码，并保存到指定目录
                if (FileUtil.GenerateImage(image, imagePath)) {
                    final ShareDialog shareDialog = new ShareDialog(getActivity(), "", "", "", imagePath, 2);
                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            shareDialog.dismiss();
                        }
                    });
                    shareDialog.show();
                } else {
                    ToastUtil.showToast(getActivity(), "图片保存失败");
                }
            }
        }   

        /**
         * 调用app的页面
         *
         * @param className 跳转页面的全路径
         */
        @JavascriptInterface
        public void startPageByClassName(String className) {
            try {
                Intent intent = new Intent();
                intent.setClassName(X5BrowserActivity.this, className);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast("找不到页面：" + className);
            }
        }

        /**
         * 调用扫描功能
         */
        @JavascriptInterface
        public void startPageScanning() {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, CaptureZbarActivity.class);
                intent.putExtra("h5_forword", true);
                startActivityForResult(intent, 15);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 调用宿主app的首页方法
         */
        @JavascriptInterface
        public void backToHome() {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 退回登录页
         */
        @JavascriptInterface
        public void login() {
            try {
                finish();
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 当前页面退出
         */
        @JavascriptInterface
        public void finishCurrentPage() {
            try {
                finish();
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 退回登录页并且直接登录
         */
        @JavascriptInterface
        public void launchApp(String account, String password, String loginPlatformCode, String platformCode) {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                intent.putExtra("h5_login", true);
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                intent.putExtra("loginPlatformCode", loginPlatformCode);
                intent.putExtra("platformCode", platformCode);
                intent.putExtra("tab_index", 2);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 退回登录页
         */
        @JavascriptInterface
        public void autoLogin(String tgcticket, String personid, String usessionid, String loginPlatformCode, String platformCode) {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 测试临时会话页面
         */
        @JavascriptInterface
        public void gotoTempClassPage(String number) {
            try {
                Intent intent = new Intent(X5BrowserActivity.this, ClassTempPageActivity.class);
                intent.putExtra("number", number);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }
        }

        /**
         * 跳转到个人（好友）空间
         */
        @JavascriptInterface
        public void gotoSpatialFriends(String userId, String userName) {
            if (!TextUtils.isEmpty(userId)) {
                SpatialFriendsActivity.launch(X5BrowserActivity.this, userId, userName);
            } else {
                Toast.makeText(X5BrowserActivity.this, "用户参数错误", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * 创建讨论组
         */
        @JavascriptInterface
        public void CreateDiscussionGroup() {
            ClassCreateOftenGroupActivity.enterIn(getActivity(),"",ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE,"",null,0);
        }

        /**
         * 打开讨论组详情
         */
        @JavascriptInterface
        public void enterDiscussionDetail(String discussionId) {
            try {
                JSONObject ext = new JSONObject();
                JSONObject d = new JSONObject();
                JSONObject tim = new JSONObject();
                tim.put("type", 2);
                tim.put("id", discussionId);
                d.put("TIM", tim);
                ext.put("ext", d.toString());
                JSONArray array = new JSONArray();
                array.put(0, ext);
                String data = array.toString();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("custompush://com.huawei.push/push_henan_detail?data=" + data));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 家庭作业
         */
        @JavascriptInterface
        public void enterHomeWork() {
            Intent intent = new Intent(X5BrowserActivity.this, WorkArrangeActivity.class);
            startActivity(intent);
        }

        /**
         * 公告通知
         */
        @JavascriptInterface
        public void enterNoticeAnnouncementViewController() {
            Intent intent = new Intent(X5BrowserActivity.this, ClassNotifyCreateActivity.class);
            startActivity(intent);
        }

        /**
         * 打开作业详情
         */
        @JavascriptInterface
        public void enterHomeWorkDetail(String hgid, String hwType, String fromType) {
            try {
                if (fromType.equals("1")) {
                    //简单指导作业
                    WorkGuidanceDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid);
                } else if (fromType.equals("2")) {
                    if (hwType.equals("t") || hwType.equals("t1") || hwType.equals("t2") || hwType.equals("t3")) {
                        WorkDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid, "");
                    } else if (hwType.equals("t4")) {
                        WorkNotificationDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid, "");
                    } else if (hwType.equals("t6")) {
                        SpokenHWDetailActivity.launchFromMessage(X5BrowserActivity.this, hgid);
                    }
                } else if (fromType.equals("3")) {
                    //考试
                    Intent intent = new Intent(getActivity(), ExamDetailTeacherActivity.class);
                    intent.putExtra("PaperId", hgid);
                    startActivity(intent);
                } else if (fromType.equals("4")) {
                    StringBuilder sAnswerSheetUrl = new StringBuilder(HttpActions.HOST_WORK_EXAM);
                    sAnswerSheetUrl.append("exam/web/mobileAnswerCard/turnPage?page=")
                            .append("publishedDetail");
                    sAnswerSheetUrl.append("&platformCode=").append(mJyUser.getPlatformCode());
                    sAnswerSheetUrl.append("&loginPlatformCode=").append(mJyUser.getLoginPlatformCode());
                    sAnswerSheetUrl.append("&userId=").append(mJyUser.getPersonid());
                    sAnswerSheetUrl.append("&userName=").append(mJyUser.getName());
                    sAnswerSheetUrl.append("&publishedId=").append(hgid);
                    Intent intent = new Intent(X5BrowserActivity.this, X5BrowserActivity.class);
                    intent.putExtra("url", sAnswerSheetUrl.toString());
                    intent.putExtra("showTitle",false);
                    startActivity(intent);
                }
            } catch (Exception e) {

            }

        }


    }
}
