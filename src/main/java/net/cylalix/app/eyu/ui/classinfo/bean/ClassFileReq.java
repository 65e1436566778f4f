package net.cylalix.app.eyu.ui.classinfo.bean;

public class ClassFileReq {
}
