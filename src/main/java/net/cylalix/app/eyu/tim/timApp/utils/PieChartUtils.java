package net.cylalix.app.eyu.tim.timApp.utils;

public class PieChartUtils {
}
