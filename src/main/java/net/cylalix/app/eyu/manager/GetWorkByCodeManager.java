/*
 * Sends a GET lookup for a scanned resource code and returns the reply text unchanged.
 */
package net.cylalix.app.eyu.manager;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * 按扫描到的资源码查询作业/资源信息（HttpActions.GET_WORKINFO_BY_SCAN_QRCODE + 资源码），
 * 返回原始 JSON，由调用方解析为 QrcodeWork。
 */
public class GetWorkByCodeManager extends AbstractWebLoadManager<String> {

    public void get(String code, String personId, String userName, String platformCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("personId", personId);
        params.put("userName", userName);
        // The code becomes part of the path and platformCode a query string on it, both appended
        // as given with no encoding here, while personId and userName travel in the params map.
        startLoadGet(HttpActions.GET_WORKINFO_BY_SCAN_QRCODE + code + "?platformCode=" + platformCode, params);
    }

    @Override
    protected String paserJSON(String strResult) {
        return strResult;
    }
}
