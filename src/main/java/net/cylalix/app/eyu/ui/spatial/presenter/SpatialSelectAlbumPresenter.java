/*
 * Loads the current user's album list page by page for an album picker. refreshData and
 * loadMoreData set the page counter and call loadData, which sends one request. On response it
 * clears the view for page 1, tells the view whether more pages exist, and then hands it the new
 * albums. There is no in-flight flag, so each call sends its own request.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialSelectAlbumView;

import org.json.JSONException;
import org.json.JSONObject;

public class SpatialSelectAlbumPresenter extends MvpBasePresenter<SpatialSelectAlbumView>{

    private JyUser mJyUser;

    private String mUserId;
    private String mUserType;
    private String mOrgId;
    private String mClassId;
    /**
     * The page that loadMoreData requests next is one past this value, and refreshData sets it to
     * 1.
     */
    private int mCurPageIndex;

    public SpatialSelectAlbumPresenter() {
        init();
    }

    private void init(){
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mUserType = mJyUser.getUsertype();
        mOrgId = mJyUser.getOrgid();
        mClassId = mJyUser.getClassid();
    }

    public void refreshData(){
        mCurPageIndex = 1;
        loadData(mCurPageIndex);
    }

    public void loadMoreData(){
        // The counter moves forward before the request is sent.
        loadData(++mCurPageIndex);
    }
    /**
     * This method is public, so a page can be requested directly. Doing so leaves mCurPageIndex
     * unchanged.
     */
    public void loadData(int page){
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                SpatialSelectAlbumView view = getView();
                if(view != null){
                    view.onLoadDataStart();
                }
            }

            @Override
            public void OnError(String error) {
                SpatialSelectAlbumView view = getView();
                if(view != null){
                    view.onLoadDataError(error);
                    view.onHideLoading();
                }
            }

            @Override
            public void OnEnd(String result) {
                SpatialSelectAlbumView view = getView();
                if(view != null){

                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                        String resultStr = requestBean.result;

                        JSONObject resultJson = new JSONObject(resultStr);
                        int curPage = resultJson.optInt("page");
                        int maxPage = resultJson.optInt("max_page");

                        List<SpatialAlbumBean> list = SpatialAlbumBean.paserList(resultJson.optJSONArray("list"));

                        // The response's page number decides the clearing, and the clearing
                        // happens before onLoadDataComplete receives the albums.
                        if(curPage == 1){
                            view.clearLoadData();
                        }
                        // Paging uses the server's max_page rather than row counts. Example: page
                        // 2 with a max_page of 3 reports more pages, while page 3 of 3 does not.
                        if(curPage < maxPage){
                            view.onLoadHasMoreData(true);
                        }else{
                            view.onLoadHasMoreData(false);
                        }
                        view.onLoadDataComplete(list);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.onLoadDataError(e.toString());
                    }
                    view.onHideLoading();
                }
            }
        });
        api.getAlbumList(mUserId, page);
    }
}
