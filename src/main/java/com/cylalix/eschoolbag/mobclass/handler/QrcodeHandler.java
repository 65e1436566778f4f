package com.cylalix.eschoolbag.mobclass.handler;

import android.content.Context;
import android.widget.Toast;

/**
 * 处理扫到的课堂二维码。与课堂大屏连接的课堂模块不在本应用里，所以不认为任何二维码是课堂码；
 * 交给它处理时提示暂不支持，并让扫码页继续扫描。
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

    public boolean isIntelligentClass(String result) {
        return false;
    }

    public void handleResult(String result) {
        Toast.makeText(mContext, "当前版本不支持移动课堂", Toast.LENGTH_SHORT).show();
        if (mListener != null) {
            mListener.onRestartScanner();
        }
    }
}
