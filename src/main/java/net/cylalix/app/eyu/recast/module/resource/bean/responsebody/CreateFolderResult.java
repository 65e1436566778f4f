/*
 * Reply for folder creation; the new folder's id sits inside the nested Data.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.io.Serializable;

/**
 * 新建目录的返回：data.dirId 为新目录 ID。
 */
public class CreateFolderResult implements Serializable {

    private String result;
    private String desc;
    /**
     * Check getResult before reading data. A null data means there is no new id to read.
     */
    private Data data;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String dirId;

        public String getDirId() {
            return dirId;
        }
    }
}
