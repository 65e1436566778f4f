/*
 * Apart from position, every field is write-only through its setter.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.io.Serializable;

/**
 * 同步到基地校 / 名师工作室的请求。position 为列表中的位置，不发给服务器，随返回交回页面。
 */
public class SyncArticleRequest implements Serializable {

    private String access_token;
    private String userid;
    private String username;
    /**
     * All five ids are primitive ints, so an id that is never set holds 0 rather than null; the
     * jdx_ and msgzs_ fields come as pairs of an id and a catid.
     */
    private int id;
    private int jdx_id;
    private int jdx_catid;
    private int msgzs_id;
    private int msgzs_catid;
    /**
     * Boxed and transient, so null means no position was set, and Java serialization leaves it
     * out.
     */
    private transient Integer position;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJdx_id(int jdx_id) {
        this.jdx_id = jdx_id;
    }

    public void setJdx_catid(int jdx_catid) {
        this.jdx_catid = jdx_catid;
    }

    public void setMsgzs_id(int msgzs_id) {
        this.msgzs_id = msgzs_id;
    }

    public void setMsgzs_catid(int msgzs_catid) {
        this.msgzs_catid = msgzs_catid;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }
}
