/*
 * Collects a web link address and a title and returns them to the calling activity as a LinkBean
 * in the result intent. Each text field has a clear button that is shown only while the field
 * holds text. Tapping add checks the fields in order: address present, address matching the
 * platform's web-URL pattern, then title present. Only when all three checks pass does the screen
 * set RESULT_OK and finish.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.LinkBean;

public class AddLinkExtraActivity extends BaseActivity {

    private TextView add;
    private EditText et_link_url;
    private EditText et_link_title;
    private ImageButton mUrlClear;
    private ImageButton mTitleClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_link_extra_view);
        initUI();
    }

    private void initUI() {
        et_link_url = (EditText) findViewById(R.id.et_link_url);
        et_link_title = (EditText) findViewById(R.id.et_link_title);
        add = (TextView) findViewById(R.id.add);

        // The clear buttons start as the layout defines them; after that, the text watchers set
        // their visibility.
        mUrlClear = (ImageButton) findViewById(R.id.url_clear);
        mTitleClear = (ImageButton) findViewById(R.id.title_clear);


        mUrlClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with length 0, which hides this same
                // button.
                et_link_url.getText().clear();
            }
        });
        mTitleClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_link_title.getText().clear();
            }
        });

        et_link_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any length above zero shows the button. For example, typing one character shows
                // it, and deleting it hides it again.
                if (s.length() > 0)
                    mTitleClear.setVisibility(View.VISIBLE);
                else mTitleClear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_link_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    mUrlClear.setVisibility(View.VISIBLE);
                else mUrlClear.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLinkExtra();
            }
        });

    }

    private void addLinkExtra() {
        // Both values are trimmed, so input made only of spaces counts as empty and gets the
        // "enter a link" toast.
        String url = et_link_url.getText().toString().trim();
        String title = et_link_title.getText().toString().trim();
        // Only the first failing check shows its toast; the screen stays open and keeps the input.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "请输入网页链接", Toast.LENGTH_SHORT).show();
        } else if (!Patterns.WEB_URL.matcher(url).matches()) {
            Toast.makeText(this, "请输入有效的网页链接", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入网页标题", Toast.LENGTH_SHORT).show();
        } else {
            LinkBean linkBean = new LinkBean();
            linkBean.setLink_url(url);
            linkBean.setLink_title(title);
            Intent intent = new Intent();
            // The caller reads the result under the key "linkBean" when the result code is
            // RESULT_OK; backing out gives no such extra.
            intent.putExtra("linkBean", linkBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
