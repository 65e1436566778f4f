/*
 * Picks the base address for study-area articles from the saved user, the platform code passed in
 * and the build environment.
 */
package net.cylalix.app.eyu.utils;

import com.blankj.utilcode.util.EmptyUtils;

import net.cylalix.app.eyu.BuildConfig;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;

public class ConstantUtils {

    /**
     * 获取学习专区文章baseUrl
     */
    public static String getArticleBaseUrl(String loginPlatformCode) {
        String url = "";
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // The first address set needs a saved user whose platform code is not 330000 and a passed
        // code that is empty or does not start with 33. Otherwise the second set is used; for
        // example, the passed code 330100 selects it. A null user also selects it.
        if (jyUser != null && !"330000".equals(jyUser.getLoginPlatformCode())
                && (EmptyUtils.isEmpty(loginPlatformCode) || !loginPlatformCode.startsWith("33"))) {
            switch (BuildConfig.ENVIRONMENT) {
                case 1:
                    //正式
                    url = HttpActions.ARTICLE.endsWith("/") ? HttpActions.ARTICLE + "tianyu_edu/innovative/article/" : HttpActions.ARTICLE + "/tianyu_edu/innovative/article/";
                    break;
                case 2:
                    //预发
                    url = "http://staging.example/tianyu_edu_dev/innovative/article/";
                    break;
                default:
                    break;
            }
        } else {
            switch (BuildConfig.ENVIRONMENT) {
                case 1:
                    //正式
                    url = "https://articles.example/Separated_pro/jxb_articles/";
                    break;
                case 2:
                    //预发
                    url = "http://staging.example/Separated/jxb_articles/";
                    break;
                default:
                    break;
            }
        }
        return url;
    }
}
