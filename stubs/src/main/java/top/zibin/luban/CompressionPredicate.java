// Stand-in for Luban (top.zibin.luban): CompressionPredicate.
package top.zibin.luban;

/** Which paths get compressed; false passes the file on as it is. */
public interface CompressionPredicate {

    boolean apply(String path);
}
