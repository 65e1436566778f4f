/*
 * Holds the code strings for each regional or partner edition, one per constant. The fields are
 * public, static and not final, so any code can reassign them; productFlavorsStringAction compares
 * them with a literal to choose its settings.
 */
package net.cylalix.app.eyu.utils;

/**
 * Several values differ from their constant's name; for example, HEADCODE_NINGXIA holds
 * yuechengzhang, so match on the value.
 */
public class HeadCode {
    //家校帮
    public static String HEADCODE_JIAXIAOBANG = "jiaxiaobang";
    //宁夏
    public static String HEADCODE_NINGXIA = "yuechengzhang";
    //内蒙
    public static String HEADCODE_NEIMENG = "neimeng";
    //浙江
    public static String HEADCODE_ZHEJIANG = "zhejiang";
    //浙江学生
    public static String HEADCODE_ZHEJIANG_STU = "zhejiang_stu";
    //西岭
    public static String HEADCODE_XILING = "xiling";
    //henan
    public static String HEADCODE_HENAN = "henan";
    //zhangjiakou
    public static String HEADCODE_ZHANGJIAKOU = "zhangjiakou";
    //襄阳
    public static String HEADCODE_XIANGYANG = "xiangyang";
    //人人通
    public static String HEADCODE_RENRENTONG = "renrentong";
    //计教通
    public static String HEADCODE_JIJIAOTONG = "jijiaotong";
    //柯桥
    public static String HEADCODE_KEQIAO = "keqiao";
    public static String HEADCODE_SSZHXY = "sszhxy";
    //柳州
    public static String HEADCODE_LIUZHOU = "liuzhou";
    //扬州
    public static String HEADCODE_YANGZHOU = "yangzhou";
}
