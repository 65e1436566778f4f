/*
 * Holds four custom permission names as string constants, each beginning with the application id,
 * so code can refer to them without repeating the full strings.
 */
package net.cylalix.app.eyu;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="net.cylalix.app.eyu.henan.permission.C2D_MESSAGE";

    public static final String MESSAGE="net.cylalix.app.eyu.henan.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE="net.cylalix.app.eyu.henan.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG="net.cylalix.app.eyu.henan.permission.PROCESS_PUSH_MSG";
  }
}
