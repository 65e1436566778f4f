/*
 * Reply with public fields: result is a plain string and the reasons list sits in obj, not in a
 * nested object.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * “不感兴趣”原因列表的返回：obj 为各个原因。
 */
public class DislikeResponse implements Serializable {

    public String result;
    public List<Dislike> obj;

    /**
     * 一个原因：code 为原因代码，name 为显示文字。
     */
    public static class Dislike implements Serializable {
        public String code;
        public String name;
    }
}
