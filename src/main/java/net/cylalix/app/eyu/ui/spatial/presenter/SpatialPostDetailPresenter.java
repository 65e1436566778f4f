/*
 * Fetches one post's details for the current user and hands the parsed info object to the detail
 * view. getDetailData builds a new SpatailApi for each call, attaches a listener that drives the
 * view's loading state, and sends the request. Every callback checks that a view is still attached
 * before it touches the view.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostDetailBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPostDetailView;

import org.json.JSONException;
import org.json.JSONObject;

public class SpatialPostDetailPresenter extends MvpBasePresenter<SpatialPostDetailView>{

    private JyUser mJyUser;

    private String mUserId;

    public SpatialPostDetailPresenter() {
        init();
    }

    private void init(){
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Only the person id is kept, and it is sent with each detail request.
        mUserId = mJyUser.getPersonid();
    }

    /**
     * Nothing stops concurrent calls. Each call has its own listener, and each one that completes
     * reaches the attached view.
     */
    public void getDetailData(String postId){

        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                SpatialPostDetailView view = getView();
                if(view != null){
                    view.onShowLoading();
                }
            }

            @Override
            public void OnError(String error) {
                SpatialPostDetailView view = getView();
                if(view != null){
                    // A network error shows the error and hides loading. The presenter has no
                    // state of its own to reset here.
                    view.onLoadDataError(error);
                    view.onHideLoading();
                }
            }

            @Override
            public void OnEnd(String result) {
                SpatialPostDetailView view = getView();
                if(view != null){

                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                        String resultStr = requestBean.result;

                        // The post data sits under an "info" object inside the result string
                        // unwrapped from SpatialRequestBean.
                        JSONObject infoJson = new JSONObject(resultStr).optJSONObject("info");
                        SpatialPostDetailBean bean = SpatialPostDetailBean.paserBean(infoJson);

                        view.onLoadDataComplete(bean);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.onLoadDataError(e.getMessage());
                    }
                    // Loading is hidden after success and after a JSON failure. A JSON failure
                    // gives the view an error callback.
                    view.onHideLoading();
                }
            }
        });
        api.getPostDetail(mUserId, postId);
    }
}
