package net.cylalix.app.eyu.ui.classmanagement.bean;

public class ClassmanagementJyUserBean {
}
