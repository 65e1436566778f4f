/*
 * Response model with a result code, a description text and the issued ticket string.
 */
package net.cylalix.app.eyu.ui.register_new.moudle;

import java.io.Serializable;

/**
 * 单点登录票据（getTicketByPersonIdReq / getTicketByUsession）。
 */
public class TicketResponse implements Serializable {

    public String result;
    public String desc;
    public String ticket;
}
