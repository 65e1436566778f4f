/*
 * Calls a named method on an object through reflection. It searches declared methods, including
 * private ones, from the object's runtime class up through its superclasses, stopping before
 * Object. It returns null when the object is null, when no match is found, when invocation fails
 * or when the method itself returns null or is void.
 */
package net.cylalix.app.eyu.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RelectUtil {

    public static Object invokeMethod(Object cls, String methodName, Object[] args, Class[] mArgs) {
        Object returnObj = null;

        if (cls != null) {
            Method method = null;
            Class<?> mCls = cls.getClass();
            // 沿继承链向上查找声明的方法
            while (mCls != Object.class) {
                try {
                    method = mCls.getDeclaredMethod(methodName, mArgs);
                    if (method != null) {
                        break;
                    }
                } catch (NoSuchMethodException e) {
                    // Each miss moves one class up the chain.
                    mCls = mCls.getSuperclass();
                } catch (SecurityException e) {
                    mCls = mCls.getSuperclass();
                }
            }

            if (method != null) {
                method.setAccessible(true);
                try {
                    // args must fit the types in mArgs. Failures are printed and swallowed, so the
                    // caller only sees null.
                    returnObj = method.invoke(cls, args);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        return returnObj;
    }

}
