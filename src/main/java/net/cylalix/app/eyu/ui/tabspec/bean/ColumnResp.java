/*
 * Serializable type with no fields or methods, so instances hold nothing.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.io.Serializable;

public class ColumnResp implements Serializable {
}
