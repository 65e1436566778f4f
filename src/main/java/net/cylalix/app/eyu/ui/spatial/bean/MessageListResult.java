/*
 * Adds the page payload of a message list reply, kept as an unparsed Gson tree.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import com.google.gson.JsonElement;

/**
 * 留言列表（messagenew/messagelist）的返回：result 为这一页的数据，原样保留。
 */
public class MessageListResult extends BaseResponseResult {

    public JsonElement result;
}
