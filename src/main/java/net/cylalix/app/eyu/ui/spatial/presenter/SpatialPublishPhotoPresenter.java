/*
 * Publishes photos into an album for the current user and keeps the album last chosen, per user,
 * in preferences. uploadPhotoList copies the paths, and uploadPhoto uploads them one at a time,
 * with each step starting the next from its success callback and collecting the returned keys in
 * mUploadedImgList. When the queue is empty, savePhotoToAlbum sends all collected keys together
 * with the album id and text. readSelectAlbumData and saveSelectAlbumData store the selected album
 * as Gson JSON. When none is stored, createAlbum makes a default album on the server and saves it
 * once the server answers.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPublishPhotoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpatialPublishPhotoPresenter extends MvpBasePresenter<SpatialPublishPhotoView>{
    private JyUser mJyUser;

    private String mUserId;
    private String mUserType;
    private String mAlbumId;
    /**
     * Sent once with the batch save in savePhotoToAlbum, not with each upload.
     */
    private String mContent;//作为整个相册的说明

    /**
     * Filled in upload order by uploadPhoto and read by savePhotoToAlbum. It is cleared at the
     * start of each uploadPhotoList.
     */
    private List<UploadedImageInfo> mUploadedImgList = new ArrayList<>();

    public SpatialPublishPhotoPresenter() {
        init();
    }

    private void init(){
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mUserType = mJyUser.getUsertype();
    }

    /**
     * 保存所选相册信息
     */
    public void saveSelectAlbumData(SpatialAlbumBean albumBean){
        Gson gson = new Gson();
        Type type = new TypeToken<SpatialAlbumBean>(){}.getType();
        String jsonString = gson.toJson(albumBean, type);
        // The key includes the user id, so each user on the device keeps their own selected album.
        EyuPreference.I().putString("SpatialSelectAlbum_" + mUserId, jsonString);
    }

    /**
     * 读取本地保存的相册
     */
    public SpatialAlbumBean readSelectAlbumData(){
        String jsonStr = EyuPreference.I().getString("SpatialSelectAlbum_" + mUserId, "");
        SpatialAlbumBean albumBean = null;
        //如果相册为空，则默认创建一个相册
        if(TextUtils.isEmpty(jsonStr)){
            createAlbum("手机相册", "自动创建默认相册", 1);
        }else{
            Gson gson = new Gson();
            Type type = new TypeToken<SpatialAlbumBean>(){}.getType();
            albumBean = gson.fromJson(jsonStr, type);
        }
        return albumBean;
    }

    public void uploadPhotoList(List<String> filePathList, String albumId, String content){
        this.mAlbumId = albumId;
        this.mContent = content;
        mUploadedImgList.clear();
        // The upload works on a copy because uploadPhoto removes entries as it goes, which leaves
        // the caller's list untouched. mAlbumId and mContent are set first because
        // savePhotoToAlbum reads them at the end of the chain.
        List<String> tempFileList = new ArrayList<>();
        tempFileList.addAll(filePathList);

        uploadPhoto(tempFileList);
    }

    /**
     * title is final because the success callback copies it into the album bean. content and
     * rangType are passed straight to the request.
     */
    public void createAlbum(final String title, String content, int rangType){

        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                SpatialPublishPhotoView view = getView();
            }

            @Override
            public void OnError(String error) {
                SpatialPublishPhotoView view = getView();
                if(view != null){
                    view.onHideLoading();
                }
            }

            @Override
            public void OnEnd(String result) {
                SpatialPublishPhotoView view = getView();
                if(view != null){
                    // Loading is hidden before the response is parsed, so it is hidden even when
                    // parsing fails.
                    view.onHideLoading();

                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                        // Both handled codes save the new album as the selected one and notify the
                        // view. Any other code, and any JSON failure, ends without a view
                        // callback.
                        if(requestBean.code.equals("000000")){
                            String resultStr = requestBean.result;

                            String albumId = new JSONObject(resultStr).optString("id");
                            SpatialAlbumBean albumBean = new SpatialAlbumBean();
                            albumBean.name = title;
                            albumBean.id = albumId;

                            saveSelectAlbumData(albumBean);
                            view.onCreateAlbumScusess(albumBean);

                        }else if(requestBean.code.equals("200001")){
                            // This branch reads the id from the top level of the raw response, not
                            // from requestBean.result.
                            String albumId = new JSONObject(result).optString("id");
                            SpatialAlbumBean albumBean = new SpatialAlbumBean();
                            albumBean.name = title;
                            albumBean.id = albumId;

                            saveSelectAlbumData(albumBean);
                            view.onCreateAlbumScusess(albumBean);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        api.createAlbum(mUserId, title, content, rangType);
    }

    private void uploadPhoto(List<String> tempFileList){
        // Reached after the last upload succeeds, or at once for an empty path list, which then
        // saves an empty key array.
        if(tempFileList.isEmpty()){//所有图片上传完成
            SpatialPublishPhotoView view = getView();
            if(view != null){
                view.onHideLoading();

            }
            //照片保存到相册
            savePhotoToAlbum();
            return;
        }
        // The head of the queue is taken before the request starts. The shared list shrinks by one
        // on each step, so the chain makes at most one request per path.
        final String filePath = tempFileList.get(0);
        tempFileList.remove(0);

        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                SpatialPublishPhotoView view = getView();
                if(view != null){
                    view.onShowLoading("");
                }
            }

            @Override
            public void OnError(String error) {
                // A failed upload stops the chain: the remaining files are not uploaded and
                // savePhotoToAlbum is not called.
                SpatialPublishPhotoView view = getView();
                if(view != null){
                    view.onHideLoading();
                    view.onUploadPhotoError(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                SpatialPublishPhotoView view = getView();
                if(view != null){
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);

                        if(requestBean.code.equals("000000")){
                            String resultStr = requestBean.result;
                            JSONObject resultJson = new JSONObject(resultStr);
                            String imgurl = resultJson.optString("imgurl");
                            String imgkey = resultJson.optString("imgkey");

                            // Example: paths a, b, c are uploaded in turn, followed by one save
                            // whose keys are in that same order.
                            mUploadedImgList.add(new UploadedImageInfo(filePath, imgurl, imgkey));
                            // The next upload starts only from here, so uploads run one after
                            // another. If the view is detached when a response arrives, nothing in
                            // this block runs and the chain stops.
                            uploadPhoto(tempFileList);
                        }else{
                            view.onHideLoading();
                            view.onUploadPhotoError(requestBean.message);
                        }

                    } catch (JSONException e) {
                        view.onHideLoading();
                        view.onUploadPhotoError(e.getMessage());
                        e.printStackTrace();

                    }
                }
            }
        });
        api.uploadAlbumPhoto(mUserId, filePath);
    }

    private void savePhotoToAlbum(){
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                SpatialPublishPhotoView view = getView();
                if(view != null){
                    view.onHideLoading();
                    view.onSavePhotoError(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                SpatialPublishPhotoView view = getView();
                if(view != null){
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                        if(requestBean.code.equals("000000")){
                            view.onSavePhotoToAblumComplete();
                        }else{
                            view.onSavePhotoError(requestBean.message);
                        }
                    } catch (Exception e) {
                        view.onSavePhotoError(e.getMessage());
                        e.printStackTrace();
                    }
                    view.onHideLoading();

                }
            }
        });
        JSONArray jsonArray = new JSONArray();
        // Only imgKey is sent. The local paths and image urls are not part of the save request.
        for(int i = 0; i < mUploadedImgList.size(); i++){
            jsonArray.put(mUploadedImgList.get(i).imgKey);
        }
        api.savePhotoToAlbum(mUserId, mAlbumId, jsonArray,mContent);
    }

    /**
     * Holds what one successful upload returned, next to the local file it came from.
     */
    class UploadedImageInfo{
        String localPath;
        String imgUrl;
        String imgKey;

        public UploadedImageInfo(String localPath, String imgUrl, String imgKey) {
            this.localPath = localPath;
            this.imgUrl = imgUrl;
            this.imgKey = imgKey;
        }
    }
}
