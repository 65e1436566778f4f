/*
 * Empty serializable type; it holds no fields.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

public class FirstLevelColumnResp implements Serializable {
}
