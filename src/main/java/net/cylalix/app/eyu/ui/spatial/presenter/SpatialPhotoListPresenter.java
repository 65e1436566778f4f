/*
 * Loads an album's photos page by page for a list view and tags each photo with a section number
 * so rows can be grouped under sticky headers by upload time. refreshData and loadMoreData choose
 * the page and call loadData, which sends one request through SpatailApi and handles its
 * callbacks. isRequesting blocks a second request while one is outstanding, and hasMoreData stops
 * paging once the server runs out. mSectionMap and mSection carry the group numbering across pages
 * until a first page resets them. setAlbumId must be called before loading, because its value goes
 * into every request.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPhotoBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPhotoListView;

import org.json.JSONException;
import org.json.JSONObject;

public class SpatialPhotoListPresenter extends MvpBasePresenter<SpatialPhotoListView>{

    private JyUser mJyUser;

    private String mUserId;
    private String mUserType;
    private String mOrgId;
    private String mClassId;
    private int mCurPageIndex;
    private String mAlbumId;
    /**
     * Maps each upload time string to its section number. It is kept across pages, so a group
     * split over two pages keeps one number.
     */
    private HashMap<String, Integer> mSectionMap = new HashMap<>();
    private int mSection = 0;
    /**
     * Set just before each request and cleared in both OnError and OnEnd, even when no view is
     * attached, so a detached view does not block later loads.
     */
    private boolean isRequesting = false;
    private boolean hasMoreData = true;
    public SpatialPhotoListPresenter() {
        init();
    }

    private void init(){
        // The user is read once at construction, so later changes to the stored user are not seen
        // by this presenter.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mUserType = mJyUser.getUsertype();
        mOrgId = mJyUser.getOrgid();
        mClassId = mJyUser.getClassid();
    }

    public void setAlbumId(String albumId){
        this.mAlbumId = albumId;
    }

    public void refreshData(){
        // A refresh asked for while a request is outstanding is dropped, not queued.
        if(!isRequesting){
            mCurPageIndex = 1;
            loadData(mCurPageIndex);
        }

    }

    public void loadMoreData(){
        if(hasMoreData && ! isRequesting){
            // The page counter moves forward before the request is sent, and OnError moves it
            // back.
            loadData(++mCurPageIndex);
        }
    }

    private void loadData(int page){
        isRequesting = true;
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                SpatialPhotoListView view = getView();
                if(view != null){
                    view.onLoadDataStart();
                }
            }

            @Override
            public void OnError(String error) {
                SpatialPhotoListView view = getView();
                if(view != null){
                    view.onLoadDataError(error);
                    view.onHideLoading();
                }
                // A failed load-more page must be requested again next time.
                if(mCurPageIndex > 1){
                    mCurPageIndex--;
                }
                isRequesting = false;
            }

            @Override
            public void OnEnd(String result) {
                SpatialPhotoListView view = getView();
                if(view != null){

                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                        String resultStr = requestBean.result;

                        JSONObject resultJson = new JSONObject(resultStr);
                        int curPage = resultJson.optInt("page");
                        int total = resultJson.optInt("count");//总共条目数

                        // The page number comes from the response, not from the request. On page
                        // 1, section numbering restarts and the old rows are cleared before the
                        // new rows are grouped.
                        if(curPage == 1){
                            resetSection();//重置section值
                            view.clearLoadData();
                        }
                        List<SpatialPhotoBean> list = groupForPhotoList(SpatialPhotoBean.paserList(resultJson.optJSONArray("list")));

                        view.onLoadDataComplete(list);

                        // More pages are assumed only when the view's row count after this page
                        // differs from the server total and this page brought at least 20 rows.
                        // Example: with a total of 45 and pages of 20, 20 and 5, the view holds 40
                        // after page 2 and that page had 20 rows, so there are more. Page 3 has 5
                        // rows, so paging stops.
                        if(view.getData().size() != total && list.size() >= 20){
                            hasMoreData = true;
                            view.onLoadHasMoreData(true);
                        }else{
                            hasMoreData = false;
                            view.onLoadHasMoreData(false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.onLoadDataError(e.getMessage());
                    }
                    view.onHideLoading();
                }
                isRequesting = false;
            }
        });
        api.getPhotoList(mAlbumId, mUserId, page);
    }

    /**
     * 重置section值
     */
    private void resetSection(){
        mSectionMap.clear();
        mSection = 0;
    }

    /**
     * 按上传时间分组,用于粘性页头
     */
    private List<SpatialPhotoBean> groupForPhotoList(List<SpatialPhotoBean> list) {
        // Section numbers are handed out in first-seen order. Example: page 1 with times A, A, B
        // gives sections 0, 0, 1, and page 2 with times B, C then gives 1, 2.
        for (int i = 0; i < list.size(); i++) {
            SpatialPhotoBean _bean = list.get(i);
            //设置新的section
            if(!mSectionMap.containsKey(_bean.uploadTimeStr)){
                _bean.section = mSection;
                mSectionMap.put(_bean.uploadTimeStr, mSection);
                mSection++;
            }else {
                _bean.section = mSectionMap.get(_bean.uploadTimeStr);
            }
        }
        return list;
    }
}
