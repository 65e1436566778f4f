/*
 * Collects image paths from a multi-pick screen, keeps only those whose extension passes the
 * extTypes filter, and lists their names. Paths are kept once each, in order. On upload, it sends
 * all kept paths with the user's session fields in one multipart request. The reply code decides
 * between finishing with a result and re-enabling the button after a toast.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.loacl.media.Action;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 上传作品：网页的 uploadwork 打开（extras：workid 活动的作品 id，tips 提示文字，extTypes 可传的扩展名），
 * 选图片（Action.ACTION_MULTIPLE_PICK_TO_AMS）后一起传到 HttpActions.AMS_WORKS_UPLOAD，成功时返回 onSuccess。
 */
public class WorksUploadCreateActivity extends BaseActivity {

    /**
     * Request code for the picker, checked in onActivityResult so other results are ignored.
     */
    private static final int REQUEST_PICK = 1;

    /**
     * Accepted paths in pick order; the same list feeds the name rows and the upload, and a path
     * is added at most once.
     */
    private final ArrayList<String> files = new ArrayList<>();
    private LinearLayout fileList;
    private View upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_works_upload_create);
        String tips = getIntent().getStringExtra("tips");
        TextView tipsView = (TextView) findViewById(R.id.tv_tips);
        tipsView.setText(tips);
        // An empty or missing tips extra hides the tips line.
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        fileList = (LinearLayout) findViewById(R.id.ll_files);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Action.ACTION_MULTIPLE_PICK_TO_AMS);
                // The picker gets ImagesSelectorActivity's default maximum as its selection limit.
                intent.putExtra(ImagesSelectorActivity.MAX_SELECT_IMAGE_COUNT, ImagesSelectorActivity.DEFAULT_IMAGE_NUMBER);
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
        upload = findViewById(R.id.btn_upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a null Intent leaves the list unchanged.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Picked paths come back under the "urls" extra; a missing list is treated as empty by the
        // loop condition.
        ArrayList<String> urls = data.getStringArrayListExtra("urls");
        for (int i = 0; urls != null && i < urls.size(); i++) {
            String path = urls.get(i);
            // Each rejected path gets its own toast naming the file; the remaining paths are still
            // processed.
            if (!allowed(path)) {
                ToastUtil.showToast(this, getString(R.string.works_upload_type, new File(path).getName()));
            } else if (!files.contains(path)) {
                files.add(path);
                TextView name = new TextView(this);
                // Padding is in pixels, since setPadding takes raw pixel values.
                name.setPadding(0, 12, 0, 12);
                name.setText(new File(path).getName());
                fileList.addView(name);
            }
        }
    }

    /** 扩展名在 extTypes（逗号、竖线或空格分隔）里；没有 extTypes 时都可以 */
    private boolean allowed(String path) {
        // The filter is read from the Intent on each call, so it is the same one for every pick.
        String extTypes = getIntent().getStringExtra("extTypes");
        if (TextUtils.isEmpty(extTypes)) {
            return true;
        }
        // Extension is the text after the last dot, lowercased: "/sd/A.JPG" gives "jpg"; a path
        // with no dot gives the whole path, since lastIndexOf returns -1 and substring starts at
        // 0.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        // Semicolons also split. For example, ".JPG, png" lowercases and splits to ".jpg" and
        // "png"; dots are removed, so "jpg" and "png" both match.
        for (String type : extTypes.toLowerCase(Locale.ROOT).split("[,|;\\s]+")) {
            if (type.replace(".", "").equals(ext)) {
                return true;
            }
        }
        return false;
    }

    private void upload() {
        // Empty selection: toast only, no request and no dialog.
        if (files.isEmpty()) {
            ToastUtil.showToast(this, getString(R.string.works_upload_empty));
            return;
        }
        // Disabling before the request blocks a second tap from sending a duplicate upload; failed
        // turns it back on.
        upload.setEnabled(false);
        showDialog(getString(R.string.works_upload_sending));
        // Reads the current user from EyuApplication; the user must be logged in, or the getters
        // below throw.
        JyUser user = EyuApplication.I.getJyUser();
        Map<String, String> params = new HashMap<String, String>();
        params.put("workid", getIntent().getStringExtra("workid"));
        params.put("personid", user.getPersonid());
        params.put("usessionid", user.getUsessionid());
        params.put("platformCode", user.getPlatformCode());
        // The parser returns the raw reply text, and OnEnd decodes it as JSON itself.
        AbstractWebLoadManager<String> manager = new AbstractWebLoadManager<String>() {
            @Override
            protected String paserJSON(String strResult) {
                return strResult;
            }
        };
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                failed(error);
            }

            @Override
            public void OnEnd(String result) {
                // A reply that is not a JSON object counts as a failure, with the generic message.
                JSONObject reply;
                try {
                    reply = new JSONObject(result);
                } catch (Exception e) {
                    failed(getString(R.string.works_upload_failed));
                    return;
                }
                // Only code "000000" is success; otherwise the server's msg is shown, or the
                // generic text when msg is empty or absent.
                if (!"000000".equals(reply.optString("code"))) {
                    failed(TextUtils.isEmpty(reply.optString("msg")) ? getString(R.string.works_upload_failed) : reply.optString("msg"));
                    return;
                }
                dismissdialog();
                ToastUtil.showToast(WorksUploadCreateActivity.this, getString(R.string.works_upload_done));
                // The caller receives RESULT_OK with onSuccess=true before this screen finishes.
                setResult(RESULT_OK, new Intent().putExtra("onSuccess", true));
                finish();
            }
        });
        // Every kept path is sent under the form field name "file", with the params as the other
        // form fields.
        manager.startLoadFormimg(HttpActions.AMS_WORKS_UPLOAD, params, files, "file");
    }

    /**
     * Shared failure path: closes the progress dialog and re-enables upload so the user can retry
     * with the same files.
     */
    private void failed(String message) {
        dismissdialog();
        upload.setEnabled(true);
        ToastUtil.showToast(this, message);
    }
}
