/*
 * Publishes a text post and uploads photos for it on behalf of the current user. addPost sends one
 * request with the user's id, name and type plus the post fields, then reports success or the
 * server message to the view. uploadPhotoList copies the paths, and uploadPhoto sends them one at
 * a time, starting each next upload from the previous success callback. It collects parsed photo
 * beans in mUploadedPhotoList, which goes to the view when the queue is empty.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPublishPostView;

import org.json.JSONException;
import org.json.JSONObject;

public class SpatialPublishPostPresenter extends MvpBasePresenter<SpatialPublishPostView>{
    private JyUser mJyUser;

    private String mUserId;
    private String mUserName;
    private String mUserType;

    /**
     * Shared by the whole upload chain. The view receives this same list on completion, and the
     * next uploadPhotoList clears it.
     */
    private List<SpatialPostPhotoBean> mUploadedPhotoList = new ArrayList<SpatialPostPhotoBean>();

    public SpatialPublishPostPresenter() {
        init();
    }

    private void init(){
        // The user fields are copied once here and sent with every post.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mUserName = mJyUser.getName();
        mUserType = mJyUser.getUsertype();
    }

    public void addPost(String categoryId,String title, String content, String external_type){
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                SpatialPublishPostView view = getView();
                if(view != null){
                    view.onShowLoading(null);
                }
            }

            @Override
            public void OnError(String error) {
                SpatialPublishPostView view = getView();
                if(view != null){
                    view.onLoadDataError(error);
                    view.onHideLoading();
                }
            }

            @Override
            public void OnEnd(String result) {
                SpatialPublishPostView view = getView();
                if(view != null){

                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                        // Only "000000" counts as success here. Any other code passes
                        // requestBean.message to the error callback.
                        if(requestBean.code.equals("000000")){

                            String resultStr = requestBean.result;
                            String postId = new JSONObject(resultStr).optJSONObject("info").optString("id");
                            view.onLoadDataComplete();
                        }else{
                            view.onLoadDataError(requestBean.message);
                        }

                    } catch (JSONException e) {
                        view.onLoadDataError(e.getMessage());
                        e.printStackTrace();
                    }
                    // Runs after success, after a server error code and after a JSON failure, so
                    // loading ends whenever a response reaches an attached view.
                    view.onHideLoading();
                }
            }
        });
        api.addPost(mUserId, mUserName, mUserType, categoryId, title, content, external_type);
    }

    public void uploadPhotoList(List<String> filePathList){
        mUploadedPhotoList.clear();
        List<String> tempFileList = new ArrayList<>();
        // A copy is needed because uploadPhoto removes each path it starts, which leaves the
        // caller's list whole.
        tempFileList.addAll(filePathList);

        uploadPhoto(tempFileList);
    }

    private void uploadPhoto(List<String> tempFileList){
        // With an empty path list this branch runs at once and the view gets an empty list.
        if(tempFileList.isEmpty()){//所有图片上传完成
            SpatialPublishPostView view = getView();
            if(view != null){
                view.onHideLoading();
                view.onUploadPhotoComplete(mUploadedPhotoList);
            }

            return;
        }
        // One path is taken per step, so a list of n paths makes at most n uploads before the
        // completion branch.
        final String filePath = tempFileList.get(0);
        tempFileList.remove(0);

        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                SpatialPublishPostView view = getView();
                if(view != null){
                    // Loading is shown again at the start of every upload in the chain.
                    view.onShowLoading("正在上传");
                }
            }

            @Override
            public void OnError(String error) {
                SpatialPublishPostView view = getView();
                if(view != null){
                    view.onHideLoading();
                    // Upload errors carry no message here. The chain stops, and the photos
                    // uploaded so far stay in mUploadedPhotoList without a completion callback.
                    view.onUploadPhotoError();
                }
            }

            @Override
            public void OnEnd(String result) {
                SpatialPublishPostView view = getView();
                if(view != null){
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);

                        if(requestBean.code.equals("000000")){
                            String resultStr = requestBean.result;

                            // The photo data is read from the "info" object of the result.
                            // localPath is then set, so each server photo can be matched to its
                            // local file.
                            JSONObject infoJson = new JSONObject(resultStr).optJSONObject("info");
                            SpatialPostPhotoBean bean = SpatialPostPhotoBean.paserBean(infoJson);
                            bean.localPath = filePath;
                            mUploadedPhotoList.add(bean);

                            uploadPhoto(tempFileList);
                        }else{
                            view.onHideLoading();
                            view.onUploadPhotoError();
                        }

                    } catch (JSONException e) {
                        view.onHideLoading();
                        view.onUploadPhotoError();
                        e.printStackTrace();

                    }
                }
            }
        });
        api.uploadPostPhoto(mUserId, filePath);
    }
}
