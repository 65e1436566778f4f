/*
 * Bluetooth pen screen that only shows its layout and closes when the back control is pressed.
 */
package com.cylalix.bluetoothpen.ui;

import android.os.Bundle;
import android.view.View;

import com.cylalix.app.ui.BaseActivity;

import net.cylalix.app.eyu.R;

/**
 * 蓝牙笔页面：网页通过 reqBlueToothPen 打开，写好的笔迹图片以 "filelist" 返回。
 * 本应用不带蓝牙笔的驱动，页面只显示未连接，返回时为 RESULT_CANCELED。
 */
public class MainPenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pen);
        // Set before anything else, so every way of leaving, by the back control or the system
        // back key, reports cancelled with no data.
        setResult(RESULT_CANCELED);
        findViewById(R.id.main_pen_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
