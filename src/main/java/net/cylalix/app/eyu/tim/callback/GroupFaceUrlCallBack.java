/*
 * Callback that receives the generated group avatar URL.
 */
package net.cylalix.app.eyu.tim.callback;

/**
 * 群头像地址生成结果回调
 */
public interface GroupFaceUrlCallBack {
    void faceUrl(String url);
}
