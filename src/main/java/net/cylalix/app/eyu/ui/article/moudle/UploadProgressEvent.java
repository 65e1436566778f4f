/*
 * A mutable event with public fields; fid, downUrl and info stay null until set, and progress is
 * an int.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 网盘上传进度：文件路径、上传状态、进度（0–100），完成后的文件 ID、下载地址和说明。
 */
public class UploadProgressEvent implements Serializable {

    public String path;
    public int status;
    public int progress;
    public String fid;
    public String downUrl;
    public String info;
}
