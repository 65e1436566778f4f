package net.cylalix.app.eyu.testing;

import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import net.cylalix.app.eyu.utils.FileUtil;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric gives each test new storage folders, while statics live on in the test JVM: the app's
 * folder (FileUtil.BASEPATH) stays where the first test put it, and the file provider keeps the
 * roots it read first. One process of the app has one of each: this puts the test's storage where
 * the app's folder is and lets the file provider read its roots again.
 */
public final class ProcessStorage {

    private ProcessStorage() {
    }

    public static void align() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtil.BASEPATH).getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
