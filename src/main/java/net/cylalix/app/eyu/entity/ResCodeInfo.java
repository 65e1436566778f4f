package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 扫描资源码得到的资源信息（字段与 JSON 键同名）：forTeacher 为 "Y" 时只对教师开放，
 * doAction 为扫码后的动作，preQRCode/nextQRCode 为前后相邻的资源码；lessonId/pageId/queId 为码所在的课、页和题，
 * 提交作答时带上。
 */
public class ResCodeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String resId;
    public String resCodeDesc;
    public String forTeacher;
    public String doAction;
    public String preQRCode;
    public String nextQRCode;
    public String lessonId;
    public String pageId;
    public String queId;
}
