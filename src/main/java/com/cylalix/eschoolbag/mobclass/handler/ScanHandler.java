/*
 * Rejects every scanned class result with a toast and asks the scanner to resume.
 */
package com.cylalix.eschoolbag.mobclass.handler;

import android.content.Context;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;

/**
 * 连接扫到的课堂。与课堂大屏连接的课堂模块不在本应用里，所以提示暂不支持，并让扫码页继续扫描。
 */
public class ScanHandler {

    public interface OnScanHandlerListener {
        void onRestartPreview();

        void onLoginClass(ClassSuperBean classSuperBean);

        void onEntry();

        void onFinish();

        void onConnectError(String ssid);
    }

    private final Context mContext;
    private OnScanHandlerListener mListener;

    public ScanHandler(Context context) {
        mContext = context;
    }

    public void setOnScanHandlerListener(OnScanHandlerListener listener) {
        mListener = listener;
    }

    public void handlerResult(String result) {
        // The result text is not read.
        Toast.makeText(mContext, "当前版本不支持移动课堂", Toast.LENGTH_SHORT).show();
        // onRestartPreview is the only one of the five callbacks used here.
        if (mListener != null) {
            mListener.onRestartPreview();
        }
    }
}
