package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 背景音乐列表的返回。
 */
public class MusicListResponse implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
