/*
 * Activity that hosts a ResourcesMainFragment and queues files returned from picker screens for
 * netdisk upload. onCreate adds the fragment only on first creation. onActivityResult acts only on
 * RESULT_OK and handles three request codes, each reading paths from a differently named extra. It
 * turns those paths into File objects, hands them to NetdiskUploadManager and shows an uploading
 * toast.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.EmptyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.ResourcesMainFragment;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.utils.ToastUtil;

public class ResourcesMainActivity extends BaseActivity{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_main);
        // After a restore, the fragment manager brings back the existing fragment, so adding
        // another here would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ResourcesMainFragment()).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets results for requests started by fragments reach those
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {

            // Code 188 returns a list of paths in "paths" and an optional target folder in
            // "parentId". A null or empty list skips the upload entirely.
            if(requestCode == 188) {
                List<String> pathList = data.getStringArrayListExtra("paths");
                if (!EmptyUtils.isEmpty(pathList)) {
                    List<File> fileList = new ArrayList<>();
                    for (String path : pathList) {
                        fileList.add(new File(path));
                    }
                    String parentId = data.getStringExtra("parentId");
                    if(TextUtils.isEmpty(parentId)) {
                        parentId = "0";
                    }
                    // Uploads into the chosen parent, or the root "0" when none is given.
                    NetdiskUploadManager.instance().addUploadFiles(fileList, parentId);
                    ToastUtil.showToast(this, "文件上传中...");
                }
            }else if(requestCode == 18) {
                // Code 18 returns one path in "musicUrls". It is uploaded to the root "0" only if
                // that file exists on disk.
                String file = data.getStringExtra("musicUrls");
                File absoluteFile = new File(file);
                if(absoluteFile.exists()) {
                    ArrayList<File> fileList = new ArrayList<>();
                    fileList.add(absoluteFile);
                    NetdiskUploadManager.instance().addUploadFiles(fileList, "0");
                    ToastUtil.showToast(this, "文件上传中...");
                }
            }else if(requestCode == 291){
                // Code 291 returns paths in "urls" and always uploads them to the root "0". A null
                // or empty list skips the upload.
                List<String> pathList = data.getStringArrayListExtra("urls");
                if (!EmptyUtils.isEmpty(pathList)) {
                    List<File> fileList = new ArrayList<>();
                    for (String path : pathList) {
                        fileList.add(new File(path));
                    }
                    NetdiskUploadManager.instance().addUploadFiles(fileList, "0");
                    ToastUtil.showToast(this, "文件上传中...");
                }
            }
        }
    }
}
