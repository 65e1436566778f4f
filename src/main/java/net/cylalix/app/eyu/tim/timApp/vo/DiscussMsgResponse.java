/*
 * Plain data holder filled by field name; isDelete() turns the recall flag string into a boolean.
 */
package net.cylalix.app.eyu.tim.timApp.vo;

import java.util.List;

import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;

/**
 * 讨论消息列表接口（ms/discussion/v2/msg/list）里的一条主消息，由 Gson 按字段名解析。msgBody 是 IM
 * 消息元素的 JSON 数组；被撤回的消息带撤回人 dpersonId / dname。
 */
public class DiscussMsgResponse {
    public String msgSeq;
    public String msgBody;
    public long msgTimeStamp;
    public String personId;
    public String name;
    public int praiseNum;
    public int commentNum;
    public String isDelete;//"1"（或 true）表示已撤回
    public String dpersonId;//撤回人id
    public String dname;//撤回人姓名
    public List<DiscussCommentBean> comments;
    public List<DiscussPraiseBean> praises;

    public String getPersonId() {
        return personId;
    }

    public boolean isDelete() {
        // Null, or any value other than "1" or "true", counts as not recalled; "TRUE" counts too,
        // because the check ignores case.
        return "1".equals(isDelete) || "true".equalsIgnoreCase(isDelete);
    }
}
