/*
 * Edits either a group name or a group notice, chosen by the "type" extra, and returns the trimmed
 * text as the activity result. Each type inflates its own layout and looks up its own views. An
 * unknown type finishes at once. The title bar's right button is enabled only while the trimmed
 * text is non-empty. For a notice, the result also carries a "notify" flag from a toggle that
 * starts selected. Callers start it through launchForResult and match MODIFY_REQUEST_CODE, reading
 * "type", "data" and, for notices, "notify".
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.EmptyUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class UpdateGroupNotificationOrNameActivity extends BaseActivity {

    TitleActionBar actionBar;
    ImageView clear;
    EditText edit;
    /**
     * Text to prefill, from the "orgText" extra.
     */
    private String orgText;
    /**
     * Either MODIFY_GROUP_NAME or MODIFY_GROUP_NOTIFICATION once onCreate passes; it decides which
     * views exist.
     */
    private int type;
    ImageView check;
    LinearLayout container;

    public static final int MODIFY_GROUP_NAME = 1;
    public static final int MODIFY_GROUP_NOTIFICATION = 2;
    public static final int MODIFY_REQUEST_CODE = 1011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The type defaults to group-name editing when the extra is missing.
        type = getIntent().getIntExtra("type", MODIFY_GROUP_NAME);
        orgText = getIntent().getStringExtra("orgText");
        super.onCreate(savedInstanceState);
        if (type == MODIFY_GROUP_NAME) {
            setContentView(R.layout.activity_update_group_name);
            actionBar = findViewById(R.id.action_bar);
            clear = findViewById(R.id.clear);
            edit = findViewById(R.id.edit);
        } else if (type == MODIFY_GROUP_NOTIFICATION) {
            setContentView(R.layout.activity_update_group_notification);
            actionBar = findViewById(R.id.action_bar);
            edit = findViewById(R.id.edit);
            check = findViewById(R.id.check);
            container = findViewById(R.id.container);
        } else {
            // Returning here keeps initView from running when no layout or views were set up.
            finish();
            return;
        }
        initView();
    }

    public static void launchForResult(Activity activity, int type, String origin) {
        Intent intent = new Intent(activity, UpdateGroupNotificationOrNameActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("orgText", origin);
        activity.startActivityForResult(intent, MODIFY_REQUEST_CODE);
    }

    private void initView() {
        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                finish();
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as empty. For example, "  " keeps the right button
                // disabled and, for a name, hides the clear icon.
                if (!EmptyUtils.isEmpty(editable) && !EmptyUtils.isEmpty(editable.toString()) && !EmptyUtils.isEmpty(editable.toString().trim())) {
                    actionBar.setRightBtnClickEnable(true);
                    // clear exists only in the name layout, so it is touched only for that type.
                    if (type == MODIFY_GROUP_NAME) {
                        clear.setVisibility(View.VISIBLE);
                    }
                } else {
                    actionBar.setRightBtnClickEnable(false);
                    if (type == MODIFY_GROUP_NAME) {
                        clear.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        if (type == MODIFY_GROUP_NAME) {
            ClickUtils.clickView(clear, new ClickUtils.ClickCallBack() {
                @Override
                public void doWhat() {
                    edit.setText("");
                }
            });
            actionBar.setBtnText("确定");
        } else if (type == MODIFY_GROUP_NOTIFICATION) {
            // The toggle starts selected, so "notify" is true unless the user taps the container.
            check.setSelected(true);
            ClickUtils.clickView(container, new ClickUtils.ClickCallBack() {
                @Override
                public void doWhat() {
                    check.setSelected(!check.isSelected());
                }
            });
            actionBar.setBtnText("发布");
        }
        actionBar.onRight1BtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                Intent intent = new Intent();
                intent.putExtra("type", type);
                // The returned text is trimmed, matching the trim used to enable the button.
                intent.putExtra("data", edit.getText().toString().trim());
                if (type == MODIFY_GROUP_NOTIFICATION) {
                    intent.putExtra("notify", check.isSelected());
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Prefilling comes after the watcher is attached, so the watcher sets the initial button
        // and clear-icon state. A missing orgText leaves the field empty and the button disabled.
        edit.setText(orgText);
    }
}
