/*
 * Response holder with public result and desc fields and a nested DataBean whose only field is a
 * ResCodeInfo.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

/**
 * 按资源码查询作业/资源的返回（GetWorkByCodeManager），字段与 JSON 键同名。
 */
public class QrcodeWork implements Serializable {
    private static final long serialVersionUID = 1L;

    public String result;
    public String desc;
    public DataBean data;

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Null when the response carries no data.
         */
        public ResCodeInfo resCodeInfo;
    }
}
