package net.cylalix.app.eyu.ui.loacl.media;

/**
 * 媒体选择、上传页之间传递结果用的常量。
 */
public class Constant {

    /**
     * 上传成功（放在 upload_status 等字段中随 EventBus 的 Bundle 发出）
     */
    public static final String UPLOAD_SUCCESS = "upload_success";
}
