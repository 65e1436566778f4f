package android.databinding;

/**
 * Helpers the generated binding classes call to turn boxed variables into primitives. A null
 * value gives the primitive default instead of a NullPointerException.
 */
public class DynamicUtil {
    public static int safeUnbox(java.lang.Integer boxed) {
        return boxed == null ? 0 : (int)boxed;
    }
    public static boolean safeUnbox(java.lang.Boolean boxed) {
        return boxed == null ? false : (boolean)boxed;
    }
}
