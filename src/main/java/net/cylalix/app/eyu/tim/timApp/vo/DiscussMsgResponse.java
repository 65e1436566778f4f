package net.cylalix.app.eyu.tim.timApp.vo;

public class DiscussMsgResponse {
}
