/*
 * Sends head-image requests and hands the reply text back unchanged as the result. upload sends
 * one JSON body, while saveHeadLogo sends three form fields to a path that ends with the person
 * id.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 头像上传：upload 把整张图片（UserHeadLogo 的 JSON）传给 HttpActions.UPLOADHEAD；
 * saveHeadLogo 只保存已上传到文件服务的大小头像地址。返回原始 JSON。
 */
public class UpLoadManager extends AbstractWebLoadManager<String> {

    public void upload(String userHeadLogoJson) {
        startLoadEntity(HttpActions.UPLOADHEAD, userHeadLogoJson);
    }

    public void saveHeadLogo(String personId, String loginPlatformCode, String largeLogoUrl, String smallLogoUrl) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("loginPlatformCode", loginPlatformCode);
        params.put("largeLogoUrl", largeLogoUrl);
        params.put("smallLogoUrl", smallLogoUrl);
        // personId is joined to the action path with no separator, so the path constant must end
        // exactly where the id should begin.
        startLoad(HttpActions.SAVE_HEAD_LOGO_BY_URL + personId, params);
    }

    @Override
    protected String paserJSON(String strResult) {
        return strResult;
    }
}
