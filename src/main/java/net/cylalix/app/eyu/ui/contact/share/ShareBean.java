package net.cylalix.app.eyu.ui.contact.share;

public class ShareBean {
}
