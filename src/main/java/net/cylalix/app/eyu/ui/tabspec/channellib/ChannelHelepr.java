/*
 * Builds the grouped channel list for the app-management popup, stores it locally and sends edited
 * selections to a remote service. Raw channels are sorted, split into named groups by catChannel
 * or catChannelV6, then flattened into the shared lists field with a header entry before each
 * group, and written to the MyChannelDao table keyed by list position. showPop creates the popup
 * once and hands this object to a ChannelManagerView as its listener. The view then calls back
 * saveData, close, reFreshData and the other listener methods. A save request that returns a
 * non-null result notifies the ChannelDataRefreshListenter given at construction.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MyChannelDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

public class ChannelHelepr implements ChannelNewAdapter.DataChangeListenter {
    private Context mContext;
    private PopupWindow popupWindow = null;
    private ChannelManagerView cmv;
    private ChannelDataRefreshListenter mChannelDataRefreshListenter;

    JyUser jyUser;
    MyChannelDao myChannelDao;

    /**
     * Flattened display list with headers, rebuilt by getShowChannels and getShowChannelsV6,
     * emptied by getCashData and handed out by getAllChannel as the same instance.
     */
    ArrayList<MyChannel> lists = new ArrayList<>();
    /**
     * Cached by createLast so every call returns the same entry.
     */
    MyChannel lastChannel;

    public ChannelHelepr(@NonNull Context context, @NonNull ChannelDataRefreshListenter listenter, JyUser jyUser) {
        this.mChannelDataRefreshListenter = listenter;
        this.mContext = context;
        this.jyUser = jyUser;
    }

    @Override
    public void saveData(boolean isChanged, List<MyChannel> myChannels) {
        // When nothing changed, nothing is stored or sent.
        if (isChanged) {
                saveToService(getUpdatedata(myChannels));
        }
    }

    /**
     * Keeps the first channel seen for each non-empty id and drops later duplicates and entries
     * with an empty id, e.g. ids [a, "", b, a] give the first a and b. The result follows HashMap
     * order, not input order.
     */
    public Collection<MyChannel> getUpdatedata(List<MyChannel> myChannels) {
        HashMap<String, MyChannel> maps = new HashMap<>();
        for (int i = 0; i < myChannels.size(); i++) {
            MyChannel channel = myChannels.get(i);
            if (!TextUtil.isEmpty(channel.id)) {
                MyChannel item = maps.get(channel.id);
                if (item == null) {
                    maps.put(channel.id, channel);
                }
            }
        }
        return maps.values();
    }

    /**
     * Replaces the whole table with the given list, opening the DAO lazily on first use.
     */
    public void saveDataNoUpadat(List<MyChannel> myChannels) {
        if (myChannelDao == null) {
            myChannelDao = DbManager.getDaoMaster(mContext).newSession().getMyChannelDao();
        }
        myChannelDao.deleteAll();
        for(int i =0;i<myChannels.size();i++) {
            MyChannel channel = myChannels.get(i);
            // Channels tagged "logosize" by catChannel (originals that were copied into the
            // personal group) keep their stored appseq; every other entry takes its list index as
            // its order.
            if(!"logosize".equals(channel.logosize)) {
                channel.appseq = i;
            }
            // Row keys follow list position, headers included, so a five-entry list is stored as
            // _id 0 to 4.
            channel._id =  (long)i;
            myChannelDao.insertOrReplace(channel);
        }
    }

    /**
     * Opens a new session on every call and stores the channels as given, leaving appseq and _id
     * untouched.
     */
    public void saveDataNoChange(List<MyChannel> myChannels) {

        myChannelDao = DbManager.getDaoMaster(mContext).newSession().getMyChannelDao();
        myChannelDao.deleteAll();
        myChannelDao.insertOrReplaceInTx(new ArrayList(myChannels));
    }

    /**
     * The request body is the user's identity and organisation fields plus the channels under
     * "microappList".
     */
    private static final HashMap<String, Object> getReqests(JyUser user, Collection<MyChannel>
            channels) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("usertype", user.getUsertype());
        map.put("personId", user.getPersonid());
        map.put("orgaid", user.getOrgid());
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        map.put("platformCode", user.getPlatformCode());
        map.put("organame", user.getOrganame());
        map.put("microappList", channels);
        return map;
    }

    /**
     * The request runs on the io scheduler and its result is handled on the Android main thread;
     * error handling is left to BaseSubscriber.
     */
    private void saveToService(Collection<MyChannel> channels) {
        HttpApi.Instanse().getMicroAppService()
                .saveApp(getReqests(jyUser, channels))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CommonBean>() {
                    @Override
                    public void doOnNext(CommonBean result) {
                        if (result != null) {
                            if (mChannelDataRefreshListenter != null) {
                                mChannelDataRefreshListenter.updateData();
                            }
                        }
                    }
                });
    }

    private MyChannel createLastChannel() {
        MyChannel entity = new MyChannel();
        entity.setIsFix(1);
        entity.channelType = 1;
        return entity;
    }

    @Override
    public MyChannel createLast() {
        if (lastChannel == null) {
            lastChannel = createLastChannel();
        }
        return lastChannel;
    }

    @Override
    public void close(boolean update) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Acts as a toggle: the first call builds and shows the popup, a call while it is showing
     * dismisses it, and otherwise the existing window is shown again. Edit mode is cleared on
     * every call and on dismiss.
     */
    public void showPop(View v, final JyUser mJyuser) {
        ChannelNewAdapter.isEditMode = false;
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_subscribe_v2, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.subscribe_popwindow_anim_style);
            cmv = (ChannelManagerView) contentView.findViewById(R.id.cmv);

            // This call creates the view's adapter, so it has to happen before the popup is shown.
            cmv.setDataChangeListenter(this, mJyuser);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ChannelNewAdapter.isEditMode = false;
                }
            });
        } else {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return;
            }
        }
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    public List<MyChannel> getAllChannel() {
        return lists;
    }

    /**
     * Empties the shared lists and returns a separate list of all stored rows sorted by
     * MyChannel's natural order; lists is not refilled here.
     */
    public List<MyChannel> getCashData() {
        List<MyChannel> datas = new ArrayList<>();
        if (myChannelDao == null) {
            myChannelDao = DbManager.getDaoMaster(mContext).newSession().getMyChannelDao();
        }

        lists.clear();
        List<MyChannel> caches = myChannelDao.loadAll();
        datas.addAll(caches);
        //排序
        Collections.sort(datas);
        return datas;
    }

    @Override
    public void reFreshData() {
        getCashData();
    }

    /**
     * Section order is fixed: "我的应用" and "常用应用" always get a header even when empty, while the
     * organisation, city and province sections appear only when they have channels. Returns the
     * personal copies from catChannel.
     */
    public List<MyChannel> getShowChannels(ArrayList<MyChannel> myChannels) {
        lists.clear();
        Collections.sort(myChannels);
        Log.d("lucifer", "list==show==" + myChannels.toString());
        // 分类
        HashMap<String, ArrayList<MyChannel>> maps = catChannel(myChannels);

        {
            lists.add(createHeader("我的应用"));
            // These two keys are always put by catChannel, so get never returns null here.
            lists.addAll(maps.get("我的应用"));

            lists.add(createHeader("常用应用"));
            lists.addAll(maps.get("常用应用"));
        }

        // catChannel adds no key for an empty organisation name, so get returns null and the
        // section is skipped.
        ArrayList<MyChannel> l0 = maps.get(jyUser.getOrganame());
        if (l0 != null && l0.size() > 0) {
            lists.add(createHeader(jyUser.getOrganame()));
            lists.addAll(l0);
        }
        ArrayList<MyChannel> l = maps.get(jyUser.getCityName());
        if (l != null && l.size() > 0) {
            // The city section is titled with the area name when its first channel's platformcode
            // equals the user's area code and an area name exists; otherwise the city name is
            // used.
            if (!TextUtil.isEmpty(l.get(0).platformcode) && l.get(0).platformcode.equals(jyUser.getAreaCode())) {
                if (!TextUtil.isEmpty(jyUser.getAreaName())) {
                    lists.add(createHeader(jyUser.getAreaName()));
                } else {
                    lists.add(createHeader(jyUser.getCityName()));
                }
            } else {
                lists.add(createHeader(jyUser.getCityName()));
            }
            lists.addAll(l);
        }

        ArrayList<MyChannel> l2 = maps.get(jyUser.getProvinceName());
        if (l2 != null && l2.size() > 0) {
            lists.add(createHeader(jyUser.getProvinceName()));
            lists.addAll(l2);
        }

        // Headers are stored too, so the table mirrors the displayed order.
        saveDataNoUpadat(lists);

        return maps.get("我的应用");
    }


    /**
     * Sets channelType to 2 on every input channel and then puts each one into exactly one group,
     * checked in this order: "常用应用" when isdefault is "1", the organisation list when orgaid is
     * set, the province list when platformcode matches the login platform code, and otherwise the
     * city list. Any of the last three lists whose user name is empty is never put in the map, so
     * channels routed there are not returned.
     */
    public HashMap<String, ArrayList<MyChannel>> catChannel(List<MyChannel> myChannels){
        HashMap<String, ArrayList<MyChannel>> maps = new HashMap<>();

        ArrayList<MyChannel> list0 = new ArrayList<>();
        ArrayList<MyChannel> list1 = new ArrayList<>();
        ArrayList<MyChannel> list2 = new ArrayList<>();
        ArrayList<MyChannel> list3 = new ArrayList<>();
        ArrayList<MyChannel> list4 = new ArrayList<>();

        ArrayList<MyChannel> listTop = new ArrayList<>();

        maps.put("我的应用", list0);
        maps.put("常用应用", list1);
        if(!TextUtil.isEmpty(jyUser.getOrganame())) {
            maps.put(jyUser.getOrganame(), list2);
        }
        if(!TextUtil.isEmpty(jyUser.getCityName())) {
            maps.put(jyUser.getCityName(), list3);
        }
        if(!TextUtil.isEmpty(jyUser.getProvinceName())) {
            maps.put(jyUser.getProvinceName(), list4);
        }

        for (MyChannel ch : myChannels) {
            ch.channelType = 2;
            //个人复制
            if ("0".equals(ch.personClassify)) {
                // Personal channels also get a clone with channelType 1 in the "我的应用" group. The
                // original is tagged "logosize" so saveDataNoUpadat keeps its appseq.
                MyChannel item = (MyChannel) ch.clone();
                ch.logosize = "logosize";
                item.channelType = 1;
                if ("1".equals(item.istop)) {
                    listTop.add(item);
                } else
                    list0.add(item);
            }

            //常用应用
            if ("1".equals(ch.isdefault)) {
                list1.add(ch);
                continue;
            }

            if (!TextUtil.isEmpty(ch.orgaid)) {
                list2.add(ch);
                continue;
            }

            if (!TextUtil.isEmpty(ch.platformcode) && ch.platformcode.equals(jyUser.getLoginPlatformCode())) {
                list4.add(ch);
                continue;
            }

            list3.add(ch);
        }

        // Top items go first in their sorted order, e.g. sorted personal copies [A(top), B,
        // C(top)] become [A, C, B].
        if (listTop.size() > 0) {
            list0.addAll(0, listTop);
        }
        return maps;
    }

    private MyChannel createHeader(String name) {
        MyChannel channel = new MyChannel();
        channel.name = name;
        channel.setIsFix(1);
        channel.channelType = ChannelNewAdapter.TYPE_HEADER;
        return channel;
    }

    @Override
    public void onClickItem(MyChannel myChannel) {

    }

    /**
     * All three sections always get a header, even when empty. The returned personal group is not
     * part of lists.
     */
    public List<MyChannel> getShowChannelsV6(ArrayList<MyChannel> myChannels) {
        lists.clear();
        Collections.sort(myChannels);

        // 分类
        HashMap<String, ArrayList<MyChannel>> maps = catChannelV6(myChannels);

        {
            lists.add(createHeader("常用应用"));
            lists.addAll(maps.get("常用应用"));

            lists.add(createHeader("其他应用"));
            lists.addAll(maps.get("其他应用"));

            lists.add(createHeader("更多应用"));
            lists.addAll(maps.get("更多应用"));
        }
        saveDataNoUpadat(lists);
        return maps.get("我的应用");
    }

    /**
     * "我的应用" holds every personal channel; those whose defcommon is neither 0 nor -1 are in no
     * other group. Null or empty input gives four empty lists.
     */
    public HashMap<String, ArrayList<MyChannel>> catChannelV6(List<MyChannel> myChannels) {
        HashMap<String, ArrayList<MyChannel>> maps = new HashMap<>();

        ArrayList<MyChannel> listMine = new ArrayList<>();
        ArrayList<MyChannel> listCommon = new ArrayList<>();
        ArrayList<MyChannel> listExtra = new ArrayList<>();
        ArrayList<MyChannel> listMore = new ArrayList<>();

        if(myChannels!=null && myChannels.size()>0) {
            for (MyChannel item : myChannels) {
                //个人复制
                if ("0".equals(item.getPersonClassify())) {
                    listMine.add(item);
                    if (item.getDefcommon() == 0) {
                        listCommon.add(item);
                    } else if (item.getDefcommon() == -1) {
                        listExtra.add(item);
                    }
                } else {
                    listMore.add(item);
                }
            }
        }

        maps.put("我的应用", listMine);
        maps.put("常用应用", listCommon);
        maps.put("其他应用", listExtra);
        maps.put("更多应用", listMore);

        return maps;
    }

    /**
     * Called only after a save request returns a non-null result.
     */
    public interface ChannelDataRefreshListenter {
        void updateData();
    }
}
