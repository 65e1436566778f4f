package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StringCallBack;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV6;
import net.cylalix.app.eyu.widget.ActionSheet;

/**
 * 班级详情
 */
public class ClassDetailActivity extends BaseActivity {

    public static void enterIn(Activity activity, ClassEntity classEntity, int type) {
        Intent intent = new Intent(activity, ClassDetailActivity.class);
        intent.putExtra("classBean", classEntity);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * 班级中“发布”菜单：通知、打卡、讨论组、作业、活动
     */
    public static List<ActionSheet.ActionItem> getBottomSheetItem() {
        List<ActionSheet.ActionItem> items = new ArrayList<>();
        items.add(new ActionSheet.ActionItem("通知", Color.BLACK));
        items.add(new ActionSheet.ActionItem("打卡", Color.BLACK));
        items.add(new ActionSheet.ActionItem("讨论组", Color.BLACK));
        items.add(new ActionSheet.ActionItem("作业", Color.BLACK));
        items.add(new ActionSheet.ActionItem("活动", Color.BLACK));
        return items;
    }

    /**
     * 浙江平台（330000）的“发布”菜单：打卡、讨论组、作业、活动
     */
    public static List<ActionSheet.ActionItem> getBottomSheetItemForzhejiang() {
        List<ActionSheet.ActionItem> items = new ArrayList<>();
        items.add(new ActionSheet.ActionItem("打卡", Color.BLACK));
        items.add(new ActionSheet.ActionItem("讨论组", Color.BLACK));
        items.add(new ActionSheet.ActionItem("作业", Color.BLACK));
        items.add(new ActionSheet.ActionItem("活动", Color.BLACK));
        return items;
    }

    /**
     * H5 应用地址：在用户参数之后加上页面类型 pageType，有班级时再加班级ID与班级名称
     */
    public static String buildUrl(String url, JyUser jyUser, ClassEntity classEntity, int type) {
        String result = MainNewFragmentV6.buildUrl(url, jyUser);
        if (TextUtils.isEmpty(result)) {
            return result;
        }
        StringBuilder sb = new StringBuilder(result);
        sb.append("&pageType=").append(type);
        if (classEntity != null) {
            sb.append("&classId=").append(classEntity.getClassId());
            if (!TextUtils.isEmpty(classEntity.getClassName())) {
                sb.append("&className=").append(Uri.encode(classEntity.getClassName()));
            }
        }
        return sb.toString();
    }

    /**
     * 显示班级（classType 为 0）或群组的头像：图片地址取本地缓存的班级信息，没有时用群组信息；
     * 都没有时显示 defaultRes。callBack 不为空时回调所用的图片地址（没有时为空字符串）
     */
    public static void setImageIcon(Context context, ImageView imageView, String classId, int classType,
                                    int defaultRes, StringCallBack callBack) {
        String pic = null;
        ClassInfoDao classInfoDao = DbManager.getDaoSession(EyuApplication.I).getClassInfoDao();
        GroupInfoDao groupInfoDao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
        if (classType == 0) {
            ClassInfo info = classInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classId)).unique();
            if (info != null) {
                pic = info.flagPic;
            }
        }
        if (TextUtils.isEmpty(pic)) {
            GroupInfo groupInfo = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classId)).unique();
            if (groupInfo != null) {
                pic = groupInfo.groupIconMiddle;
            }
        }
        if (TextUtils.isEmpty(pic)) {
            imageView.setImageResource(defaultRes);
            pic = "";
        } else {
            Glide.with(context)
                    .load(pic)
                    .placeholder(defaultRes)
                    .error(defaultRes)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        if (callBack != null) {
            callBack.callBack(pic);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
    }
}
