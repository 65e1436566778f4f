/*
 * Plain holder for the class resource query reply; the entries are read through data.list.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import java.util.List;

import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * 查询课空间（班级）资源的返回：data.list 为文件夹和文件
 */
public class ClassFileResp {
    public String result;
    public String desc;
    public Data data;

    public static class Data {
        public List<ResourcesBean> list;
    }
}
