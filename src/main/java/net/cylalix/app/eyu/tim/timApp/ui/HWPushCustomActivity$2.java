package net.cylalix.app.eyu.tim.timApp.ui;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Keeps the Map<String, String> type so Gson parses into string pairs.
 */
class HWPushCustomActivity$2 extends TypeToken<Map<String, String>> {
    final HWPushCustomActivity activity;

    HWPushCustomActivity$2(HWPushCustomActivity activity) {
        this.activity = activity;
    }
}
