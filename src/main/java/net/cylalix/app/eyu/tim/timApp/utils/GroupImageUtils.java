/*
 * Draws a group's avatar into an ImageView from the locally stored group record.
 * getGroupImageResource looks the group up through the DAO and loads its saved image, which may be
 * a web URL or an existing local file, through Glide. When neither applies it falls to
 * getMemberList, which gets member ids from the record's cached joined string or, failing that,
 * from the IM SDK. loadMultiImage then hands up to four member head URLs to TeamHeadSynthesizer,
 * which composes one image from them. A freshly fetched member list is written back into the
 * record, so later calls skip the SDK query.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.view.grouphead.support.TeamHeadSynthesizer;
import net.cylalix.app.eyu.utils.HttpActions;

public class GroupImageUtils {

    /**
     * Separator for the member ids stored together in one string on CommonGroupBean; it is a
     * single character, and the removal of the trailing separator in getMemberList relies on that.
     */
    private static final String SPLIT_FLAG = "、";

    /**
     * 获取群默认头像
     */
    public static void getGroupImageResource(Context context, CommonGroupBeanDao commonGroupBeanDao, String
            id, ImageView iv, int viewWidth, int viewHeight, int padding, int defaultRes, int bgColor) {
        // A null DAO is allowed; one is taken from the app's DAO session instead.
        if (commonGroupBeanDao == null) {
            commonGroupBeanDao = DbManager.getDaoSession(context).getCommonGroupBeanDao();
        }
        CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(id, commonGroupBeanDao);
        // When there is no stored record for this id, the method returns without touching the
        // view.
        if (!EmptyUtils.isEmpty(groupBean)) {
            String imageUrl = groupBean.getImageUrl();
            if (!EmptyUtils.isEmpty(imageUrl)) {
                // Only web URLs go to Glide without a placeholder; any other value is treated as a
                // local file path.
                if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                    Glide.with(context).load(imageUrl).into(iv);
                } else {
                    File file = new File(imageUrl);
                    if (file.exists()) {
                        Glide.with(context).load(file).placeholder(defaultRes).error(defaultRes)
                                .into(iv);
                    } else {
                        // A saved path whose file no longer exists falls back to composing the
                        // avatar from the members.
                        getMemberList(groupBean, context, commonGroupBeanDao, id, iv,
                                viewWidth, viewHeight, padding, defaultRes, bgColor);
                    }
                }
            } else {
                getMemberList(groupBean, context, commonGroupBeanDao, id, iv,
                        viewWidth, viewHeight, padding, defaultRes, bgColor);
            }
        }
    }

    /**
     * The caller must pass a non-null groupBean. Nothing is drawn while the user is not logged in
     * to IM.
     */
    public static void getMemberList(CommonGroupBean groupBean, final Context context, final CommonGroupBeanDao commonGroupBeanDao, String id, ImageView
            iv, final int viewWidth, final int viewHeight, final int padding, final int defaultRes, final int bgColor) {
        final CommonGroupBeanDao dao = commonGroupBeanDao;
        final String thisId = id;
        final ImageView thisImageView = iv;
        if (!IMLoginUtils.isIMLogin()) {
            return;
        }
        String mem = groupBean.getMembers();
        if (!EmptyUtils.isEmpty(mem)) {
            // For example, "a、b、c" gives the three ids ["a", "b", "c"].
            String[] memArray = mem.split(SPLIT_FLAG);
            List<String> imembers = Arrays.asList(memArray);
            loadMultiImage(context, dao, thisId, imembers, thisImageView, viewWidth, viewHeight, padding, defaultRes, bgColor);
        } else {
            // The SDK query is asynchronous. Its errors are ignored, which leaves the view as it
            // was.
            TIMGroupManagerExt.getInstance().getGroupMembers(id, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                    if (!EmptyUtils.isEmpty(timGroupMemberInfos)) {
                        List<String> members = new ArrayList<>();
                        StringBuffer sb = new StringBuffer();
                        for (TIMGroupMemberInfo temp : timGroupMemberInfos) {
                            // Null members and members with an empty user id are skipped in both
                            // the list and the joined string.
                            if (temp != null && !EmptyUtils.isEmpty(temp.getUser())) {
                                members.add(temp.getUser());
                                sb.append(temp.getUser()).append(SPLIT_FLAG);
                            }
                        }
                        if (sb.length() > 0) {
                            // Drops the separator appended after the last id, so "a、b、" becomes
                            // "a、b".
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        loadMultiImage(context, dao, thisId, members, thisImageView, viewWidth, viewHeight, padding, defaultRes, bgColor);
                        // Saving the joined ids lets the next call take the cached branch above.
                        groupBean.setMembers(sb.toString());
                        dao.insertOrReplace(groupBean);
                    }
                }
            });
        }
    }

    /**
     * Builds head URLs from the given member ids and starts composition; the DAO and the group id
     * are passed to the synthesizer along with the view.
     */
    public static void loadMultiImage(Context context, CommonGroupBeanDao commonGroupBeanDao, String id, List<String> imembers, ImageView
            iv, int viewWidth, int viewHeight, int padding, int defaultRes, int bgColor) {
        List<String> headList = new ArrayList<>();
        for (String temp : imembers) {
            // Only ids longer than six characters count, and only the first four that qualify are
            // used. The first six characters are cut off before the rest is appended to
            // QUERYHEADBYID. For example, with five qualifying ids the fifth is ignored, and an id
            // of exactly six characters is skipped.
            if (temp.length() > 6 && headList.size() < 4) {
                headList.add(HttpActions.QUERYHEADBYID + temp.substring(6));
            }
        }

        TeamHeadSynthesizer teamHeadSynthesizer = new TeamHeadSynthesizer(context, iv, id, commonGroupBeanDao);
        // Size, default image, background and gap are all set before load() runs.
        teamHeadSynthesizer.setMaxWidthHeight(viewWidth, viewHeight);
        teamHeadSynthesizer.setDefaultImage(defaultRes);
        teamHeadSynthesizer.setBgColor(bgColor);
        teamHeadSynthesizer.setGap(padding);
        teamHeadSynthesizer.getMultiImageData().setImageUrls(headList);
        teamHeadSynthesizer.load();
    }
}
