/*
 * Shows the micro-lesson layout and nothing else; it has no fields and reads none of its extras.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 微课（extras：type、from）
 */
public class WkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wk);
    }
}
