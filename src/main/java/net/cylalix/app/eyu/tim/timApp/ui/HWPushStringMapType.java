/*
 * Gson type token capturing Map<String, String>, so JSON can be parsed into that generic map type.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class HWPushStringMapType extends TypeToken<Map<String, String>> {
    final HWPushCustomActivity activity;

    HWPushStringMapType(HWPushCustomActivity activity) {
        this.activity = activity;
    }
}
