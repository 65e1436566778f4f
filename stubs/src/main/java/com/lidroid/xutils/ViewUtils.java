// Stand-in for xUtils 2 (com.lidroid.xutils): ViewUtils.inject, fills @ViewInject fields by findViewById.
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    /** Every @ViewInject field of view's class (and its superclasses) gets view.findViewById(id). */
    public static void inject(View view) {
        Class<?> type = view.getClass();
        while (type != null && type != Object.class) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(view, view.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
            type = type.getSuperclass();
        }
    }
}
