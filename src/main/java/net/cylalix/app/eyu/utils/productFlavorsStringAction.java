/*
 * Applies per-edition settings: it sets the share image address and, in one branch, several
 * HttpActions server addresses. The branch depends on which HeadCode constant currently holds
 * henan. init must run before other code reads these values.
 */
package net.cylalix.app.eyu.utils;

/**
 * 多渠道包处理
 *
 */
public class productFlavorsStringAction {
    /**
     * Default share image, kept when no branch below matches.
     */
    public static String shareImageurl = "http://static.example/edu_messenger/styles/images/icon/ic_launcher.png";

    /**
     * 多渠道参数处理统一入口
     */
    public static void init() {
        // The first constant whose value equals henan wins. With HeadCode's initial values, only
        // HEADCODE_HENAN matches, so the Henan logo image is chosen.
        if ("henan".equals(HeadCode.HEADCODE_NINGXIA)) {// 宁夏定制
            shareImageurl = "http://static.example/edu_messenger/styles/images/icon/ycz_logo.png";
            // Only this branch changes HttpActions addresses; every other branch changes the share
            // image alone.
            HttpActions.SOUND = "http://203.0.113.14:21002/";
            HttpActions.IM_AUTHORITY = "http://203.0.113.14:23001/";
            HttpActions.IM_RELATION = "http://203.0.113.14:23001/";
            HttpActions.IM_STATISTICS = "http://203.0.113.14:23002/";
        } else if ("henan".equals(HeadCode.HEADCODE_ZHEJIANG)) {// 浙江
            shareImageurl = "http://static.example/edu_messenger/styles/images/icon/zjedutimage.png";
        } else if ("henan".equals(HeadCode.HEADCODE_ZHEJIANG_STU)) {// 浙江学生
            shareImageurl = "http://static.example/edu_messenger/styles/images/icon/zjedusimage.png";
        } else if ("henan".equals(HeadCode.HEADCODE_NEIMENG)) {// 内蒙定制
            shareImageurl = "http://static.example/edu_messenger/styles/images/icon/neimeng.png";
        } else if ("henan".equals(HeadCode.HEADCODE_XILING)) {// 西岭定制
            shareImageurl = "http://static.example/edu_messenger/styles/images/icon/xiling108.png";
        } else if ("henan".equals(HeadCode.HEADCODE_HENAN)) {// 河南定制
            shareImageurl = "http://static.example/edu_messenger/styles/images/icon/henanLogo.jpg";
        } else if ("henan".equals(HeadCode.HEADCODE_ZHANGJIAKOU)) {// 张家口定制
            shareImageurl = "http://static.example/edu_messenger/styles/images/icon/zhangjiakouLogo.png";
        } else if ("henan".equals(HeadCode.HEADCODE_XIANGYANG)) {// 襄阳定制
            shareImageurl = "http://static.example/edu_messenger/styles/images/icon/xiangyang108.png";
        } else if ("henan".equals(HeadCode.HEADCODE_KEQIAO)) {// 柯桥定制
            shareImageurl = "http://static.example/edu_messenger/styles/images/icon/keqiao120.png";
        }
    }

}
