package net.cylalix.app.eyu.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

public class PermissionsUtil {

    public static final String[] PEIMISSIONS_RECORD_AUDIO = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSIONS_RECORD_VIDEO = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] PERMISSIONS_WRITE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface RequestListener {
        void onResult(boolean granted);
    }

    /**
     * 申请存储写权限。已有权限时立即回调 true；否则弹出系统申请，用户选择后回调结果。
     */
    public static void requestWrite(FragmentActivity activity, RequestListener listener) {
        request(activity, PERMISSIONS_WRITE, listener);
    }

    private static void request(FragmentActivity activity, String[] permissions, RequestListener listener) {
        boolean granted = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onResult(true);
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.listener = listener;
        fm.beginTransaction().add(fragment, RequestFragment.TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, RequestFragment.REQUEST_CODE);
    }

    /**
     * 不带界面的 Fragment，只用来接收权限申请的结果。
     */
    public static class RequestFragment extends Fragment {
        static final String TAG = "PermissionsUtil";
        static final int REQUEST_CODE = 0x77;

        String[] permissions;
        RequestListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (listener != null) {
                listener.onResult(granted);
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
