/*
 * Checks scanned text for a class code and forwards it to a listener. Only onLogin is called here;
 * onRestartScanner and onConnect never are.
 */
package com.cylalix.eschoolbag.mobclass.handler;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理扫到的课堂二维码。教师机显示的课堂码是 JSON：{"guid": 课堂编号, "host": 教师机 "ip:端口"（授权服务）,
 * "port": 课堂命令连接的端口}；扫到后用当前账号登录课堂（onLogin）。
 */
public class QrcodeHandler {

    public interface OnQrcodeListener {
        void onRestartScanner();

        void onLogin(String result);

        void onConnect(String result);
    }

    private final Context mContext;
    private OnQrcodeListener mListener;

    public QrcodeHandler(Context context) {
        mContext = context;
    }

    public void setOnQrcodeListener(OnQrcodeListener listener) {
        mListener = listener;
    }

    /**
     * 是否为课堂码：带课堂编号 guid 和教师机地址 host 的 JSON。
     */
    public boolean isIntelligentClass(String result) {
        try {
            JSONObject code = new JSONObject(result);
            // Only checks that the keys are present, not their values or the port key;
            // {"guid":"a","host":"h"} passes. Text that is not a JSON object throws JSONException
            // and gives false.
            return code.has("guid") && code.has("host");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The raw scanned text is forwarded unchanged. With no listener set, the result is dropped.
     */
    public void handleResult(String result) {
        if (mListener != null) {
            mListener.onLogin(result);
        }
    }
}
