/*
 * result is the list of MusicCategory itself, with no Result wrapper between them, and it can be
 * null when the reply lacks it.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import edu.cylalix.net.article.models.MusicCategory;

import java.io.Serializable;
import java.util.List;

/**
 * 背景音乐列表的返回：result 为音乐分类，各带曲目。
 */
public class MusicListResponse implements Serializable {

    private String code;
    private String message;
    private List<MusicCategory> result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<MusicCategory> getResult() {
        return result;
    }
}
